/*
 * Holds preference key names shared across the app.
 */
package com.rensalia.chihaod.apptool;

public class SettingKeys {

	/**
	 * 当前使用的收货地址（JSON）
	 */
	public static final String useAddressKey = "useAddress";
}
