/*
 * Builds a row of category tabs inside a horizontal scroll view and a ViewPager holding one
 * IndexContentFragment per tab, both from the same MenuFactory item list, so index i means the
 * same category in tabItems, tabViews and contentFragments. A tab click selects the tab and turns
 * the pager; a page change goes through ContentPageListener to selectTab, so both routes restyle
 * the tabs and scroll the strip. A broadcast receiver is registered in initialize and removed in
 * onDestroy, and as the refresh manager's second listener it reloads only the visible page.
 */
package com.rensalia.chihaod.activity.index.fragment;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.index.event.MenuFactory;
import com.rensalia.chihaod.activity.index.event.MenuItem;
import com.rensalia.chihaod.activity.index.event.RefreshManager;
import com.rensalia.chihaod.activity.index.event.StartListener;
import com.rensalia.chihaod.activity.index.list.ProductPagerAdapter;
import com.rensalia.chihaod.apptool.DensityUtil;
import com.rensalia.chihaod.apptool.HcdApplication;
import com.rensalia.chihaod.base.BaseFragment2;
import com.rensalia.chihaod.model.UserSession;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Fragment
 */
@SuppressLint("InflateParams")
public class ContentTabFragment extends BaseFragment2 implements StartListener {

	// 当前滚动条的位置
	private int scrollX = 0;
	/**
	 * Scroll offset that ScrollToTabTask moves the strip to; written by scrollToTab before each
	 * post.
	 */
	int scrollTarget = 0;
	// 单个标签的宽度
	private int tabWidth = 0;
	/**
	 * tabViews, tabItems and contentFragments are parallel lists rebuilt by buildTabs and
	 * buildPages.
	 */
	List tabViews = new ArrayList();
	List tabItems = new ArrayList();
	List contentFragments = new ArrayList();

	@ViewInject(R.id.horizontalScrollView)
	HorizontalScrollView horizontalScroll;
	@ViewInject(R.id.horSourceView)
	private LinearLayout tabContainer;
	@ViewInject(R.id.viewPager)
	ViewPager viewPager;

	ProductPagerAdapter contentPager;

	HeightReceiver tabReceiver;

	Runnable scrollToTopTask = new ScrollToTopTask(this);
	Handler scrollHandler = new Handler();

	void initialize() {
		// 80dp in pixels, e.g. 240px at a density of 3; buildTabs and scrollToTab work with this
		// same tab width.
		tabWidth = DensityUtil.dpToPx(getActivity(), 80.0F);
		// Tabs must be built first because buildPages creates one page per entry in tabItems.
		buildTabs();
		buildPages();
		// 监听内容加载情况
		tabReceiver = new HeightReceiver(this);
		// The receiver registered here is unregistered in onDestroy(), and the two calls must stay paired.
		IntentFilter filter = new IntentFilter("com.rensalia.chihaod.NotifyHeightReceiver");
		getActivity().registerReceiver(tabReceiver, filter);

		RefreshManager.getInstance().setSecondListener(this);
	}

	void buildTabs() {
		// 清除就的控件
		tabViews.clear();
		tabContainer.removeAllViews();
		tabItems.clear();
		List<MenuItem> items = MenuFactory.getInstance().buildMenuItems(UserSession.getInstance().getLastActive());
		tabItems.addAll(items);
		// fillWidth holds when the tabs together are narrower than the screen, and then the last
		// tab stretches to fill the rest; e.g. a 1080px screen with three 240px tabs gives the
		// last underline 1080 - 2 × 240 = 600px.
		boolean fillWidth = HcdApplication.screenWidth > tabItems.size() * DensityUtil.dpToPx(getActivity(), 80.0F);
		for (int i = 0; i < tabItems.size(); i++) {
			MenuItem item = (MenuItem) tabItems.get(i);
			View tabItemView;
			AQuery aq;
			if (i == tabItems.size() - 1 && fillWidth) {
				// 扩展布局
				tabItemView = LayoutInflater.from(getActivity()).inflate(R.layout.index_content_tab_item_auto, null);
				aq = new AQuery(tabItemView);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) aq.id(R.id.redline).getImageView().getLayoutParams();
				lp.width = HcdApplication.screenWidth - (tabItems.size() - 1) * DensityUtil.dpToPx(getActivity(), 80.0F);
				aq.id(R.id.redline).getImageView().setLayoutParams(lp);
			} else {
				tabItemView = LayoutInflater.from(getActivity()).inflate(R.layout.index_content_tab_item, null);
				aq = new AQuery(tabItemView);
			}

			if (i == 0) {
				// 默认选中
				aq.id(R.id.type_icon).image(item.getIconResOn());
				aq.id(R.id.type_name).textColor(getResources().getColor(R.color.red_ed6d00));
				aq.id(R.id.cursor).visible();
			} else {
				aq.id(R.id.type_icon).image(item.getIconRes());
				aq.id(R.id.type_name).textColor(getResources().getColor(R.color.gray));
				aq.id(R.id.cursor).gone();
			}
			aq.id(R.id.type_name).text(item.getName());
			tabItemView.setTag(i);
			tabItemView.setOnClickListener(tabClickListener);
			tabContainer.addView(tabItemView);
			tabViews.add(tabItemView);
		}
		scrollToTab(0);
	}

	void buildPages() {
		// 为每个标签创建内容Fragment
		contentFragments.clear();
		for (int i = 0; i < tabItems.size(); i++) {
			IndexContentFragment fragment = new IndexContentFragment();
			fragment.typeId = ((MenuItem) tabItems.get(i)).getId();
			contentFragments.add(fragment);
		}
		contentPager = new ProductPagerAdapter(getFragmentManager(), viewPager, contentFragments);
		contentPager.setListener(new ContentPageListener(this));
		// Every category page stays built and loaded, so an advert finds its dish in any of them.
		viewPager.setOffscreenPageLimit(contentFragments.size());
	}

	void scrollToTab(int index) {
		// 滚动到指定标签，使当前标签处于第三个位置
		scrollX = tabWidth * index;
		// Keeps the target tab third from the left: with 240px tabs, index 4 gives scrollX 960 and
		// a target of 960 - 480 = 480, leaving tabs 2, 3 and 4 in view; indexes 0 and 1 give -480,
		// which smoothScrollTo clamps to 0.
		scrollTarget = (index > 1 ? scrollX : 0) - tabWidth * 2;
		// Posted rather than run at once, so the scroll happens on a later pass of the handler's
		// message queue.
		scrollHandler.post(scrollToTabTask);
	}

	/**
	 * Field initialisers run at construction, before onCreateView can reach scrollToTab, so this
	 * task exists when it is posted.
	 */
	private Runnable scrollToTabTask = new ScrollToTabTask(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.index_content_fragment, container, false);
		ViewUtils.inject(this, v);

		initialize();
		return v;
	}

	// 标签点击事件
	View.OnClickListener tabClickListener = new TabClickListener(this);

	/**
	 * Restyles every tab, the selected one in the accent colour with its cursor shown and the rest
	 * grey, then scrolls the strip to it.
	 */
	void selectTab(int index) {
		for (int i = 0; i < tabViews.size(); i++) {
			MenuItem item = (MenuItem) tabItems.get(i);
			AQuery aq = new AQuery((View) tabViews.get(i));
			if (index == i) {
				aq.id(R.id.type_icon).image(item.getIconResOn());
				aq.id(R.id.type_name).textColor(getResources().getColor(R.color.red_ed6d00));
				aq.id(R.id.cursor).visible();
			} else {
				aq.id(R.id.type_icon).image(item.getIconRes());
				aq.id(R.id.type_name).textColor(getResources().getColor(R.color.gray));
				aq.id(R.id.cursor).gone();
			}
		}
		scrollToTab(index);
	}

	void setPagerHeight(int height) {
		// The pager is at least the screen height minus 225dp; e.g. 1920px with 225dp = 675px
		// gives 1245, so a request of 0 or 900 becomes 1245 and 2000 stays 2000.
		int minHeight = HcdApplication.screenHeight - DensityUtil.dpToPx(getActivity(), 225.0F);
		height = height > minHeight ? height : minHeight;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
		// Layout params are reapplied only when the height changes, avoiding a new layout request
		// for the same value.
		if (lp.height != height) {
			lp.height = height;
			viewPager.setLayoutParams(lp);
		}
	}

	@Override
	public void onRefreshStart() {
		// Only the currently shown category reloads; other pages keep their data.
		IndexContentFragment contentFragment = ((IndexContentFragment) contentFragments.get(viewPager.getCurrentItem()));
		contentFragment.loadPlan();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(tabReceiver);
	}
}
