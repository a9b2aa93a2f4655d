/*
 * Handler for a cart line's minus button that removes one unit of that line from the cart and
 * redraws the checkout screen.
 */
package com.rensalia.chihaod.activity.pay.order;

import android.view.View;

import com.rensalia.chihaod.cart.model.ShoppingCart;

class MinusClickListener implements View.OnClickListener
	{
	    final OrderItemAdapter adapter;

	    MinusClickListener(OrderItemAdapter adapter)
	    {
	        this.adapter = adapter;
	    }

	    @Override
	    public void onClick(View v)
	    {
	        // Group and child positions come from the tags set in OrderItemAdapter.getChildView:
	        // the plain tag and key -1.
	        int groupPosition = Integer.parseInt(v.getTag().toString());
	        int childPosition = Integer.parseInt(v.getTag(-1).toString());
	        ShoppingCart.getInstance().removeItem(1, adapter.getChildItem(groupPosition, childPosition));
	        // The day list is rebuilt from the cart, so a line whose count drops out disappears;
	        // refreshCart then updates count and total.
	        adapter.checkout.refreshDay();
	        adapter.checkout.refreshCart();
	    }
	}
