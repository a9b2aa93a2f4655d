/*
 * Snaps the wheel ahead to the start of the next item, one itemHeight past the current one, and
 * records that item, hence the extra +1.
 */
package com.rensalia.chihaod.util;

class SmoothScrollForward implements Runnable{

	final FinishScrollTask task;

	private final int offset;

	private final int targetIndex;

	SmoothScrollForward(FinishScrollTask task, int offset, int targetIndex) {
		this.task = task;
		this.offset = offset;
		this.targetIndex = targetIndex;
	}

	@Override
	public void run() {
		task.wheelView.smoothScrollTo(0, task.wheelView.lastScrollY - offset + task.wheelView.itemHeight);
		task.wheelView.selectedIndex = targetIndex + task.wheelView.offset + 1;
		task.wheelView.notifySelected();
	}
}
