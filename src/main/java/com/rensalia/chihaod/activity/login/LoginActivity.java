package com.rensalia.chihaod.activity.login;

import android.os.Bundle;
import android.support.v4.app.n;
import android.support.v4.app.y;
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

		type = getIntent().getStringExtra("type");

		if (savedInstanceState == null) {
			BaseFragment2 fragment;
			if("1".equals(type)) {
				fragment = new ForgotPasswordFragment();
			} else {
				fragment = new LoginFragment();
			}

			n fragmentManager = e();
			y ft = fragmentManager.a();
			ft.a(R.id.container, fragment);
			ft.a((String) null);
			ft.a();
		}
	}

	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		if (paramInt == 4) {
			if (e().d() <= 1){
				finish();
			} else{
				e().c();
			}
		}
		return false;
	}
}
