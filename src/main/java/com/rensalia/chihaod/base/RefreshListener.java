package com.rensalia.chihaod.base;

import com.handmark.pulltorefresh.library.e;
import com.handmark.pulltorefresh.library.m;

/**
 * Routes callback a to pull-down refresh and b to load more.
 */
class RefreshListener implements m {
	final BaseListFragment owner;
	RefreshListener(BaseListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void a(e refreshView) {
		owner.onPullDownRefresh();
	}

	@Override
	public void b(e refreshView) {
		owner.onPullUpLoadMore();
	}
}
