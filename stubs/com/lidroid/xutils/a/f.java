// Stand-in for xUtils 2's pause-on-scroll list listener (obfuscated name a.f), which no registry serves.
package com.lidroid.xutils.a;

import android.widget.AbsListView;

import com.lidroid.xutils.e.o;

public class f implements AbsListView.OnScrollListener {
	private final o taskHandler;
	private final boolean pauseOnScroll;
	private final boolean pauseOnFling;

	public f(o taskHandler, boolean pauseOnScroll, boolean pauseOnFling) {
		this.taskHandler = taskHandler;
		this.pauseOnScroll = pauseOnScroll;
		this.pauseOnFling = pauseOnFling;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			taskHandler.resume();
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			if (pauseOnScroll) {
				taskHandler.pause();
			}
			break;
		case SCROLL_STATE_FLING:
			if (pauseOnFling) {
				taskHandler.pause();
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
