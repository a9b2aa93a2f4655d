/*
 * Base fragment that adds a title bar, analytics and keyboard dismissal. On each resume it
 * refreshes context and an AQuery from the host activity. When touchEnabled is true it also
 * becomes the touch listener of the activity's root content view, so touching the screen hides the
 * soft keyboard. Page start and end are reported to MobclickAgent under the fragment's tag, and
 * tapping the back view pops the back stack or closes the activity.
 */
package com.rensalia.chihaod.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.rensalia.chihaod.R;
import com.rensalia.chihaod.apptool.BlankChecks;
import com.rensalia.chihaod.apptool.KeyboardUtil;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment implements View.OnClickListener,View.OnTouchListener {
    /**
     * Read only in onResume; it has to be false before the fragment resumes for the touch listener
     * to stay off.
     */
    public boolean touchEnabled=true;
	public Context context;
    /**
     * Rebuilt on every onResume and null before the first one.
     */
    public AQuery query;

    /**
     * Returns the view the activity set as its content; it needs an attached activity, because
     * getActivity() is null otherwise.
     */
    private View getContentView() {
        ViewGroup content = (ViewGroup) getActivity().findViewById(android.R.id.content);
        return content.getChildAt(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setupHeader(View parentView, int leftImage, String leftText, String centerTitle, int rightImage, String rightText, View.OnClickListener leftClick, View.OnClickListener rightClick) {
        // This local AQuery hides the field, so header ids are searched only inside parentView,
        // unlike the activity version.
        AQuery query = new AQuery(parentView);
        if (query.id(R.id.headLayout).getView() != null) {
            if (leftImage == 0 && BlankChecks.allBlank(new String[]{leftText})) {
                query.id(R.id.leftBack).visible();
            } else {
                query.id(R.id.leftBack).visible();
                if (leftImage != 0) {
                    query.id(R.id.leftBack).image(leftImage);
                }
                query.id(R.id.leftBack).clicked(leftClick == null ? this : leftClick);
            }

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
            query.id(R.id.centerTitle).text( centerTitle );
        }
    }

    @Override
    public void onResume() {
        super.onResume();
		context = getActivity();
        query = new AQuery(getActivity());
        View contentView = getContentView();
        // Each resume sets the listener again on the same root view, so a later fragment that
        // resumes in the same activity replaces it.
        if( contentView != null && touchEnabled ) {
            contentView.setOnTouchListener(this);
        }
        // The tag is appended so each page is tracked apart; a fragment without a tag reports the
        // text null as its suffix.
        MobclickAgent.onPageStart("开始页面"+getTag());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("开始页面"+getTag());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftBack){

            // With one back-stack entry or none, the activity is finished instead of popping; with
            // two or more, only the top entry is removed.
            if(getFragmentManager().getBackStackEntryCount() <= 1){
                getActivity().finish();
            }else{
                getFragmentManager().popBackStack();
            }

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //隐藏键盘
        KeyboardUtil.hideKeyboard((Activity) context);
        // Returning true consumes the touch, so the content view's own touch handling does not run
        // for it.
        return true;
    }
}
