/*
 * Single shared manager for the side menu. init stores the menu view and callback, binds one click
 * listener to each item and marks the current page. A click or selectOrder then marks the page,
 * hides the menu and passes the MenuPage to the callback. init must run before the other calls,
 * since they use the stored view.
 */
package com.rensalia.chihaod.menu;

import android.content.Context;
import android.view.View;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.index.callback.DataCallback;

/**
 * 左侧菜单：首页、餐厅、订单、我的
 */
public class LeftMenuManager {

	private static LeftMenuManager instance;

	private View leftMenu;
	private DataCallback callback;

	/** 菜单项的id，按MenuPage的顺序 */
	private static final int[] ITEM_IDS = { R.id.menu_index, R.id.menu_merchant, R.id.menu_order, R.id.menu_user };

	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for (MenuPage page : MenuPage.values()) {
				// ITEM_IDS is indexed by ordinal, e.g. ORDER has ordinal 2 and matches
				// R.id.menu_order.
				if (ITEM_IDS[page.ordinal()] == v.getId()) {
					select(page);
				}
			}
		}
	};

	public static LeftMenuManager getInstance() {
		if (instance == null) {
			instance = new LeftMenuManager();
		}
		return instance;
	}

	public void init(View leftMenu, MenuPage current, DataCallback callback) {
		this.leftMenu = leftMenu;
		this.callback = callback;
		for (int id : ITEM_IDS) {
			leftMenu.findViewById(id).setOnClickListener(itemClickListener);
		}
		setCurrent(current);
	}

	/**
	 * 显示菜单
	 */
	public void openMenu(Context context) {
		leftMenu.setVisibility(View.VISIBLE);
	}

	/**
	 * 等同于在菜单中选择“订单”
	 */
	public void selectOrder() {
		select(MenuPage.ORDER);
	}

	/**
	 * 选中某页：标记为当前页，收起菜单，通知回调切换页面
	 */
	private void select(MenuPage page) {
		setCurrent(page);
		leftMenu.setVisibility(View.GONE);
		callback.onData(page);
	}

	private void setCurrent(MenuPage page) {
		for (MenuPage each : MenuPage.values()) {
			// Only the given page's item is marked selected; all others are cleared.
			leftMenu.findViewById(ITEM_IDS[each.ordinal()]).setSelected(each == page);
		}
	}
}
