/*
 * On click, opens the appraisal list for the combo's dish on top of the combo detail, passing
 * dishesId and dishesType as arguments.
 */
package com.rensalia.chihaod.activity.detail.appraisal;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.rensalia.chihaod.R;

/**
 * 套餐点击评论 点击监听
 */
class ComboCommentClickListener implements View.OnClickListener{
	final ComboDetailFragment fragment;

	ComboCommentClickListener(ComboDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {

		// Adds to the activity's container and pushes onto the back stack so back returns to the
		// combo.
		FragmentTransaction transaction = fragment.getActivity().getSupportFragmentManager()
				.beginTransaction();

		AppraisalFragment appraisalFragment = new AppraisalFragment();
		Bundle bundle = new Bundle();
		// Concatenating with an empty string turns the numbers into argument text; for example,
		// dishesType 1 becomes "1".
		bundle.putString("dishesId", "" + fragment.plan.dishesId);
		bundle.putString("dishesType", "" + fragment.plan.dishesType);
		appraisalFragment.setArguments(bundle);
		transaction.add(R.id.container, appraisalFragment);
		transaction.addToBackStack(null);
		transaction.commit();

	}
	
}
