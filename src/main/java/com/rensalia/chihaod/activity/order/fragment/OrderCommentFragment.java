/*
 * Shows one rating card per dish in dishes, which the caller fills before the fragment is added.
 * Each card gets its own toggle and submit listeners; a submit records markedDishId, the success
 * callback for request code 1 marks that dish rated, and the whole list is rebuilt so the rated
 * card collapses.
 */
package com.rensalia.chihaod.activity.order.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.rensalia.chihaod.R;
import com.rensalia.chihaod.apptool.ImageTool;
import com.rensalia.chihaod.base.BaseFragment2;
import com.rensalia.chihaod.base.response.ResultObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderCommentFragment extends BaseFragment2 {
    
    /**
     * content view
     */
    @ViewInject(R.id.item_content)
    private LinearLayout  contentLayout;
    
    public List dishes = new ArrayList();
    /**
     * Id of the dish last submitted, set by CommentSubmitListener and read by markDishRated; empty
     * until the first submit.
     */
    String markedDishId = "";
    
    
    void initComments() {
        renderComments();
        
    }
    
    /**
     * 根据数据渲染评论列表
     */
    void renderComments() {
        // Views are cleared first so a render after a submit replaces the cards instead of
        // appending to them.
        contentLayout.removeAllViews();
        for (int i = 0; i < dishes.size(); i++) {
            Map dish = (Map)dishes.get(i);
            View contentView = View.inflate(getActivity(), R.layout.order_comment_item, null);
            AQuery query = new AQuery(contentView);
            ImageTool.loadImage(getActivity(), query.id(R.id.iv_logo)
                    .getImageView(), "" + dish.get("dishesLogoUrl"));
            query.id(R.id.tv_name).text("" + dish.get("dishesName"));
            query.id(R.id.tv_price).text("￥" + dish.get("price"));
     
            // isMark must be a Boolean: a missing value fails on unboxing and any other type fails
            // the cast. Rated dishes hide both the toggle and the form.
            boolean scored = (Boolean) dish.get("isMark");
            if (scored) {
                query.id(R.id.lv_comment).invisible();
                query.id(R.id.lv_commentlayout).gone();
            } 
            else {
                query.id(R.id.lv_comment).visible();
                query.id(R.id.lv_commentlayout).visible();

            }
            
            // Each listener holds this card's AQuery, so its id lookups reach only this card's
            // views.
            query.id(R.id.lv_comment).clicked(new CommentToggleListener(this, query));
            query.id(R.id.btn_submit).clicked(new CommentSubmitListener(this, query, dish));
            
            contentLayout.addView(contentView);
            
        }
    }
    
    void markDishRated() {
        for (Object o : dishes) {
            Map dish = (Map)o;
            // Ids are compared as strings, the form CommentSubmitListener stored; only the first
            // matching dish is marked.
            if (markedDishId.equals("" + dish.get("dishesId"))) {
                dish.put("isMark", true);
                break;
            }
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState){
        // Inflate the layout for this fragment
        View contentView = inflater.inflate(R.layout.order_comment_frament, container, false);
        ViewUtils.inject(this, contentView);
        this.setupHeader(contentView, R.drawable.btn_back, "", "我要点评", 0, "", this, null);
        initComments();
        return contentView;
    }
    
    @Override
    protected void onSuccess(int requestCode, ResultObject result) {
        super.onSuccess(requestCode, result);
        if (requestCode == 1) {
            markDishRated();
            renderComments();
        }
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
