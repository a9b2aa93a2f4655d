/*
 * Keeps the indicator dots in step with the advert pager: each selected page, whether swiped or
 * turned by the auto scroller, lights the dot at the same index.
 */
package com.rensalia.chihaod.activity.index.fragment;

import android.support.v4.view.ViewPager;

/**
 * 广告分页监听
 */
class AdvertPageListener implements ViewPager.OnPageChangeListener {

	final AdvertFragment advertFragment;

	AdvertPageListener(AdvertFragment advertFragment) {
		this.advertFragment = advertFragment;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		advertFragment.selectPoint(position);
	}
}
