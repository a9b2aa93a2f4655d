/*
 * Base callback with empty bodies, so subclasses override only the pager events they need.
 */
package com.rensalia.chihaod.activity.order.pager;

public class TabSelectCallback
{
    public void onPageSelected(int index)
    {}

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {}

    public void onPageScrollStateChanged(int state)
    {}
}
