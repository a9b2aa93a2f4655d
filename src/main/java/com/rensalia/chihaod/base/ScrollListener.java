/*
 * Keeps xUtils pause-on-scroll handling for the image loader while passing every scroll event on
 * to the fragment's overridable hooks.
 */
package com.rensalia.chihaod.base;

import android.widget.AbsListView;

import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.task.TaskHandler;

class ScrollListener extends PauseOnScrollListener {
	final BaseListFragment owner;
	ScrollListener(BaseListFragment owner, TaskHandler imageLoader,
			boolean pauseOnScroll, boolean pauseOnFling) {
		super(imageLoader, pauseOnScroll, pauseOnFling);
		this.owner = owner;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		owner.onScrolling(view, firstVisibleItem, visibleItemCount,
				totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The superclass call runs first, so image loading is already paused or resumed for the
		// new state when onScrollStateChange runs.
		super.onScrollStateChanged(view, scrollState);
		owner.onScrollStateChange(view, scrollState);
	}
}
