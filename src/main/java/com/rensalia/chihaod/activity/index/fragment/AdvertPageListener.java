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
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Only page selection is used. It moves the highlighted indicator point to the new page.
		advertFragment.selectPoint(arg0);
	}
}
