/*
 * Shows merchants grouped by type as a strip of tabs over a ViewPager. setup measures the tab
 * width, requests the types under flag 1 and binds the header clicks. onSuccess stores the types
 * with a leading "全部" entry whose id is empty, then buildTabs makes one tab view and one
 * MerchantListByTypeFragment per type, selects tab 0 and creates or refreshes the pager adapter.
 * Tab clicks, page changes and the adapter's select callback lead to selectTab or scrollToTab,
 * which recolor the tabs and scroll the strip through a posted runnable. onResume sends the user
 * to office selection when no office id is stored.
 */
package com.rensalia.chihaod.activity.detail.appraisal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.index.IndexAllActivity;
import com.rensalia.chihaod.activity.office.OfficeActivity;
import com.rensalia.chihaod.activity.order.pager.OrderPagerAdapter;
import com.rensalia.chihaod.apptool.ClickBinder;
import com.rensalia.chihaod.apptool.DensityUtil;
import com.rensalia.chihaod.apptool.PreferencesWrapper;
import com.rensalia.chihaod.base.BaseFragment2;
import com.rensalia.chihaod.base.response.ResultObject;
import com.rensalia.chihaod.menu.LeftMenuManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerchantListFragment extends BaseFragment2 {
	/**
	 * Page fragments, matched by index to typeList and to the tab views.
	 */
	public ArrayList merchantItems;
	/**
	 * Created once by refreshPager; later loads only notify it.
	 */
	public OrderPagerAdapter pagerAdapter;
	
	@ViewInject(R.id.rv_horscroll)
	private RelativeLayout scrollLayout;
	
	@ViewInject(R.id.horSourceView)
	private LinearLayout sourceView;
	
	@ViewInject(R.id.viewPager)
	ViewPager viewPager;
	
	@ViewInject(R.id.horizontalScrollView)
	HorizontalScrollView horizontalScroll;
	
	@ViewInject(R.id.leftBack)
	private ImageButton leftBack;

	@ViewInject(R.id.centerTitle)
	private TextView centerTitle;

	@ViewInject(R.id.centerLayout)
	private LinearLayout centerLayout;

	@ViewInject(R.id.rightImage)
	private TextView rightText;
	
	/**
	 * Maps with "id" and "name"; after a load, index 0 is the added all-types entry.
	 */
	private List typeList = new ArrayList();
	private int scrollX = 0;

	/**
	 * Read by ScrollRunnable when it runs, so it must be set before the runnable is posted.
	 */
	int scrollTarget = 0;
	/**
	 * 100dp converted to pixels and used as the width of every tab in the scroll arithmetic.
	 */
	private int tabWidth = 0;
	Handler handler = new Handler();
	/**
	 * One runnable is reused for every scroll; each run scrolls to whatever scrollTarget holds at
	 * that moment.
	 */
	private Runnable scrollRunnable = new ScrollRunnable(this);

	void setup() {
	
		tabWidth = DensityUtil.dpToPx(getActivity(), 100.0F);
		loadTypes();
		// These views dispatch to onClick below.
		ClickBinder.setClickListeners(this, centerLayout, leftBack, rightText);
	}
	
	void loadTypes() {
		Map map = new HashMap();
		get(1, "merchanttype/list", map);
	}
	
	void buildTabs() {
		// Clearing first makes a reload rebuild the strip rather than append to it.
		sourceView.removeAllViews();
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		
		merchantItems = new ArrayList();
		for (int i = 0; i < typeList.size(); i++) {
			View view = View.inflate(getActivity(), R.layout.merchant_hor_item, null);
			AQuery aq = new AQuery(view);
			aq.id(R.id.type_name).text("" + ((Map) typeList.get(i)).get("name"));
			
			// TabClickListener parses this tag back into the page index.
			view.setTag(i);
			view.setOnClickListener(new TabClickListener(this));
			
			MerchantListByTypeFragment merchantListByTypeFragment = new MerchantListByTypeFragment();
			// Appending "" turns the id into text; for the all-types entry it is empty.
			merchantListByTypeFragment.merchantTypeId = ((Map) typeList.get(i)).get("id") + "";
			
			merchantItems.add(merchantListByTypeFragment);
			sourceView.addView(view);
		}

		// Runs after every tab view is added, because selectTab recolors the existing children.
		selectTab(0);
		refreshPager();
	}
	
	public void refreshPager() {
		if (pagerAdapter == null) {
			pagerAdapter = new OrderPagerAdapter(getFragmentManager(), viewPager, merchantItems);
			pagerAdapter.setPageChangeListener(new TabSelectListener(this));
		} else {
			pagerAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.merchant_fragment, container, false);
		ViewUtils.inject(MerchantListFragment.this, rootView);
		setup();
		return rootView;
	}
	
	void selectTab(int index) {
		for (int i = 0; i < sourceView.getChildCount(); i++) {
			AQuery aq = new AQuery(sourceView.getChildAt(i));
			if (index == i) {
				aq.id(R.id.type_name).textColor(getResources().getColor(R.color.orange));
				aq.id(R.id.cursor).visible();
			} else {
				aq.id(R.id.type_name).textColor(getResources().getColor(R.color.gray));
				aq.id(R.id.cursor).invisible();
			}
		}
		scrollToTab(index);
	}
	
	@Override
	protected void onSuccess(int flag, ResultObject ro) {
		super.onSuccess(flag, ro);
		if (flag == 1) {
			// A second load replaces the earlier types.
			typeList.clear();
			typeList.addAll(ro.getListMap());
			// Checked before the all-types entry is added, so with no types from the server the
			// strip hides and only the all-types page remains.
			if (typeList.size()==0)scrollLayout.setVisibility(View.GONE);
			else scrollLayout.setVisibility(View.VISIBLE);
			
			Map map=new HashMap();
			map.put("id", "");
			map.put("name", "全部");
			typeList.add(0, map);
			
			buildTabs();
		}
	}
	
	void scrollToTab(int index) {
		scrollX=tabWidth*index;
		// Index 0 or 1 starts from 0. With a 300px tab width, index 3 gives 900 − 600 = 300,
		// putting the selected tab two tab widths from the left edge; index 0 or 1 gives −600.
		scrollTarget = (index > 1) ? scrollX : 0;
		scrollTarget = scrollTarget - tabWidth*2;
		// Posting defers the scroll until the handler's queue runs it, rather than scrolling at
		// once.
		handler.post(scrollRunnable);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		PreferencesWrapper pw = PreferencesWrapper.open(getActivity(), "officeInfo");
		// With no stored office id, the header title is hidden and office selection opens with
		// from "0"; clicking the title opens it with from "1".
		if ("".equals(pw.getString("id", ""))) {
			centerLayout.setVisibility(View.GONE);
			Intent ins = new Intent(getActivity(), OfficeActivity.class);
			ins.putExtra("from", "0");
			ins.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(ins);
		} else {
			centerLayout.setVisibility(View.VISIBLE);
			centerTitle.setText(pw.getString("name", ""));
		}
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.leftBack:
			// The left button opens the side menu, and the right text opens the all-items screen.
			LeftMenuManager.getInstance().openMenu(v.getContext());
			break;
		case R.id.rightImage:
			Intent intent = new Intent(v.getContext(), IndexAllActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.centerLayout:
			Intent ins = new Intent(v.getContext(), OfficeActivity.class);
			ins.putExtra("from", "1");
			ins.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(ins);
			break;
		default:
			break;
		}
	}
}
