/*
 * Listener for the tomorrow radio button: it recolors the button on every change and loads
 * tomorrow's orders only when it becomes checked.
 */
package com.rensalia.chihaod.activity.pay.order;

import android.widget.CompoundButton;

class TomorrowCheckListener implements CompoundButton.OnCheckedChangeListener
	{
	    final CheckoutFragment checkout;

	    TomorrowCheckListener(CheckoutFragment checkout)
	    {
	        this.checkout = checkout;
	    }

	    @Override
	    public void onCheckedChanged(CompoundButton view, boolean isChecked)
	    {
	        checkout.updateButtonColor(view, isChecked);
	        // An uncheck event does not reload the list; only the newly checked button does.
	        if (isChecked) {
	            checkout.loadOrders(false);
	        }
	    }
	}
