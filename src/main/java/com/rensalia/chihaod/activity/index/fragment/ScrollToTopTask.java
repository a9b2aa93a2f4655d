package com.rensalia.chihaod.activity.index.fragment;

import com.androidquery.AQuery;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rensalia.chihaod.R;

/** 回滚顶部任务 */
class ScrollToTopTask implements Runnable {
	final ContentTabFragment tabFragment;

	ScrollToTopTask(ContentTabFragment tabFragment) {
		this.tabFragment = tabFragment;
	}

	@Override
	public void run() {
		// Looks up R.id.pullListView from getActivity() on each run. Does nothing when the view is missing
		// or is not a PullToRefreshScrollView.
		AQuery aq = new AQuery(tabFragment.getActivity());
		if (aq.id(R.id.pullListView).getView() != null) {
			if (aq.id(R.id.pullListView).getView() instanceof PullToRefreshScrollView) {
				PullToRefreshScrollView scrollView = (PullToRefreshScrollView) aq.id(R.id.pullListView).getView();
				scrollView.getRefreshableView().smoothScrollTo(0, 0);
			}
		}
	}
}
