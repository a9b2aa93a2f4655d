/*
 * Opens the order submission screen from the clicked view's context, clearing any activities above
 * an existing instance of it.
 */
package com.rensalia.chihaod.cart;

import android.content.Intent;
import android.view.View;

import com.rensalia.chihaod.activity.pay.OrderSubmitActivity;

class CartClickListener implements View.OnClickListener {

    final CartAnimator owner;

    CartClickListener(CartAnimator owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext(),OrderSubmitActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        v.getContext().startActivity(intent);
    }
}
