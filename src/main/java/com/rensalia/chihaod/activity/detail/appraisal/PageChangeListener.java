/*
 * Keeps the tab strip scrolled to the page the user swipes to; it scrolls but leaves tab colors to
 * selectTab.
 */
package com.rensalia.chihaod.activity.detail.appraisal;

import android.support.v4.view.ViewPager;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
	final MerchantListFragment fragment;

	public PageChangeListener(MerchantListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		fragment.scrollToTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
