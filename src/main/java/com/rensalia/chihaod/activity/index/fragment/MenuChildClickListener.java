/*
 * On a child tap, records the child position as the highlighted one, loads the plans for that
 * item's id and its group's date, and redraws the list; returning false leaves the list's own
 * click handling in place.
 */
package com.rensalia.chihaod.activity.index.fragment;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * 子节点点击事件
 */
class MenuChildClickListener implements ExpandableListView.OnChildClickListener {

	final AllIndexFragment fragment;

	MenuChildClickListener(AllIndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		fragment.selectedChildIndex = childPosition;
		String menuId = fragment.adapter.childAt(groupPosition, childPosition).getId();
		fragment.loadPlan(menuId, fragment.adapter.groupAt(groupPosition).date);
		fragment.adapter.notifyDataSetChanged();
		return false;
	}
}
