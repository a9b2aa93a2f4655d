/*
 * Smoothly scrolls the wheel so item index sits at y = index * itemHeight, e.g. 2 * 50 = 100.
 */
package com.rensalia.chihaod.util;

class ScrollToIndexTask implements Runnable{

	final WheelView wheelView;

	private final int index;

	ScrollToIndexTask(WheelView wheelView, int index) {
		this.wheelView = wheelView;
		this.index = index;
	}

	@Override
	public void run() {
		wheelView.smoothScrollTo(0, index * wheelView.itemHeight);
	}
}
