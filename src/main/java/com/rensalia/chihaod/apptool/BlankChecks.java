/*
 * Static string checks for input: blank and empty tests over varargs, an 11 digit mobile pattern
 * and an int parse test.
 */
package com.rensalia.chihaod.apptool;

/**
 * 字符串判空工具
 */
public class BlankChecks {

	private static boolean blank(String s) {
		// Trim makes whitespace count as blank, e.g. "  " gives true.
		return s == null || s.trim().length() == 0;
	}

	/**
	 * 任意一个为null、空串或只含空白时返回true（字符串"null"不算空）；数组本身为null也返回true
	 */
	public static boolean isBlank(String... strs) {
		if (strs == null) {
			return true;
		}
		for (String s : strs) {
			if (blank(s)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 全部为null或空白时才返回true
	 */
	public static boolean allBlank(String... strs) {
		if (strs == null) {
			return true;
		}
		for (String s : strs) {
			if (!blank(s)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 任意一个为null或空串时返回true，只判断是否为空，不检查格式
	 */
	public static boolean hasEmpty(String... strs) {
		if (strs == null) {
			return true;
		}
		for (String s : strs) {
			// There is no trim here, so "  " is not empty and gives false.
			if (s == null || s.length() == 0) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * 11位、以1开头的手机号码
	 */
	public static boolean isMobileNumber(String mobile) {
		return mobile != null && mobile.matches("^1\\d{10}$");
	}

	/**
	 * 能否转成整数
	 */
	public static boolean isValidNumber(String str) {
		try {
			// Null, " 12" and values past the int range such as 2147483648 all throw
			// NumberFormatException and give false.
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
