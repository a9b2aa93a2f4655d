/*
 * Shows one shared bottom popup where the shopper picks a quantity and two options for a single
 * sale item before adding it to the cart. getInstance hands out one process-wide object. show
 * stores the item and context, builds the PopupWindow only when none exists or the last one was
 * inflated for another context, and then resets the views through initViews. All four buttons
 * report to one PopupClickListener, which reads item, popup and context back from this object.
 */
package com.rensalia.chihaod.activity.index.cart;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.androidquery.AQuery;
import com.rensalia.chihaod.R;
import com.rensalia.chihaod.model.SaleItem;

public class AddCartPopup {

	SaleItem item;
	PopupWindow popup;
	Context context;

	static AddCartPopup instance;
	/**
	 * One listener serves every button and tells them apart by view id.
	 */
	View.OnClickListener clickListener = new PopupClickListener(this);

	public static AddCartPopup getInstance() {
		if(instance == null) {
			instance = new AddCartPopup();
		}
		return instance;
	}

	void initViews(View contentView) {
		AQuery aq = new AQuery(contentView);

		aq.id(R.id.titleTxt).text(item.dishesName);
		aq.id(R.id.countTxt).text("1");
		aq.id(R.id.addSpicy).checked(false);
		aq.id(R.id.addCookedRice).checked(false);

		aq.id(R.id.cancenBtn).clicked(clickListener);
		aq.id(R.id.submitBtn).clicked(clickListener);
		aq.id(R.id.addBtn).clicked(clickListener);
		aq.id(R.id.minusBtn).clicked(clickListener);
	}

	public boolean show(Context context, SaleItem item, View anchorView) {
		// Returns false without changing any state when the context or the item is null.
		if(context == null || item == null) return false;
		this.item = item;
		this.context = context;
		// The popup is inflated again when the context changes, so it belongs to the current
		// screen; otherwise the window is reused across calls.
		if (popup == null || popup.getContentView().getContext() != context) {
			View contentView = LayoutInflater.from(context).inflate(R.layout.choose_addbuycar_pop,null);
			popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			popup.setTouchable(true);
			popup.setOutsideTouchable(true);
			popup.setAnimationStyle(R.style.anim_menu_bottombar);
			popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_bg));

			popup.getContentView().setFocusableInTouchMode(true);
			popup.getContentView().setFocusable(true);

		}

		if(!popup.isShowing()) {
			popup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
		}

		// initViews runs on every call, even for a reused or already showing popup, so the count
		// goes back to 1 and both options are unchecked for the new item.
		initViews(popup.getContentView());

		return true;
	}
}
