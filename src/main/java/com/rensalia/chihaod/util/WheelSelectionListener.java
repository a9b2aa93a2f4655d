/*
 * Stores each wheel selection index on the dialog, where the confirm button reads it.
 */
package com.rensalia.chihaod.util;

class WheelSelectionListener extends OnWheelSelectListener{

	final TimeChooseDialog dialog;

	WheelSelectionListener(TimeChooseDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onItemSelected(int index, String item) {
		dialog.selectedIndex = index;
	}
}
