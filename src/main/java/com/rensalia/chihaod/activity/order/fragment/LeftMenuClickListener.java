/*
 * Opens the left menu through the LeftMenuManager singleton when the header button is tapped,
 * using the clicked view's context.
 */
package com.rensalia.chihaod.activity.order.fragment;

import android.view.View;

import com.rensalia.chihaod.menu.LeftMenuManager;

class LeftMenuClickListener implements View.OnClickListener 
{    
    final OrderTabsFragment fragment;
    LeftMenuClickListener(OrderTabsFragment fragment)
    {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v)
    {
        LeftMenuManager.getInstance().openMenu(v.getContext());
    }
}
