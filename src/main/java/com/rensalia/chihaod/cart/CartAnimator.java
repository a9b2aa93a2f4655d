/*
 * Plays the add-to-cart effect and puts the goods into the shared ShoppingCart once the effect
 * ends. addItemWithAnimation binds an AQuery to the calling activity. It then lays a transparent
 * layer over the window holding a quantity label and flies that label toward the cart icon. When
 * that flight finishes or is cancelled, FlyAnimatorListener calls bounceCartIcon and addGoods.
 * addGoods updates the cart, and refreshCount rewrites the badge and wires the cart button. The
 * singleton holds the current AQuery and overlay between calls.
 */
package com.rensalia.chihaod.cart;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.androidquery.AQuery;
import com.rensalia.chihaod.R;
import com.rensalia.chihaod.cart.model.Product;
import com.rensalia.chihaod.cart.model.ShoppingCart;
import com.rensalia.chihaod.cart.model.SkuItem;

public class CartAnimator {
    final int duration = 500;
    static CartAnimator instance;

    Handler handler = new Handler();
    AQuery query;
    ViewGroup container;


    public static CartAnimator getInstance(){
        if(instance == null){
            instance = new CartAnimator();
        }

        return instance;
    }


    /**
     * Places the view by margins inside the overlay's LinearLayout; the container argument is not
     * read.
     */
    View positionView(ViewGroup container,View view,int[] position){

        int x = position[0];
        int y = position[1];
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;

        view.setLayoutParams(layoutParams);

        return view;
    }

    ViewGroup attachOverlay(Activity activity){

        // Adding to the decor view puts the layer above all of the activity's content.
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        LinearLayout containerLayout = new LinearLayout(activity);
        containerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
        // Each call adds a new layer with this same id; showCountView removes the earlier one.
        containerLayout.setId(Integer.MAX_VALUE);
        containerLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(containerLayout);

        return containerLayout;

    }

    /**
     * Uses the context already held by query, so it relies on an earlier ensureQuery call.
     */
    void addGoods(int quantity,Product product,SkuItem... sku){
        ShoppingCart.getInstance().addItem(quantity, product, sku);
        refreshCount(query.getContext());
    }

    void showCountView(Activity activity,int quantity,Product product,SkuItem... sku){
        TextView textView = new TextView(activity);
        textView.setBackgroundResource(R.drawable.sale_animal_bg);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(20);
        textView.setTextColor(activity.getResources().getColor(R.color.red_ed6d00));
        textView.setText(quantity + "");

        int[] location = new int[2];

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Example: a 1080 by 1920 screen starts the label at (490, 810).
        int x = dm.widthPixels/2 - 50;
        int y = dm.heightPixels/2 - 150;

        location[0] = x;
        location[1] = y;

        // Drops the previous overlay, so only the latest label layer stays in the window.
        if(container != null){
            ((ViewGroup) container.getParent()).removeView(container);
        }

        container = attachOverlay(activity);
        container.addView(textView);
        animateFlyToCart(textView, location, quantity, product, sku);
    }

    public void refreshCount(Context context){
        ensureQuery(context);
        // Requires the bound activity to contain the buyCarCountText and rv_car views.
        query.id(R.id.buyCarCountText).text(ShoppingCart.getInstance().getCount() + "");
        query.id(R.id.rv_car).clicked(new CartClickListener(this));
    }

    public void addItemWithAnimation(Context context,int quantity,Product product, SkuItem... sku){
        ensureQuery(context);
        // The cast requires the context to be an Activity.
        showCountView((Activity)context,quantity,product,sku);
    }

    void animateFlyToCart(final View v, final int[] location,int quantity,Product product,SkuItem... sku){

        View viewTo = positionView(container,v,location);

        // This first run sets the label to transparent at half size with no delay; the second run
        // below fades it in and grows it to full size after a 250 ms delay.
        ViewPropertyAnimator.animate(viewTo).setDuration(0);
        ViewPropertyAnimator.animate(viewTo).setStartDelay(0);
        ViewPropertyAnimator.animate(viewTo).alpha(0);

        ViewPropertyAnimator.animate(viewTo).scaleX(0.5f);
        ViewPropertyAnimator.animate(viewTo).scaleY(0.5f);

        ViewPropertyAnimator.animate(viewTo).start();

        View target = query.id(R.id.buyCarIcon).getView();
        int[] targetPosition = new int[2];
        // Only the vertical window position of the icon is used below.
        target.getLocationInWindow(targetPosition);


        ViewPropertyAnimator.animate(viewTo).setDuration(this.duration);
        ViewPropertyAnimator.animate(viewTo).setStartDelay(this.duration / 2);
        ViewPropertyAnimator.animate(viewTo).alpha(1);

        ViewPropertyAnimator.animate(viewTo).scaleX(1f);
        ViewPropertyAnimator.animate(viewTo).scaleY(1f);

        ViewPropertyAnimator.animate(viewTo).start();

        int movementFromRootToTargetX = 0 - location[0];
        // Example: a label starting at x 490 and a 100 px wide icon give a shift of -440, so the
        // label's left edge ends 50 px from the container's left.
        int middleX = movementFromRootToTargetX + (target.getWidth() / 2);

        int movementFromRootToTargetY = targetPosition[1] - location[1];

        ObjectAnimator translateXBy0 = ObjectAnimator.ofFloat(viewTo, "translationX", new float[]{0, middleX }).setDuration(this.duration);
        translateXBy0.setInterpolator(new LinearInterpolator());
        translateXBy0.setRepeatCount(0);

        ObjectAnimator translateYBy0 = ObjectAnimator.ofFloat(viewTo, "translationY", new float[]{0, movementFromRootToTargetY }).setDuration(this.duration);
        translateYBy0.setInterpolator(new AccelerateInterpolator());
        translateYBy0.setRepeatCount(0);

        ObjectAnimator scaleXBy0 = ObjectAnimator.ofFloat(viewTo, "scaleX", new float[]{1, 0.5f }).setDuration(this.duration);
        scaleXBy0.setInterpolator(new AccelerateInterpolator());
        scaleXBy0.setRepeatCount(0);

        ObjectAnimator scaleYBy0 = ObjectAnimator.ofFloat(viewTo, "scaleY", new float[]{1, 0.5f}).setDuration(this.duration);
        scaleYBy0.setInterpolator(new AccelerateInterpolator());
        scaleYBy0.setRepeatCount(0);


        AnimatorSet animatorSet = new AnimatorSet();
        // The set's duration overrides each child's, so all four animations run together for 751
        // ms.
        animatorSet.setDuration(this.duration + 251);
        animatorSet.addListener(new FlyAnimatorListener(this, v, quantity, product, sku));
        animatorSet.playTogether(scaleXBy0, scaleYBy0, translateXBy0, translateYBy0);
        animatorSet.start();

    }

    void bounceCartIcon(){

        View cart = query.id(R.id.buyCarIcon).getView();

        // Grows the icon to 1.2 times its size and back within 200 ms.
        ObjectAnimator cartScaleXBy0 = ObjectAnimator.ofFloat(cart,"scaleX",new float[]{1,1.2f,1}).setDuration(200);
        cartScaleXBy0.setInterpolator(new AccelerateInterpolator());
        cartScaleXBy0.setRepeatCount(0);

        ObjectAnimator cartScaleYBy0 = ObjectAnimator.ofFloat(cart,"scaleY",new float[]{1,1.2f,1}).setDuration(200);
        cartScaleYBy0.setInterpolator(new AccelerateInterpolator());
        cartScaleYBy0.setRepeatCount(0);

        AnimatorSet s = new AnimatorSet();
        s.playTogether(cartScaleXBy0,cartScaleYBy0);
        s.start();
    }

    void ensureQuery(Context context){
        if(query == null){
            query = new AQuery((Activity)context);
        }
        // Rebinds when called from a different activity, so lookups by view id search the current
        // screen.
        if(query.getContext() != context){
            query = new AQuery((Activity)context);
        }
    }
}
