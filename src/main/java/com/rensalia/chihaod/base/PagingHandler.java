/*
 * Runs the delayed pull messages: 1 restarts at page one and 2 advances a page, and either one
 * only closes the indicator while a load runs.
 */
package com.rensalia.chihaod.base;

import android.os.Handler;
import android.os.Message;

class PagingHandler extends Handler {
	final BaseListFragment owner;

	PagingHandler(BaseListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// 1: reload the first page, 2: load the next page
		if (msg.what == 1) {

			if (owner.loading) {
				owner.listView.onRefreshComplete();
			} else {
				owner.setLoadingEnabled(false);
				owner.requestData(1098);
			}

		} else if (msg.what == 2) {
			if (owner.pageIndex < owner.totalCount && owner.loading == false) {
				// With pageIndex 1 this stores 1 and moves pageIndex to 2, which requestData
				// writes over it when paging is on.
				owner.requestParams.put("pageIndex", owner.pageIndex++);
				owner.setLoadingEnabled(false);
				owner.requestData(1099);
			} else {
				owner.listView.onRefreshComplete();
			}
		}
	}
}
