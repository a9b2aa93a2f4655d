/*
 * On a group tap, moves the selection to that group's first child, stores its id in menuId, loads
 * that group's plans and redraws; returning false lets the list still expand or collapse the
 * group.
 */
package com.rensalia.chihaod.activity.index.fragment;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * 分组点击事件
 */
class MenuGroupClickListener implements ExpandableListView.OnGroupClickListener {

	final AllIndexFragment fragment;

	MenuGroupClickListener(AllIndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		parent.setSelectedChild(groupPosition, 0, true);
		fragment.menuId = fragment.adapter.childAt(groupPosition, 0).getId();
		fragment.selectedChildIndex = 0;
		fragment.loadPlan(fragment.menuId, fragment.adapter.groupAt(groupPosition).date);
		fragment.adapter.notifyDataSetChanged();
		return false;
	}
}
