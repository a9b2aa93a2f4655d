/*
 * Both dialog buttons dismiss it; confirm also passes the chosen time slot to the callback, if
 * any.
 */
package com.rensalia.chihaod.util;

import android.view.View;

import com.rensalia.chihaod.R;

class DialogClickListener implements View.OnClickListener{

	final TimeChooseDialog dialog;

	DialogClickListener(TimeChooseDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.sure:
				dialog.dismiss();
				if(dialog.callback != null){
					// Index minus one selects the slot; the dialog gives the wheel an offset of 1.
					dialog.callback.onResult(dialog.timeSlots[dialog.selectedIndex - 1]);
				}
				break;
			case R.id.cancel:
				dialog.dismiss();
				break;

			default:
				break;
		}
	}

}
