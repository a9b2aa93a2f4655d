/*
 * Click listener tied to one row's map; it turns off the clicked view's focusability, then hands
 * the view and map to the adapter's ClickCallback.
 */
package com.rensalia.chihaod.base.adapter;

import android.view.View;

import java.util.Map;

class ItemClickWrapper implements View.OnClickListener {
	final SimpleMapAdapter owner;
	private final Map data;

	ItemClickWrapper(SimpleMapAdapter owner, Map data) {
		this.owner = owner;
		this.data = data;
	}

	@Override
	public void onClick(View view) {
		view.setFocusable(false);
		view.setFocusableInTouchMode(false);
		owner.clickListener.onClick(view, data);
	}
}
