/*
 * Hosts the address screens in R.id.container. On first creation it reads "isAdd" and "from" from
 * the launching intent and adds either an add-mode edit form, passing both on, or the address list
 * tagged "myAddr". The back key finishes the activity when one back-stack entry or fewer remains,
 * and otherwise pops the top fragment.
 */
package com.rensalia.chihaod.activity.addr;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.addr.fragment.AddressEditFragment;
import com.rensalia.chihaod.activity.addr.fragment.AddressListFragment;
import com.rensalia.chihaod.base.BaseActivity2;

public class AddressActivity extends BaseActivity2 {
	
	private boolean addMode = false;
	
	private String sourceFrom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_frament);
		// Runs only on a fresh start; after recreation the fragment manager restores the fragments
		// itself, and adding here again would stack a second copy.
		if(savedInstanceState == null) {
			addMode = getIntent().getBooleanExtra("isAdd", false);
			sourceFrom = getIntent().getStringExtra("from");
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			Fragment fragment = null;
			if(addMode) {
				fragment = new AddressEditFragment();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isAdd", true);
				// Appending "" turns a missing extra into the text "null" instead of a null
				// argument.
				bundle.putString("from", sourceFrom + "");
				fragment.setArguments(bundle);
				transaction.add(R.id.container, fragment);
			}
			else {
				fragment = new AddressListFragment();
				transaction.add(R.id.container, fragment, "myAddr");
			}
			// The first fragment is on the back stack too, so a count of 1 in onKeyDown means only
			// that first screen is left.
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
				this.finish();
			}
			else {
				getSupportFragmentManager().popBackStack();
			}
		}
		return false;
	}
}
