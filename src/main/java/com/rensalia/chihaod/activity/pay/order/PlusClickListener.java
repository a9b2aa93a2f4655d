/*
 * Handler for a cart line's plus button that adds one more unit of that line's product to the cart
 * and redraws the checkout screen.
 */
package com.rensalia.chihaod.activity.pay.order;

import android.view.View;

import com.rensalia.chihaod.cart.model.ShoppingCart;

class PlusClickListener implements View.OnClickListener
	{
	    final OrderItemAdapter adapter;

	    PlusClickListener(OrderItemAdapter adapter)
	    {
	        this.adapter = adapter;
	    }

	    @Override
	    public void onClick(View v)
	    {
	        // The positions come from the tags that OrderItemAdapter sets on the button.
	        int groupPosition = Integer.parseInt(v.getTag().toString());
	        int childPosition = Integer.parseInt(v.getTag(-1).toString());
	        // The item is looked up through the fragment's adapter field, and one unit of its
	        // product is added, not the CartItem itself.
	        ShoppingCart.getInstance().addItem(1, adapter.checkout.adapter.getChildItem(groupPosition, childPosition).getProduct());
	        adapter.checkout.refreshDay();
	        adapter.checkout.refreshCart();
	    }
	}
