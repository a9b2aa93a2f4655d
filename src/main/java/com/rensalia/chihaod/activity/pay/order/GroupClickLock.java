/*
 * Expandable-list group click handler that does nothing with the click except take it.
 */
package com.rensalia.chihaod.activity.pay.order;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickLock implements ExpandableListView.OnGroupClickListener
	{
	    final CheckoutFragment checkout;

	    GroupClickLock(CheckoutFragment checkout)
	    {
	        this.checkout = checkout;
	    }

	    // 拦截分组点击，分组保持展开
	    @Override
	    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
	    {
	        // Returning true marks the click as handled, so the list does not collapse or expand
	        // the group itself.
	        return true;
	    }

	}
