/*
 * Receives the call confirmation dialog's answer and, on yes, starts a call intent to the
 * merchant's "telephone" value, read from the detail map at that moment.
 */
package com.rensalia.chihaod.activity.detail.appraisal;

import android.content.Intent;
import android.net.Uri;

import com.rensalia.chihaod.util.Callback;

class CallConfirmCallback implements Callback{
	final PhoneClickListener phoneClick;

	CallConfirmCallback(PhoneClickListener phoneClick) {
		this.phoneClick = phoneClick;
	}

	@Override
	public void onResult(Object... params) {
		// params[0] is turned into text and parsed, so only "true" in any letter case confirms;
		// anything else does nothing.
		boolean isConfirm = Boolean.parseBoolean(params[0].toString());
		if (isConfirm) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://"
					+ phoneClick.fragment.detail.get("telephone")));
			phoneClick.fragment.getActivity().startActivity(intent);
		}
	}

}
