/*
 * Slides the tab cursor under the newly selected page with a 200 ms animation and records that
 * page as currentPage.
 */
package com.rensalia.chihaod.activity.order.fragment;

import android.support.v4.view.ViewPager;
import android.view.animation.TranslateAnimation;

public class TabPageChangeListener implements ViewPager.OnPageChangeListener
{
    final OrderTabsFragment fragment;
    private int offset;
    
    public TabPageChangeListener(OrderTabsFragment fragment)
    {
        super();
        this.fragment = fragment;
        // Fixed at construction from the fragment's cursorOffset and cursorWidth at that moment;
        // with 105 and 60 it is 270, one tab width.
        offset = fragment.cursorOffset * 2 + fragment.cursorWidth;
    }
        
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        
    }

    @Override
    public void onPageSelected(int position)
    {
        // Slides from the current tab's x to tab position's x; currentPage is updated after it is read.
        TranslateAnimation translateanimation = new TranslateAnimation(fragment.currentPage * offset, offset * position, 0.0F, 0.0F);
        fragment.currentPage = position;
        // Fill-after keeps the cursor drawn at the end position once the animation stops.
        translateanimation.setFillAfter(true);
        translateanimation.setDuration(200L);
        fragment.cursorView.startAnimation(translateanimation);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        
    }
}
