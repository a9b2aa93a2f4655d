/*
 * Shows the full menu as an expandable list of meal groups together with the plans for the chosen
 * menu entry. The groups come from MenuFactory for the session's last active value; picking a
 * group or child stores the selection and calls loadPlan, whose reply fills a ProductAdapter in
 * the pull-to-refresh list. showState switches between loading text, empty text and the list. When
 * merchantId is set before the view is created, the header gains a right action that opens the
 * merchant detail with detailParams.
 */
package com.rensalia.chihaod.activity.index.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.detail.appraisal.MerchantDetailFragment;
import com.rensalia.chihaod.activity.index.event.MealGroup;
import com.rensalia.chihaod.activity.index.event.MenuFactory;
import com.rensalia.chihaod.activity.index.list.ProductAdapter;
import com.rensalia.chihaod.apptool.BlankChecks;
import com.rensalia.chihaod.apptool.PreferencesWrapper;
import com.rensalia.chihaod.base.BaseFragment2;
import com.rensalia.chihaod.base.response.ResultObject;
import com.rensalia.chihaod.cart.CartAnimator;
import com.rensalia.chihaod.model.SaleItem;
import com.rensalia.chihaod.model.UserSession;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部菜单
 */
public class AllIndexFragment extends BaseFragment2 {

	@ViewInject(R.id.listView)
	private PullToRefreshListView listView;
	@ViewInject(R.id.expandableListView)
	private ExpandableListView expandableListView;
	@ViewInject(R.id.nullText)
	private TextView emptyText;

	MenuAdapter adapter;
	ProductAdapter contentAdapter;
	/**
	 * Menu id of the current selection, set by loadMenu and by the group click listener.
	 */
	String menuId = "";
	/**
	 * Child position highlighted by MenuAdapter; only the position is compared, not the group.
	 */
	int selectedChildIndex = 0;
	/**
	 * merchantId, title and detailParams are read in onCreateView and onClick, so they must be set
	 * before the fragment's view is created; a non-blank merchantId also makes plan requests leave
	 * out officeId.
	 */
	public String merchantId = "";
	public String title = "";
	public Map detailParams = new HashMap();

	void setupListeners() {
		// 设置分组点击监听器
		expandableListView.setOnGroupClickListener(new MenuGroupClickListener(this));
		// 设置子节点点击监听
		expandableListView.setOnChildClickListener(new MenuChildClickListener(this));
		// 添加底部视图
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.index_all_footer, null);
		expandableListView.addFooterView(view);

		loadMenu();
	}

	void loadMenu() {
		CartAnimator.getInstance().refreshCount(getActivity());
		// Rebuilt on every call, so a second loadMenu replaces the groups in the existing adapter.
		List<MealGroup> items = MenuFactory.getInstance().buildMealGroups(UserSession.getInstance().getLastActive());
		if (adapter == null) {
			adapter = new MenuAdapter(this, getActivity());
			expandableListView.setAdapter(adapter);
			adapter.setData(items);
		} else {
			adapter.setData(items);
		}
		// 默认选择第一个
		selectedChildIndex = 0;
		// Requires at least one group with one child, since the first child's id becomes the
		// selection.
		menuId = adapter.childAt(0, 0).getId();
		adapter.notifyDataSetChanged();
		expandableListView.expandGroup(0);
		expandableListView.setSelectedChild(0, 0, true);
		// 加载套餐列表
		loadPlan(menuId, adapter.groupAt(0).date);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.index_all_content, container, false);
		ViewUtils.inject(this, v);

		// A non-blank merchantId gives a header with the passed title and a right action handled
		// by onClick; otherwise a plain titled header with no right listener.
		if (!BlankChecks.isBlank(new String[] { merchantId })) {
			setupHeader(v, R.drawable.btn_back, "", title, 0, "餐厅详情", this, this);
		} else {
			setupHeader(v, R.drawable.btn_back, "", "全部菜单", 0, "", this, null);
		}
		setupListeners();
		return v;
	}

	@Override
	protected void onSuccess(int requestId, ResultObject res) {
		super.onSuccess(requestId, res);
		// Only request id 1 is sent from this class, so requestId is not checked. The first reply
		// creates the adapter; later ones scroll back to the top and swap the items.
		if (!res.getListMap().isEmpty() && res.getListMap().size() != 0) {
			showState(false, false);
			List<SaleItem> items = SaleItem.fromList(res.getListMap());
			if (contentAdapter == null) {
				contentAdapter = new ProductAdapter(getActivity(), items, listView);
				listView.setAdapter(contentAdapter);
			} else {
				listView.getRefreshableView().smoothScrollToPosition(0);
				contentAdapter.setItems(items);
			}
		} else {
			showState(false, true);
		}
	}

	void loadPlan(String menuId, String saleDate) {
		// Without a stored office id no request is made and the empty state shows.
		String officeId = PreferencesWrapper.open(getActivity(), "officeInfo").getString("id", "");
		if ("".equals(officeId)) {
			showState(false, true);
			return;
		}
		showState(true, false);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("menuId", menuId);
		// officeId is sent only for the general menu; merchantId is always sent, blank or not, and
		// only page 1 is asked for.
		if (BlankChecks.isBlank(new String[] { merchantId }))
			params.put("officeId", officeId);
		params.put("saleDate", saleDate);
		params.put("merchantId", merchantId);
		params.put("pageIndex", 1);

		setLoadingEnabled(false);
		get(1, "plan/get", params);
	}

	void showState(boolean loading, boolean empty) {
		// Loading wins over empty when both flags are true.
		if (loading) {
			listView.setVisibility(View.GONE);
			emptyText.setText("正在加载...");
			emptyText.setVisibility(View.VISIBLE);
		} else if (empty) {
			listView.setVisibility(View.GONE);
			emptyText.setText("暂无数据");
			emptyText.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onFailure(int requestCode, ResultObject res) {
		showState(false, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		CartAnimator.getInstance().refreshCount(getActivity());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Pushes the merchant detail onto the back stack so Back returns to this menu.
		if (v.getId() == R.id.rightImage) {
			MerchantDetailFragment fragment = new MerchantDetailFragment();
			fragment.detail = detailParams;
			FragmentTransaction t = getFragmentManager().beginTransaction();
			t.add(R.id.container, fragment);
			t.addToBackStack(null);
			t.commit();
		}
	}
}
