/*
 * Opens a confirmation dialog for deleting the row at position. The answer goes to a
 * DeleteConfirmListener, which reaches the list fragment through this object's listFragment.
 */
package com.rensalia.chihaod.activity.addr.fragment;

import android.view.View;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.user.answer.AnswerDialog;

class DeleteAddressListener implements View.OnClickListener {
	final AddressListFragment listFragment;
	private final int position;

	DeleteAddressListener(AddressListFragment listFragment, int position) {
		this.listFragment = listFragment;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		AnswerDialog dialog = new AnswerDialog(listFragment.getActivity(), R.style.dialog);
		dialog.setResultListener(new DeleteConfirmListener(this, position));
		dialog.showMessage("确认删除地址？");
	}
}
