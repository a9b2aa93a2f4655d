/*
 * Snaps the wheel back to the start of the current item and records that item as selected,
 * notifying listeners at once without waiting for the scroll to end.
 */
package com.rensalia.chihaod.util;

class SmoothScrollBackward implements Runnable{

	final FinishScrollTask task;
	private final int offset;
	private final int targetIndex;

	SmoothScrollBackward(FinishScrollTask task, int offset, int targetIndex) {
		this.task = task;
		this.offset = offset;
		this.targetIndex = targetIndex;
	}

	@Override
	public void run() {
		task.wheelView.smoothScrollTo(0, task.wheelView.lastScrollY - offset);
		task.wheelView.selectedIndex = targetIndex + task.wheelView.offset;
		task.wheelView.notifySelected();
	}

}
