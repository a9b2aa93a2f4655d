/*
 * Handles the delete dialog's answer. When confirmed, it posts request 9 with the row's address
 * id, and AddressListFragment reloads on success. If the stored address in use has the same id,
 * that preference is removed and saved at once, without waiting for the server.
 */
package com.rensalia.chihaod.activity.addr.fragment;

import com.rensalia.chihaod.apptool.BlankChecks;
import com.rensalia.chihaod.apptool.HcdApplication;
import com.rensalia.chihaod.apptool.JsonUtils;
import com.rensalia.chihaod.apptool.SettingKeys;

import java.util.HashMap;
import java.util.Map;

class DeleteConfirmListener implements com.rensalia.chihaod.util.Callback {

	private final int position;
	final DeleteAddressListener deleteListener;

	DeleteConfirmListener(DeleteAddressListener deleteListener, int position) {
		this.deleteListener = deleteListener;
		this.position = position;
	}

	@Override
	public void onResult(Object... objs) {
		// parseBoolean is true only for the text "true" in any case; any other answer deletes
		// nothing.
		boolean delete = Boolean.parseBoolean(objs[0].toString());
		if (delete) {
			Map paramMap = new HashMap();
			// The row is read by position at confirmation time, so it must still sit at that index
			// in items.
			paramMap.put("addressId", "" + ((Map) deleteListener.listFragment.items.get(position)).get("id"));
			deleteListener.listFragment.post(9, "user/address/delete", paramMap);
			String useAddress = HcdApplication.prefs.getString(SettingKeys.useAddressKey, "");
			if (!BlankChecks.isBlank(new String[] { useAddress })) {
				// The raw id objects are compared with equals, so a match needs the same type as
				// well as the same value.
				if (((Map) deleteListener.listFragment.items.get(position)).get("id")
						.equals(JsonUtils.parseMap(useAddress).get("id"))) {
					HcdApplication.prefs.remove(SettingKeys.useAddressKey);
					HcdApplication.prefs.commit();
				}
			}
		}
	}

}
