/*
 * Switches the activity's tab when a broadcast carries a "from" extra: "0" selects INDEX and "1"
 * selects MERCHANT.
 */
package com.rensalia.chihaod.activity.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rensalia.chihaod.menu.MenuPage;

class IndexReceiver extends BroadcastReceiver {
	final IndexActivity activity;

	IndexReceiver(IndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast with no extras, no "from" key, or any other value leaves the current tab
		// unchanged.
		if (intent.getExtras() != null) {
			if (intent.getExtras().containsKey("from")) {
				String from = intent.getStringExtra("from");
				if ("0".equals(from)) {
					activity.onData(MenuPage.INDEX);
				} else if ("1".equals(from)) {
					activity.onData(MenuPage.MERCHANT);
				}
			}
		}
	}
}
