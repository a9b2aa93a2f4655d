/*
 * Finishes the add-to-cart effect: it shows the flying view when the animation starts. On end or
 * cancel it hides the view, bounces the cart icon and adds the held quantity, product and SKUs to
 * the cart through the owning CartAnimator.
 */
package com.rensalia.chihaod.cart;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.rensalia.chihaod.cart.model.Product;
import com.rensalia.chihaod.cart.model.SkuItem;

class FlyAnimatorListener implements AnimatorListener {
    final CartAnimator owner;
    private final View view;
    private final int count;
    private final Product product;
    private final SkuItem[] skus;

    FlyAnimatorListener(CartAnimator owner, View view, int count,Product product,SkuItem[] sku){
        this.owner = owner;
        this.view = view;
        this.count = count;
        this.product = product;
        this.skus = sku;
    }
    @Override
    public void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The cart changes only here, so the badge updates once the label has landed.
        view.setVisibility(View.GONE);
        this.owner.bounceCartIcon();
        this.owner.addGoods(count,product,skus);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancelled flight still adds the goods, the same as a finished one.
        view.setVisibility(View.GONE);
        this.owner.bounceCartIcon();
        this.owner.addGoods(count,product,skus);
    }
}
