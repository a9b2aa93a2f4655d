/*
 * Passes list taps on to the fragment's onItemClicked.
 */
package com.rensalia.chihaod.base;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final BaseListFragment owner;

	ItemClickListener(BaseListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
							long id) {
		// Shifts the position down by one, so list position 1 arrives as row 0.
		owner.onItemClicked(parent, view, position - 1, id);
	}
}
