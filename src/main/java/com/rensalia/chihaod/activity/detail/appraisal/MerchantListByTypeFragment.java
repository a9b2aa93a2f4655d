package com.rensalia.chihaod.activity.detail.appraisal;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.index.fragment.AllIndexFragment;
import com.rensalia.chihaod.base.BaseListFragment;

import java.util.Map;

public class MerchantListByTypeFragment extends BaseListFragment{
	
	public String merchantTypeId; //进入此餐厅列表的类型
	
	@Override
	public void initViews() {
		layoutRes = R.layout.list_view;
		itemLayout = R.layout.merchant_list_item;
		// Keys pair with toIds by position; the name is bound to both the name and sale
		// count views.
		fromKeys = new
		String[] { "name", "name", "logoUrl" };
		toIds = new int[] { R.id.tv_merchantname, R.id.tv_salecount, R.id.image };

		requestUrl = "merchant/searchListByTypeId";
		// One request loads the whole list with no paging.
		pagingEnabled = false;

		// merchantTypeId must be set before initViews runs; the "all" tab sends an empty id.
		requestParams.put("merchantTypeId", merchantTypeId);
	}
	
	@Override
	protected void onItemClicked(AdapterView parent, View itemView, int position,
			long id) {
		super.onItemClicked(parent, itemView, position, id);

		AllIndexFragment menuFragment = new AllIndexFragment();
		menuFragment.detailParams = (Map)items.get(position);
		// Values are stringified with "", so a missing key becomes "null".
		menuFragment.merchantId = "" + ((Map)items.get(position)).get("id");
		menuFragment.title = "" + ((Map)items.get(position)).get("name");
		
		
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.add(R.id.container, menuFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	@Override
	public void onGetView(BaseAdapter adapter, int position, View view,
			ViewGroup parent) {
	}
}
