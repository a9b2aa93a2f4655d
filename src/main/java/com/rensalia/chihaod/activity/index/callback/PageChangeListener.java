/*
 * Listener contract with three callbacks: page selected, page scrolled with offset and pixel
 * offset, and scroll state changed.
 */
package com.rensalia.chihaod.activity.index.callback;

public interface PageChangeListener {
        public void onPageSelected(int position);

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        public void onPageScrollStateChanged(int state);
}
