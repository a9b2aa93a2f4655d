/*
 * Shows AllIndexFragment in the container and handles Back itself: it pops fragments while more
 * than one entry is on the back stack, and finishes the activity when only the first is left.
 */
package com.rensalia.chihaod.activity.index;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.index.fragment.AllIndexFragment;
import com.rensalia.chihaod.base.BaseActivity2;

/**
 * 所有的首页
 * 
 * 
 */
public class IndexAllActivity extends BaseActivity2 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_frament);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Added to the back stack so that the first fragment alone counts as one entry.
		transaction.add(R.id.container, new AllIndexFragment());
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With one entry only the first fragment is left, so Back closes the activity; with
			// two or more it pops the top fragment.
			if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
				finish();
			} else {
				getSupportFragmentManager().popBackStack();
			}
		}
		// Returns false for every key, Back included, without passing any key on to super.
		return false;
	}
}
