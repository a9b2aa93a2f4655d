/*
 * Opens the shared add-to-cart popup for the row whose position ProductAdapter.getView stored in
 * the add button's tag.
 */
package com.rensalia.chihaod.activity.index.list;

import android.view.View;

import com.rensalia.chihaod.activity.index.cart.AddCartPopup;

class AddCartClickListener implements View.OnClickListener {
	final ProductAdapter owner;
	AddCartClickListener(ProductAdapter owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		// The tag holds an Integer, and its string form is parsed back into a list position.
		int position = Integer.parseInt(v.getTag().toString());

		// show the add-to-cart popup
		AddCartPopup.getInstance().show(owner.context, owner.getDish(position), owner.anchorView);
	}
}
