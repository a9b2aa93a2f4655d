/*
 * Applies the height broadcasts from IndexContentFragment.sendHeight to the enclosing
 * ContentTabFragment. A broadcast is used only if its typeId matches the fragment at the pager's
 * current position. It then resizes the pager, counts as one finished refresh part, and schedules
 * the scroll-to-top task 50 ms later. Broadcasts from other pages are ignored.
 */
package com.rensalia.chihaod.activity.index.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rensalia.chihaod.activity.index.event.RefreshManager;

class HeightReceiver extends BroadcastReceiver {

    final ContentTabFragment fragment;

    HeightReceiver(ContentTabFragment fragment) {this.fragment = fragment;}

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent && null != intent.getExtras() && intent.getExtras().containsKey("height")) {

            if (((IndexContentFragment) fragment.contentFragments.get(fragment.viewPager.getCurrentItem())).typeId
                    .equals(intent.getStringExtra("typeId"))) {
                int height = intent.getIntExtra("height", 0);

                fragment.setPagerHeight(height);

                RefreshManager.getInstance().notifyPartDone();
                fragment.scrollHandler.postDelayed(fragment.scrollToTopTask, 50);
            }
        }
    }
}
