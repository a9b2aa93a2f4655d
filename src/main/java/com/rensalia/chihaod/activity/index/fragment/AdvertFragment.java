/*
 * Shows the home-page advert carousel: it requests the advert list, keeps the reply in response
 * for the pager adapter and click listener, and builds one page plus one indicator dot per advert.
 * The refresh manager calls onRefreshStart to reload, and each reply or failure reports that this
 * part is done. A self-reposting task turns the pager every three seconds; it is restarted on each
 * new list and removed when the view is destroyed. With no adverts the fragment hides itself.
 */
package com.rensalia.chihaod.activity.index.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.index.event.RefreshManager;
import com.rensalia.chihaod.activity.index.event.StartListener;
import com.rensalia.chihaod.base.BaseFragment2;
import com.rensalia.chihaod.base.response.ResultObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页广告
 */
public class AdvertFragment extends BaseFragment2 implements StartListener {

	/**
	 * Both views are injected by ViewUtils.inject in onCreateView and are null before it runs.
	 */
	@ViewInject(R.id.advertViewPager)
	ViewPager advertPager;
	@ViewInject(R.id.pointLayout)
	RadioGroup pointLayout;

	/**
	 * Last successful advert reply, shared with AdvertPagerAdapter and AdvertClickListener; null
	 * until the first success.
	 */
	ResultObject response;

	/**
	 * Runs from onCreateView after injection, registering as the refresh manager's first listener
	 * and starting the first load.
	 */
	void initialize() {
		RefreshManager.getInstance().setFirstListener(this);
		loadAdverts();
	}

	/**
	 * Built at construction with this fragment; it reads the pager, dots and handler each time it
	 * runs.
	 */
	Runnable autoScrollTask = new AdvertAutoScroller(this);
	Handler handler = new Handler();

	@Override
	public void onRefreshStart() {
		loadAdverts();
	}

	/**
	 * 加载广告
	 */
	public void loadAdverts() {
		setLoadingEnabled(false);
		// Request id 99 is the one onSuccess matches; the parameter map stays empty.
		Map<String, String> params = new HashMap<String, String>();
		get(99, "advert/list", params);
	}

	void showAdverts() {
		// 如果没有设置广告，则返回
		if (response == null || response.getListMap().size() == 0)
			return;

		// Old pages and dots are cleared so a reload does not stack them.
		advertPager.removeAllViews();
		pointLayout.removeAllViews();
		// 只有一个广告时，隐藏选择点
		if (response.getListMap().size() != 1) {
			// 添加选择点
			for (int i = 0; i < response.getListMap().size(); i++) {
				ImageView pointView = (ImageView) LayoutInflater.from(getActivity()).inflate(
						R.layout.index_advert_point_item, null);
				pointLayout.addView(pointView);
			}
		}
		AdvertPagerAdapter pagerAdapter = new AdvertPagerAdapter(this);
		advertPager.setAdapter(pagerAdapter);

		AdvertPageListener pageListener = new AdvertPageListener(this);
		advertPager.setOnPageChangeListener(pageListener);

		// Highlights the first dot; with a single advert there are no dots and nothing changes.
		selectPoint(0);
		// A reload restarts the one scroll chain instead of adding another.
		handler.removeCallbacks(autoScrollTask);
		handler.postDelayed(autoScrollTask, 3000);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.index_advert_fragment, container, false);
		ViewUtils.inject(this, v);
		initialize();
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The scroll chain would otherwise keep turning the pager of a view that is gone.
		handler.removeCallbacks(autoScrollTask);
	}

	void selectPoint(int index) {
		for (int j = 0; j < pointLayout.getChildCount(); j++) {
			ImageView pointView = (ImageView) pointLayout.getChildAt(j);
			pointView.setSelected(j == index);
		}
	}

	@Override
	protected void onSuccess(int requestId, ResultObject res) {
		super.onSuccess(requestId, res);
		// 加载广告
		if (99 == requestId) {
			// 保存响应结果，给广告分页控件使用
			response = res;
			RefreshManager.getInstance().notifyPartDone();
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			// 如果没有广告，则隐藏该Fragment
			if (response.getListMap().size() == 0) {
				transaction.hide(this);
				transaction.commitAllowingStateLoss();
			} else {
				transaction.show(this);
				transaction.commitAllowingStateLoss();
				showAdverts();
			}
		}
	}

	@Override
	protected void onFailure(int requestId, ResultObject res) {
		RefreshManager.getInstance().notifyPartDone();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// 如果没有广告，则隐藏该Fragment
		if (response == null || response.getListMap().size() == 0) {
			transaction.hide(this);
			transaction.commitAllowingStateLoss();
		}
	}

}
