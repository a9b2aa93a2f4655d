/*
 * On click, highlights the tapped tab and shows its page, taking the index from the tag that
 * buildTabs set.
 */
package com.rensalia.chihaod.activity.detail.appraisal;

import android.view.View;

class TabClickListener implements View.OnClickListener{
	final MerchantListFragment fragment;

	TabClickListener(MerchantListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		int index = Integer.parseInt(v.getTag().toString());
		fragment.selectTab(index);
		fragment.viewPager.setCurrentItem(index);
	}
	
}
