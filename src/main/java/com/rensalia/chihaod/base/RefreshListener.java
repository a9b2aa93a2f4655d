/*
 * Connects the list's two pull gestures to the fragment's overridable hooks, whose defaults post
 * delayed paging messages to PagingHandler.
 */
package com.rensalia.chihaod.base;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

/**
 * Routes onPullDownToRefresh to pull-down refresh and onPullUpToRefresh to load more.
 */
class RefreshListener implements OnRefreshListener2 {
	final BaseListFragment owner;
	RefreshListener(BaseListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		owner.onPullDownRefresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		owner.onPullUpLoadMore();
	}
}
