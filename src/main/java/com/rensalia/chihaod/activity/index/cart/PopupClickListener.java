/*
 * Handles the popup's buttons. Plus and minus change the quantity text, cancel closes the popup,
 * and submit copies the owner's SaleItem into a cart Product and passes it with the count to
 * CartAnimator.
 */
package com.rensalia.chihaod.activity.index.cart;

import android.view.View;

import com.androidquery.AQuery;
import com.rensalia.chihaod.R;
import com.rensalia.chihaod.cart.CartAnimator;
import com.rensalia.chihaod.cart.model.Product;

class PopupClickListener implements View.OnClickListener {
	final AddCartPopup owner;
	PopupClickListener(AddCartPopup owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		AQuery aq = new AQuery(owner.popup.getContentView());
		switch (v.getId()) {
			case R.id.addBtn:
				// The quantity exists only as the text of the count view, so it is parsed back on
				// each click; show sets it to "1".
				int count = Integer.parseInt(aq.id(R.id.countTxt).getText().toString());
				count += 1;
				aq.id(R.id.countTxt).text(""+count);
				break;
			case R.id.minusBtn:
				int count2 = Integer.parseInt(aq.id(R.id.countTxt).getText().toString());
				// Minus stops at 1: a count of 3 becomes 2, and a count of 1 is left as it is.
				if(count2>1) {
					aq.id(R.id.countTxt).text("" + (count2 - 1));
				}
				break;
			case R.id.submitBtn:
				Product product = new Product();
				product.setProductId(owner.item.id.toString());
				product.setPricingType(owner.item.dishesType);
				product.setName(owner.item.dishesName);
				product.setUnitPrice(owner.item.price);
				product.setSupplier(owner.item);
				product.setCategory(owner.item.saleDate);

				// Each checked option appends its fixed label, and the first label carries a
				// trailing space. With both checked the two labels are joined; with neither
				// checked the variant is empty.
				String variant = "";

				if(aq.id(R.id.addSpicy).isChecked()) {
					variant += "加辣 ";

				}

				if(aq.id(R.id.addCookedRice).isChecked()) {
					variant += "加饭";

				}
				product.setVariant(variant);

				int count3 = Integer.parseInt(aq.id(R.id.countTxt).getText().toString());

				// The popup is dismissed before the animated add starts.
				owner.popup.dismiss();

				CartAnimator.getInstance().addItemWithAnimation(owner.context, count3, product);

				break;
			case R.id.cancenBtn:
				owner.popup.dismiss();
				break;
		}

	}
}
