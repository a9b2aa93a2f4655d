/*
 * Lists the user's addresses: initViews configures BaseListFragment, and onGetView decorates each
 * row. Request codes shared with the row listeners drive onSuccess. Codes 9 (delete, from
 * DeleteConfirmListener) and 10 (set default) reload the list. Any other code goes to the base
 * class, and an empty result adds AddressEmptyFragment on top. Tapping a non-default row posts
 * request 10 and stages it as the address in use.
 */
package com.rensalia.chihaod.activity.addr.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.rensalia.chihaod.R;
import com.rensalia.chihaod.apptool.HcdApplication;
import com.rensalia.chihaod.apptool.JsonUtils;
import com.rensalia.chihaod.apptool.SettingKeys;
import com.rensalia.chihaod.base.BaseListFragment;
import com.rensalia.chihaod.base.response.ResultObject;

import java.util.HashMap;
import java.util.Map;

public class AddressListFragment extends BaseListFragment{
	

	@Override
	public void initViews() {
		layoutRes = R.layout.address_frament;
		itemLayout = R.layout.address_item;
		// fromKeys and toIds pair by index, so both arrays must stay the same length and
		// order.
		fromKeys = new String[] { "mobileNo", "address", "name"};
		toIds = new int[] { 
				R.id.tv_mobile, R.id.tv_addr, R.id.tv_name, 
		};
		requestUrl = "user/address/list";
		// The whole list comes from a single request.
		pagingEnabled = false;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		setupHeader(view, 
				R.drawable.btn_back, "", "我的地址", 0, "新增", 
				this, this);
		return view;
	}


	@Override
	protected void onSuccess(int what, ResultObject result) {
		if (what == 9) {
			reload();
		}
		else if (what == 10) {			
			// Saves the useAddress preference written in onItemClicked.
			HcdApplication.prefs.commit();
			reload();
		}
		else {
			super.onSuccess(what, result);
			if (result.getListMap().size() == 0) {
				AddressEmptyFragment emptyFragment = new AddressEmptyFragment();
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				// The placeholder is added over the list without a back-stack entry, so it leaves
				// unchanged the count that AddressActivity checks on back.
				transaction.add(R.id.container, emptyFragment);
				transaction.commit();
			}
		}
	}


	@Override
	protected void onItemClicked(AdapterView l, View v, int position,
			long id) {
		super.onItemClicked(l, v, position, id);
		// "0" marks the default address, so tapping the current default sends nothing; comparing
		// string forms also matches a numeric 0.
		if (!("0").equals("" + ((Map) items.get(position)).get("isDefault"))) {
			// 修改默认地址
			Map paramMap = new HashMap();
			paramMap.put("addressIsDefault", "0");
			paramMap.put("addressId", "" + ((Map) items.get(position)).get("id"));
			post(10, "user/address/update", paramMap);
			
			String useAddress = JsonUtils.toJson((Map) items.get(position));
			// Only staged here; the commit in onSuccess for request 10 saves it once the server
			// accepts the change.
			HcdApplication.prefs.putString(SettingKeys.useAddressKey, useAddress);
		}
	}


	@Override
	public void onGetView(BaseAdapter adapter, int i, View view,
			ViewGroup parent) {
		AQuery aq = new AQuery(view);
		// Prepends the office name to the text already in tv_addr; for example, office "A" and
		// address "B" display as "AB".
		aq.id(R.id.tv_addr).text(
				((Map) items.get(i)).get("officeName") + aq.id(R.id.tv_addr).getText().toString()
				);
		if (("0").equals("" + ((Map) items.get(i)).get("isDefault"))) {
			aq.id(R.id.iv_check).visible();
		}
		else {			
			aq.id(R.id.iv_check).invisible();
		}
		// Listeners hold the position, so they refer to whatever items holds at that index when
		// clicked.
		aq.id(R.id.iv_edit).clicked(new EditAddressListener(this, i));
		aq.id(R.id.iv_del).clicked(new DeleteAddressListener(this, i));
	}


	@Override
	public void onPause() {
		super.onPause();
		adapter = null;
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rightImage:
			// No "from" argument is given, so after a successful add the form pops back here
			// unless one back-stack entry or fewer remains.
			Fragment fragment = new AddressEditFragment();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isAdd", true);
			fragment.setArguments(bundle);
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.replace(R.id.container, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		}
	}

}
