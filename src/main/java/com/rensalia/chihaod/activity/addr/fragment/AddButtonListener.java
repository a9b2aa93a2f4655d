package com.rensalia.chihaod.activity.addr.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.rensalia.chihaod.R;

/**
 * Replaces the empty placeholder with an add-mode edit form; its "from" of "1" makes a successful
 * add close the whole screen.
 */
class AddButtonListener implements View.OnClickListener {
	final AddressEmptyFragment emptyFragment;

	AddButtonListener(AddressEmptyFragment emptyFragment) {
		this.emptyFragment = emptyFragment;
	}

	@Override
	public void onClick(View v) {
		Fragment fragment = new AddressEditFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isAdd", true);
		bundle.putString("from", "1");
		fragment.setArguments(bundle);
		FragmentTransaction transaction = emptyFragment.getFragmentManager().beginTransaction();
		transaction.replace(R.id.container, fragment);
		// On the back stack so that back returns to the placeholder; a finished save closes the screen.
		transaction.addToBackStack(null);
		transaction.commit();
	}
}
