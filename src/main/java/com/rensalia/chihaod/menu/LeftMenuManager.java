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

	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_index:
				select(MenuPage.INDEX);
				break;
			case R.id.menu_merchant:
				select(MenuPage.MERCHANT);
				break;
			case R.id.menu_order:
				select(MenuPage.ORDER);
				break;
			case R.id.menu_user:
				select(MenuPage.USERCENTER);
				break;
			default:
				break;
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
		leftMenu.findViewById(R.id.menu_index).setOnClickListener(itemClickListener);
		leftMenu.findViewById(R.id.menu_merchant).setOnClickListener(itemClickListener);
		leftMenu.findViewById(R.id.menu_order).setOnClickListener(itemClickListener);
		leftMenu.findViewById(R.id.menu_user).setOnClickListener(itemClickListener);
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
		leftMenu.findViewById(R.id.menu_index).setSelected(page == MenuPage.INDEX);
		leftMenu.findViewById(R.id.menu_merchant).setSelected(page == MenuPage.MERCHANT);
		leftMenu.findViewById(R.id.menu_order).setSelected(page == MenuPage.ORDER);
		leftMenu.findViewById(R.id.menu_user).setSelected(page == MenuPage.USERCENTER);
	}
}
