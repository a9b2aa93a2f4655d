/*
 * Advances the advert pager one page each run, taking the number of indicator dots as the page
 * count so that with four dots page 3 wraps to 0, then reposts itself after three seconds on the
 * fragment's handler.
 */
package com.rensalia.chihaod.activity.index.fragment;

/**
 * 自动滚动
 *
 */
class AdvertAutoScroller implements Runnable {
	final AdvertFragment advertFragment;

	AdvertAutoScroller(AdvertFragment advertFragment) {
		this.advertFragment = advertFragment;
	}

	@Override
	public void run() {
		int i = advertFragment.advertPager.getCurrentItem() == advertFragment.pointLayout.getChildCount() - 1 ? 0 : advertFragment.advertPager.getCurrentItem() + 1;
		advertFragment.advertPager.setCurrentItem(i);
		advertFragment.handler.postDelayed(advertFragment.autoScrollTask, 3000);
	}
}
