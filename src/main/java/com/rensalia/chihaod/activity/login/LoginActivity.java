/*
 * Hosts the login flow in one container. It starts with ForgotPasswordFragment when the intent
 * extra type is "1" and with LoginFragment otherwise. Back presses pop one fragment at a time and
 * finish the activity once one entry or none remains.
 */
package com.rensalia.chihaod.activity.login;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.login.fragment.ForgotPasswordFragment;
import com.rensalia.chihaod.activity.login.fragment.LoginFragment;
import com.rensalia.chihaod.base.BaseActivity2;
import com.rensalia.chihaod.base.BaseFragment2;

public class LoginActivity extends BaseActivity2 {

	private String type = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_frament);

		// getStringExtra returns null when the extra is missing; that case falls through to the
		// login screen because the check is written as "1".equals(type).
		type = getIntent().getStringExtra("type");

		// When the activity is recreated, the fragment manager restores the stack itself, so the
		// first fragment is added only on a fresh start.
		if (savedInstanceState == null) {
			BaseFragment2 fragment;
			if("1".equals(type)) {
				fragment = new ForgotPasswordFragment();
			} else {
				fragment = new LoginFragment();
			}

			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(R.id.container, fragment);
			// The first fragment goes on the back stack too, which is why the back handler treats
			// a count of one as the root.
			ft.addToBackStack(null);
			ft.commit();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getSupportFragmentManager().getBackStackEntryCount() <= 1){
				finish();
			} else{
				getSupportFragmentManager().popBackStack();
			}
		}
		return false;
	}
}
