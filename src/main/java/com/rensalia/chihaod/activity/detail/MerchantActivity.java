/*
 * Hosts the merchant list by adding a MerchantListFragment to the container on first creation and
 * putting it on the back stack. The back key finishes the activity when at most that entry
 * remains, and otherwise pops the screen pushed on top of the list.
 */
package com.rensalia.chihaod.activity.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.detail.appraisal.MerchantListFragment;
import com.rensalia.chihaod.base.BaseActivity2;

public class MerchantActivity extends BaseActivity2{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main_frament);
		// Skipped on recreation, because the fragment manager restores the list itself.
		if (savedInstanceState == null) {
			Fragment rootFragment = new MerchantListFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			
			transaction.add(R.id.container, rootFragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// A count of 1 means only the root list is left.
			if (getSupportFragmentManager().getBackStackEntryCount() <= 1)
				this.finish();
			else
				getSupportFragmentManager().popBackStack();
		}
		return false;
	}
}
