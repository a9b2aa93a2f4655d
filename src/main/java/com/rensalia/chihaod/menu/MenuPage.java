/*
 * Side menu pages; LeftMenuManager indexes its item ids by this order.
 */
package com.rensalia.chihaod.menu;

/**
 * 侧边菜单的页面，顺序与current_type 0~3一致
 */
public enum MenuPage {
	INDEX, MERCHANT, ORDER, USERCENTER
}
