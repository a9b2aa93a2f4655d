/*
 * Selects one tab's pager page when its label is tapped; tab_id is the page index given at
 * construction, 0 to 3.
 */
package com.rensalia.chihaod.activity.order.fragment;

import android.view.View;

public class TabClickListener implements View.OnClickListener
{
    final OrderTabsFragment fragment;

    public TabClickListener(OrderTabsFragment fragment, int id)
    {
        super();
        this.fragment = fragment;
        tab_id = id;
    }
    private int tab_id;

    @Override
    public void onClick(View v)
    {
        fragment.viewPager.setCurrentItem(tab_id);
    }
}
