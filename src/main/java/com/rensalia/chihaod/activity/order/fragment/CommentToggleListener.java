/*
 * Expands or collapses the comment form of one dish card and swaps the arrow icon to match; query
 * is rooted at that card's view, so other cards are untouched.
 */
package com.rensalia.chihaod.activity.order.fragment;

import android.view.View;

import com.androidquery.AQuery;
import com.rensalia.chihaod.R;

// 评论点击
class CommentToggleListener implements View.OnClickListener 
{
    final OrderCommentFragment fragment;
    private final AQuery query;
    
    CommentToggleListener(OrderCommentFragment fragment, AQuery query)
    {
        super();
        this.fragment = fragment;
        this.query = query;
    }

    @Override
    public void onClick(View v)
    {
        // Only GONE counts as collapsed; a form in any other state is hidden on the tap.
        if(query.id(R.id.lv_commentlayout).getView().getVisibility() == View.GONE)
        {
            query.id(R.id.lv_commentlayout).visible();
            query.id(R.id.iv_arrow).background(R.drawable.arrow_up);
        } else
        {
            query.id(R.id.lv_commentlayout).gone();
            query.id(R.id.iv_arrow).background(R.drawable.arrow_down);
        }
    }
}
