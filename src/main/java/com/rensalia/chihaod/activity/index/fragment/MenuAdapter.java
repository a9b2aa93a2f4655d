/*
 * Feeds the full-menu expandable list from a list of meal groups, each holding menu items as
 * children. setData copies the given groups into its own list and redraws; group rows show the
 * group icon and title, child rows show the item name and draw the icon and colour as selected
 * when their position equals the fragment's selectedChildIndex. Ids are plain positions and are
 * not stable, and every child is selectable so the child click listener receives taps.
 */
package com.rensalia.chihaod.activity.index.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.androidquery.AQuery;
import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.index.event.MealGroup;
import com.rensalia.chihaod.activity.index.event.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单适配器
 */
class MenuAdapter extends BaseExpandableListAdapter {
	final AllIndexFragment fragment;

	Context context;
	/**
	 * Owned copy: setData clears and refills it, so later changes to the caller's list do not
	 * reach the adapter.
	 */
	List<MealGroup> groups = new ArrayList<MealGroup>();

	public MenuAdapter(AllIndexFragment fragment, Context context) {
		this.fragment = fragment;
		this.context = context;
	}

	public MealGroup groupAt(int groupPosition) {
		return groups.get(groupPosition);
	}

	public MenuItem childAt(int groupPosition, int childPosition) {
		// Children are stored untyped and cast to MenuItem here; getChild and getChildView go
		// through this.
		return (MenuItem) groups.get(groupPosition).items.get(childPosition);
	}

	public void setData(List<MealGroup> groups) {
		this.groups.clear();
		this.groups.addAll(groups);
		this.notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childAt(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup container) {
		// Rows are reused through convertView, so both branches set icon and colour to overwrite
		// whatever the reused row showed.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.index_all_child_item, null);
		}
		AQuery aq = new AQuery(convertView);
		// 判断是否选中
		if (fragment.selectedChildIndex == childPosition) {
			aq.id(R.id.imageView).image(childAt(groupPosition, childPosition).getIconResOn());
			aq.id(R.id.textView).textColor(fragment.getResources().getColor(R.color.red_ed6d00));
		} else {
			aq.id(R.id.imageView).image(childAt(groupPosition, childPosition).getIconRes());
			aq.id(R.id.textView).textColor(fragment.getResources().getColor(R.color.gray));
		}
		aq.id(R.id.textView).text(childAt(groupPosition, childPosition).getName());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupAt(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup container) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.index_all_group_item, null);
		}
		AQuery aq = new AQuery(convertView);
		aq.id(R.id.imageView).image(groupAt(groupPosition).iconRes);
		aq.id(R.id.textView).text(groupAt(groupPosition).title);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
