/*
 * On click, asks the user to confirm calling the merchant, showing the number from the detail map;
 * CallConfirmCallback receives the answer and dials on yes.
 */
package com.rensalia.chihaod.activity.detail.appraisal;

import android.view.View;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.user.answer.AnswerDialog;

/**
 * 点击商家电话 
 *
 */
class PhoneClickListener implements View.OnClickListener{
	final MerchantDetailFragment fragment;

	PhoneClickListener(MerchantDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {

		AnswerDialog dialog = new AnswerDialog(fragment.context, R.style.dialog);
		dialog.setResultListener(new CallConfirmCallback(this));
		dialog.showTitleAndMessage("确定拨打", fragment.detail.get("telephone") + "");

	}
	
}
