package com.rensalia.chihaod.activity.index.fragment;

import com.rensalia.chihaod.activity.index.callback.PageChangeListener;

/**
 * Reacts to the content pager turning to a page by highlighting the matching tab and resetting the
 * pager height; setPagerHeight(0) falls back to the minimum height whenever that minimum is
 * positive.
 */
class ContentPageListener implements PageChangeListener {
	final ContentTabFragment tabFragment;

	ContentPageListener(ContentTabFragment tabFragment) {
		this.tabFragment = tabFragment;
	}

	@Override
	public void onPageSelected(int pageIndex) {
		// 标签选中
		tabFragment.selectTab(pageIndex);
		tabFragment.setPagerHeight(0);
	}

	@Override
	public void onPageScrolled(int pageIndex, float percent, int dist) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
