/*
 * Smoothly scrolls the tab strip to the scrollTarget that scrollToTab stored just before posting
 * this task.
 */
package com.rensalia.chihaod.activity.index.fragment;

class ScrollToTabTask implements Runnable {
	final ContentTabFragment tabFragment;

	ScrollToTabTask(ContentTabFragment tabFragment) {
		this.tabFragment = tabFragment;
	}

	@Override
	public void run() {
		tabFragment.horizontalScroll.smoothScrollTo(tabFragment.scrollTarget, 0);
	}
}
