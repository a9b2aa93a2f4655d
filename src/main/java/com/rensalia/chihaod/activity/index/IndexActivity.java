/*
 * Hosts the four main tabs in R.id.container and switches between them. onCreate takes the start
 * tab from the "current_type" int extra, shows it through onData, and hands the left menu the same
 * tab, with this activity as its DataCallback. It also registers an IndexReceiver for the
 * "com.rensalia.chihaod.PlaceReceiver" action, and onDestroy unregisters it. onData is the single
 * switching point that both the callback and the receiver lead to.
 */
package com.rensalia.chihaod.activity.index;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.detail.appraisal.MerchantListFragment;
import com.rensalia.chihaod.activity.index.callback.DataCallback;
import com.rensalia.chihaod.activity.index.fragment.IndexFragment;
import com.rensalia.chihaod.activity.order.fragment.OrderTabsFragment;
import com.rensalia.chihaod.activity.user.screens.UserCenterFragment;
import com.rensalia.chihaod.base.BaseActivity2;
import com.rensalia.chihaod.menu.LeftMenuManager;
import com.rensalia.chihaod.menu.MenuPage;

/**
 * 首页
 * 
 * 
 */
public class IndexActivity extends BaseActivity2 implements DataCallback {
	IndexReceiver receiver;

	/**
	 * Maps 0 to 3 onto the four tabs; any other index, for example 7, keeps the starting value
	 * INDEX.
	 */
	MenuPage tabForIndex(int index) {
		MenuPage tab = MenuPage.INDEX;
		switch (index) {
		case 0:
			tab = MenuPage.INDEX;
			break;
		case 1:
			tab = MenuPage.MERCHANT;
			break;
		case 2:
			tab = MenuPage.ORDER;
			break;
		case 3:
			tab = MenuPage.USERCENTER;
			break;
		}
		return tab;
	}

	@Override
	public void onData(MenuPage tab) {
		// Each case replaces the container with a new fragment and pushes the change onto the back
		// stack. commitAllowingStateLoss lets a switch started by the broadcast commit even after
		// the state has been saved, where commit would throw.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		switch (tab) {
		case INDEX:
			transaction.replace(R.id.container, new IndexFragment());
			transaction.addToBackStack(null);
			transaction.commitAllowingStateLoss();
			break;
		case MERCHANT:
			transaction.replace(R.id.container,
					new MerchantListFragment());
			transaction.addToBackStack(null);
			transaction.commitAllowingStateLoss();
			break;
		case ORDER:
			transaction.replace(R.id.container, new OrderTabsFragment());
			transaction.addToBackStack(null);
			transaction.commitAllowingStateLoss();
			break;
		case USERCENTER:
			transaction.replace(R.id.container, new UserCenterFragment());
			transaction.addToBackStack(null);
			transaction.commitAllowingStateLoss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);
		// Stays 0 (INDEX) when there are no extras or no "current_type" key.
		int currentIndex = 0;
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("current_type")) {
				currentIndex = getIntent().getIntExtra("current_type",
						currentIndex);
			}
		}
		onData(tabForIndex(currentIndex));
		View leftMenu = findViewById(R.id.leftMenu);
		LeftMenuManager.getInstance().init(leftMenu,
				tabForIndex(currentIndex), this);

		IntentFilter filter = new IntentFilter(
				"com.rensalia.chihaod.PlaceReceiver");
		receiver = new IndexReceiver(this);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and ends the process, so entries that onData pushed onto the
		// back stack are never popped by this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			System.exit(0);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
