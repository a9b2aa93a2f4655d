/*
 * Turns a tab tap into a selection: the index parsed from the tag set in buildTabs restyles the
 * tabs and moves the pager to that page.
 */
package com.rensalia.chihaod.activity.index.fragment;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	final ContentTabFragment tabFragment;

	TabClickListener(ContentTabFragment tabFragment) {
		this.tabFragment = tabFragment;
	}

	@Override
	public void onClick(View v) {
		int index = Integer.parseInt(v.getTag().toString());
		tabFragment.selectTab(index);
		// 页面跳转
		tabFragment.viewPager.setCurrentItem(index);
	}
}
