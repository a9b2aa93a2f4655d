package com.rensalia.chihaod.util;

import java.math.BigDecimal;

public class MathUtil {

	/**
	 * 提供精确的加法运算
	 *
	 * @param v1
	 *            被加数
	 * @param v2
	 *            加数
	 * @return 两个参数的和
	 */
	public static double add2(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}

	/**
	 * 提供精确的乘法运算
	 *
	 * @param v1	被乘数
	 * @param v2	乘数
	 * @return 两个参数的积
	 */
	public static double multiply2(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * 按数值逐段比较版本号，如1.10比1.9新
	 *
	 * @return v1比v2新时为正，旧时为负，相同时为0
	 */
	public static int compareVersion(String v1, String v2) {
		String[] s1 = v1.split("\\."), s2 = v2.split("\\.");
		for (int i = 0; i < Math.max(s1.length, s2.length); i++) {
			String a = i < s1.length ? s1[i] : "0", b = i < s2.length ? s2[i] : "0";
			int c = a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}


}
