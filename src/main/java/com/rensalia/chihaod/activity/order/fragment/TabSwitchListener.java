/*
 * Handles the pager adapter's selection callback: slides the cursor from the old tab to the new
 * one and highlights the new tab label.
 */
package com.rensalia.chihaod.activity.order.fragment;

import android.view.animation.TranslateAnimation;

import com.rensalia.chihaod.activity.order.pager.TabSelectCallback;

class TabSwitchListener extends TabSelectCallback
{
    final OrderTabsFragment fragment;
    TabSwitchListener(OrderTabsFragment fragment)
    {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public void onPageSelected(int id)
    {
        // Recomputed on each call, so it uses the fragment's cursor values as they are at
        // selection time.
        int offset = fragment.cursorOffset * 2 + fragment.cursorWidth;
        TranslateAnimation translateanimation = new TranslateAnimation(fragment.currentPage * offset, offset * id, 0.0F, 0.0F);
        fragment.currentPage = id;
        translateanimation.setFillAfter(true);
        translateanimation.setDuration(200L);
        fragment.cursorView.startAnimation(translateanimation);
        fragment.highlightTab(id);
    }
}
