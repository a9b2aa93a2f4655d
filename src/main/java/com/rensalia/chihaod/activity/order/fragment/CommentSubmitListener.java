/*
 * Checks one dish's rating form and posts it as an appraisal; the dish id is left on the fragment
 * so its success callback can mark that dish rated.
 */
package com.rensalia.chihaod.activity.order.fragment;

import android.view.View;
import android.widget.RatingBar;

import com.androidquery.AQuery;
import com.rensalia.chihaod.R;
import com.rensalia.chihaod.apptool.ToastUtil;

import java.util.HashMap;
import java.util.Map;

// 提交评论
class CommentSubmitListener implements View.OnClickListener
{
    final OrderCommentFragment fragment;
    private final AQuery query;
    /**
     * The dish map this card was rendered from; dishesId, dishesType and dishesName are sent as
     * strings, so a missing key is sent as "null".
     */
    private final Map dish;
   
    CommentSubmitListener(OrderCommentFragment fragment, AQuery query, Map dish)
    {
        super();
        this.fragment = fragment;
        this.query = query;
        this.dish = dish;
    }

    @Override
    public void onClick(View v)
    {
        RatingBar ratingBar = query.id(R.id.rb_all).getRatingBar();
        // A rating of zero means the user has not scored yet; the toast asks for a score and
        // nothing is sent.
        if(ratingBar.getRating() == 0.0F) {
            ToastUtil.show(fragment.getActivity(), "请对该菜品进行评分");
            return;
        }
        
        Map params = new HashMap();
        fragment.markedDishId =  ("" + dish.get("dishesId"));
        params.put("dishesId", fragment.markedDishId);
        params.put("dishesType", "" + dish.get("dishesType"));
        params.put("dishesName", "" + dish.get("dishesName")); 
        params.put("markContent", query.id(R.id.et_comment).getText().toString());
        params.put("markScore", query.id(R.id.rb_all).getRatingBar().getRating() ); 
        params.put("markSource", "0"); 
        // Request code 1 is what OrderCommentFragment.onSuccess waits for.
        fragment.post(1, "appraisal/add", params);
    } 
}
