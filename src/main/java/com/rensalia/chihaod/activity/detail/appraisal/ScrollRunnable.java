/*
 * Smoothly scrolls the merchant type strip to the fragment's scrollTarget, read when it runs
 * rather than when it was posted.
 */
package com.rensalia.chihaod.activity.detail.appraisal;

class ScrollRunnable implements Runnable{
	final MerchantListFragment fragment;

	ScrollRunnable(MerchantListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.horizontalScroll.smoothScrollTo(fragment.scrollTarget, 0);
	}
	
}
