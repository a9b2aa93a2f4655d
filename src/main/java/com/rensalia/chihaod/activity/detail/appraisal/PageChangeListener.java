package com.rensalia.chihaod.activity.detail.appraisal;

import android.support.v4.view.bn;

public class PageChangeListener implements bn {
	final MerchantListFragment fragment;

	public PageChangeListener(MerchantListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a(int position, float offset, int offsetPixels) {

	}

	@Override
	public void a_(int position) {
		// Only scrolls the tab bar; the highlight is updated elsewhere.
		fragment.scrollToTab(position);
	}

	@Override
	public void b(int state) {

	}
}
