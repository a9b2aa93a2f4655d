package com.rensalia.chihaod.activity.detail.appraisal;

import android.support.v4.app.y;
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
	public void configure() {
		listLayoutRes = R.layout.list_view;
		itemLayoutRes = R.layout.merchant_list_item;
		// Keys pair with itemViewIds by position; the name is bound to both the name and sale
		// count views.
		itemKeys = new
		String[] { "name", "name", "logoUrl" };
		itemViewIds = new int[] { R.id.tv_merchantname, R.id.tv_salecount, R.id.image };

		requestUrl = "merchant/searchListByTypeId";
		// One request loads the whole list with no paging.
		pageable = false;

		// merchantTypeId must be set before configure runs; the "all" tab sends an empty id.
		requestParams.put("merchantTypeId", merchantTypeId);
	}
	
	@Override
	protected void onListItemClick(AdapterView parent, View itemView, int position,
			long id) {
		super.onListItemClick(parent, itemView, position, id);

		AllIndexFragment itemB = new AllIndexFragment();
		itemB.merchant = (Map)dataList.get(position);
		// Values are stringified with "", so a missing key becomes "null".
		itemB.merchantId = "" + ((Map)dataList.get(position)).get("id");
		itemB.merchantName = "" + ((Map)dataList.get(position)).get("name");
		
		
		y transaction = f().a();
		transaction.a(R.id.container, itemB);
		transaction.a((String) null);
		transaction.a();
	}
	
	@Override
	public void onBindItemView(BaseAdapter adapter, int flag, View view,
			ViewGroup parent) {
	}
}
