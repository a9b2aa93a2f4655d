/*
 * Base activity for screens that want a shared title bar and analytics. onCreate builds an AQuery
 * bound to the activity, stores the activity as context and registers it with the application
 * object. onResume and onPause report to MobclickAgent. setupHeader then configures the title bar
 * through that AQuery, and the default click handling closes the screen when the back view is
 * tapped.
 */
package com.rensalia.chihaod.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.rensalia.chihaod.R;
import com.rensalia.chihaod.apptool.BlankChecks;
import com.rensalia.chihaod.apptool.HcdApplication;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends android.support.v4.app.FragmentActivity implements View.OnClickListener {
    public Context context;
    /**
     * Assigned in onCreate, so setupHeader must not run before super.onCreate has returned.
     */
    public AQuery query;

    /**
     * parentView is not read here: ids are looked up across the whole activity. leftText is only
     * tested for blankness and is never displayed.
     */
    public void setupHeader(View parentView, int leftImage, String leftText, String centerTitle, int rightImage, String rightText, View.OnClickListener leftClick, View.OnClickListener rightClick) {
        // Layouts without a headLayout view are left untouched.
        if (query.id(R.id.headLayout).getView() != null) {
            // The back view is made visible in both branches; only when an image or text is given
            // does it get the image and a listener, falling back to this activity's onClick.
            if (leftImage == 0 && BlankChecks.allBlank(new String[]{leftText})) {
                query.id(R.id.leftBack).visible();
            } else {
                query.id(R.id.leftBack).visible();
                if (leftImage != 0) {
                    query.id(R.id.leftBack).image(leftImage);
                }
                query.id(R.id.leftBack).clicked(leftClick == null ? this : leftClick);
            }

            // With no image and blank text the right view is hidden; otherwise it shows rightText,
            // takes rightClick, and uses rightImage as its background when nonzero.
            if (rightImage == 0 && BlankChecks.allBlank(new String[]{rightText})) {
                query.id(R.id.rightImage).gone();
            } else {
                query.id(R.id.rightImage).visible();
                query.id(R.id.rightImage).text(rightText);
                query.id(R.id.rightImage).clicked(rightClick);
                if (rightImage != 0) {
                    query.id(R.id.rightImage).background(rightImage);
                }
            }
            query.id(R.id.centerTitle).text(centerTitle);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back view is handled; clicks from any other view that uses this listener are
        // ignored.
        if (v.getId() == R.id.leftBack) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        query = new AQuery(this);
        context = this;
        ((HcdApplication) getApplication()).addActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
