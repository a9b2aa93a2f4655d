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

/**
 * List of the user's addresses without paging. An entry whose isDefault is "0" gets the check
 * mark.
 */
public class AddressListFragment extends BaseListFragment{
	

	@Override
	public void initData() {
		listLayout = R.layout.address_frament;
		itemLayout = R.layout.address_item;
		// fromKeys and toViewIds pair by index, so both arrays must stay the same length and
		// order.
		fromKeys = new String[] { "mobileNo", "address", "name"};
		toViewIds = new int[] { 
				R.id.tv_mobile, R.id.tv_addr, R.id.tv_name, 
		};
		listUrl = "user/address/list";
		usePaging = false;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		setupTitleBar(view, 
				R.drawable.btn_back, "", "我的地址", 0, "新增", 
				this, this);
		return view;
	}


	@Override
	protected void onRequestResult(int what, ResultObject result) {
		// 9 is a delete and 10 a default change; both reload the list instead of using the
		// response.
		if (what == 9) {
			refreshList();
		}
		else if (what == 10) {			
			// Saves the useAddress preference written in onListItemClick.
			HcdApplication.prefs.commit();
			refreshList();
		}
		else {
			super.onRequestResult(what, result);
			// An empty result adds the empty placeholder on top in the same container, without a
			// back stack entry.
			if (result.getListMap().size() == 0) {
				AddressEmptyFragment emptyFragment = new AddressEmptyFragment();
				FragmentTransaction transaction = f().a();
				transaction.a(R.id.container, emptyFragment);
				transaction.a();
			}
		}
	}


	@Override
	protected void onListItemClick(AdapterView l, View v, int position,
			long id) {
		super.onListItemClick(l, v, position, id);
		// "0" marks the current default here, so clicking that entry sends nothing.
		if (!("0").equals("" + dataList.get(position).get("isDefault"))) {
			// 修改默认地址
			Map paramMap = new HashMap();
			paramMap.put("addressIsDefault", "0");
			paramMap.put("addressId", "" + dataList.get(position).get("id"));
			request(10, "user/address/update", paramMap);
			
			String useAddress = JsonUtils.toJson(dataList.get(position));
			HcdApplication.prefs.putString(SettingKeys.useAddressKey, useAddress);
		}
	}


	@Override
	public void bindView(BaseAdapter adapter, int i, View view,
			ViewGroup parent) {
		AQuery aq = new AQuery(view);
		aq.id(R.id.tv_addr).text(
				dataList.get(i).get("officeName") + aq.id(R.id.tv_addr).getText().toString()
				);
		if (("0").equals("" + dataList.get(i).get("isDefault"))) {
			aq.id(R.id.iv_check).visible();
		}
		else {			
			aq.id(R.id.iv_check).invisible();
		}
		// Listeners hold the position, so they refer to whatever dataList holds at that index when
		// clicked.
		aq.id(R.id.iv_edit).clicked(new EditAddressListener(this, i));
		aq.id(R.id.iv_del).clicked(new DeleteAddressListener(this, i));
	}


	@Override
	public void m() {
		super.m();
		// Drops the adapter so the next load builds a fresh one.
		adapter = null;
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rightImage:
			Fragment fragment = new AddressEditFragment();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isAdd", true);
			fragment.b(bundle);
			FragmentTransaction transaction = f().a();
			transaction.b(R.id.container, fragment);
			transaction.addToBackStack((String)null);
			transaction.a();
			break;
		}
	}

}
