/*
 * Forwards the pull gesture to RefreshManager.startRefresh, which calls the start listeners unless
 * a refresh is already running.
 */
package com.rensalia.chihaod.activity.index.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.rensalia.chihaod.activity.index.event.RefreshManager;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener {

    final IndexFragment fragment;

    PullRefreshListener(IndexFragment fragment) {this.fragment = fragment;}

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        RefreshManager.getInstance().startRefresh();
    }

}
