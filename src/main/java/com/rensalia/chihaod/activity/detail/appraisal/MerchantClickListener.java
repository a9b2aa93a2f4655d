package com.rensalia.chihaod.activity.detail.appraisal;

import android.os.Bundle;
import android.support.v4.app.y;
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

		y transaction = fragment.d().e().a();
		MerchantDetailFragment rootFragment = new MerchantDetailFragment();
		Bundle bundle = new Bundle();
		// The id is stringified; the name gets "" appended, so a null name becomes the text
		// "null".
		bundle.putString("merchantId", "" + fragment.plan.merchantId);
		bundle.putString("merchantName", fragment.plan.merchantName + "");
		rootFragment.b(bundle);
		transaction.a(R.id.container, rootFragment);
		transaction.a((String) null);
		transaction.a();

	}
	
}
