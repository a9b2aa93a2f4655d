/*
 * Opens the edit form for one list row. It serializes the row at position to JSON and replaces the
 * list with an AddressEditFragment whose only argument is that JSON. Because "isAdd" is absent,
 * the form defaults to edit mode. The back-stack entry is what the form pops after a successful
 * update.
 */
package com.rensalia.chihaod.activity.addr.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.apptool.JsonUtils;

class EditAddressListener implements View.OnClickListener {
	private final int position;
	final AddressListFragment listFragment;

	EditAddressListener(AddressListFragment listFragment, int position) {
		this.listFragment = listFragment;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The row is read at click time by position, so it must still be at the same index in
		// items.
		String json = JsonUtils.toJson((java.util.Map) listFragment.items.get(position));
		Fragment fragment = new AddressEditFragment();
		Bundle bundle = new Bundle();
		bundle.putString("json", json);
		fragment.setArguments(bundle);
		FragmentTransaction transaction = listFragment.getFragmentManager().beginTransaction();
		transaction.replace(R.id.container, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
		
	}
}
