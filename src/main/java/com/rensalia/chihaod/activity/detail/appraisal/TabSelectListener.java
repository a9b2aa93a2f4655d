/*
 * Receives page selections through the pager adapter's callback and passes them to selectTab,
 * which highlights and scrolls to the matching tab.
 */
package com.rensalia.chihaod.activity.detail.appraisal;

import com.rensalia.chihaod.activity.order.pager.TabSelectCallback;

class TabSelectListener extends TabSelectCallback{
	final MerchantListFragment fragment;

	TabSelectListener(MerchantListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageSelected(int position) {
		fragment.selectTab(position);
	}
	
}
