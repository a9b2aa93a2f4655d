/*
 * Shows the launch screen. On first creation it puts a SplashFragment into the container and onto
 * the back stack. The back key finishes the activity when at most one back-stack entry remains,
 * and otherwise pops the top fragment.
 */
package com.rensalia.chihaod.activity.start;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.start.splash.SplashFragment;
import com.rensalia.chihaod.base.BaseActivity2;

public class StartActivity extends BaseActivity2 {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_frament);
		// Skipped after recreation, since the fragment manager restores the splash fragment
		// itself.
		if(savedInstanceState == null) {
			SplashFragment splashFragment = new SplashFragment();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.container, splashFragment);
			ft.addToBackStack(null);
			ft.commit();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
    		if(getSupportFragmentManager().getBackStackEntryCount()<=1) {
    			finish();
    		}else {
    			getSupportFragmentManager().popBackStack();
        	}	
		}
		return false;
	}
	
}
