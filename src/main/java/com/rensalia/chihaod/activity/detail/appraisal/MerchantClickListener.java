/*
 * On click, opens a merchant detail fragment for the combo's merchant on top of the combo and puts
 * it on the back stack, so back returns to the combo.
 */
package com.rensalia.chihaod.activity.detail.appraisal;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.rensalia.chihaod.R;

/**
 * 点击套餐详情的 商家
 */
class MerchantClickListener implements View.OnClickListener{
	final ComboDetailFragment fragment;

	MerchantClickListener(ComboDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {

		FragmentTransaction transaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
		MerchantDetailFragment rootFragment = new MerchantDetailFragment();
		Bundle bundle = new Bundle();
		// MerchantDetailFragment fetches by merchantId; merchantName is passed as text, so a null
		// name becomes "null".
		bundle.putString("merchantId", "" + fragment.plan.merchantId);
		bundle.putString("merchantName", fragment.plan.merchantName + "");
		rootFragment.setArguments(bundle);
		transaction.add(R.id.container, rootFragment);
		transaction.addToBackStack(null);
		transaction.commit();

	}
	
}
