/*
 * On click, opens the shared add-to-cart popup for the fragment's plan, anchored on its root view;
 * both are read at click time, so bindPlan must already have run.
 */
package com.rensalia.chihaod.activity.detail.appraisal;

import android.view.View;

import com.rensalia.chihaod.activity.index.cart.AddCartPopup;

/**
 * 加入购物车
 */
class ComboAddCartClickListener implements View.OnClickListener{
	final ComboDetailFragment fragment;

	ComboAddCartClickListener(ComboDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		AddCartPopup.getInstance()
				.show(fragment.getActivity(), fragment.plan, fragment.rootView);
	
	}
	
}
