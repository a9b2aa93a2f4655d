/*
 * Opens DetailActivity for the tapped row, passing type "1" and the SaleItem found at the position
 * stored in the row's tag.
 */
package com.rensalia.chihaod.activity.index.list;

import android.content.Intent;
import android.view.View;

import com.rensalia.chihaod.activity.detail.DetailActivity;

class ItemClickListener implements View.OnClickListener {
	final ProductAdapter owner;
	ItemClickListener(ProductAdapter owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		int position = Integer.parseInt(v.getTag().toString());
		// open detail
		Intent intent = new Intent(owner.context, DetailActivity.class);
		// CLEAR_TOP closes any activities above a DetailActivity already in the task, so that one
		// receives the intent instead of a second copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("type", "1");
		intent.putExtra("planInfo", owner.getDish(position));

		owner.context.startActivity(intent);
	}
}
