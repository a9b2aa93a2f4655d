/*
 * Polls scrolling until it stops, then snaps to the nearest whole item and records the selection.
 */
package com.rensalia.chihaod.util;

class FinishScrollTask implements Runnable{

	final WheelView wheelView;

	FinishScrollTask(WheelView wheelView){
		this.wheelView = wheelView;
	}

	@Override
	public void run() {
		int y = wheelView.getScrollY();
		if(wheelView.lastScrollY - y == 0){
			int offset = wheelView.lastScrollY % wheelView.itemHeight;
			int targetIdx = wheelView.lastScrollY / wheelView.itemHeight;
			if(offset == 0){
				wheelView.selectedIndex = targetIdx + wheelView.offset; //获取选中项编号
				wheelView.notifySelected();
			}else{
				// E.g. itemHeight 50, lastScrollY 130: offset 30 > 25 snaps forward to item 3; 120
				// snaps back to item 2.
				if(offset > wheelView.itemHeight / 2){
					wheelView.post(new SmoothScrollForward(this, offset, targetIdx));
				}else{
					wheelView.post(new SmoothScrollBackward(this, offset, targetIdx));
				}
			}
		}else{
			// Still moving: save this position and check again after checkDelay.
			wheelView.lastScrollY = wheelView.getScrollY();
			wheelView.postDelayed(wheelView.scrollerTask, wheelView.checkDelay);
		}
	}
}
