/*
 * Container activity for the checkout flow. It starts with CheckoutFragment in R.id.container, and
 * fragments pushed later are popped with the back key until only the first one is left.
 */
package com.rensalia.chihaod.activity.pay;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.pay.order.CheckoutFragment;
import com.rensalia.chihaod.base.BaseActivity2;

public class OrderSubmitActivity extends BaseActivity2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.main_frament);
	// On re-creation the FragmentManager restores the fragment itself, so adding again would stack
	// a duplicate.
	if (savedInstanceState == null) {
	    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.container,new CheckoutFragment());
		// The first fragment is on the back stack too, so a count of 1 means only checkout is
		// showing.
		transaction.addToBackStack(null);
		transaction.commit();
		
	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    // With OrderPayFragment pushed the count is 2 and back pops to checkout; at 1 the activity
	    // finishes instead of popping to an empty container.
	    if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
		finish();
	    } else {
		getSupportFragmentManager().popBackStack();
	    }
	}
	return false;
    }

}
