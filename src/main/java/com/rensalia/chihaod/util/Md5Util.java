/*
 * Hashes a string with MD5 and returns the digest as lowercase hex, two characters per byte, so 32
 * characters in all.
 */
package com.rensalia.chihaod.util;

import java.security.MessageDigest;

public class Md5Util {

	private static final String[] HEX_DIGITS = new String[] { "0", "1", "2",
		"3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	private static String byteToHex(byte b) {
		int n = b;
		// Maps the signed byte to 0..255, e.g. -1 becomes 255, which gives "ff".
		if (n < 0)
			n += 256;
		int d1 = n / 16;
		int d2 = n % 16;
		return HEX_DIGITS[d1] + HEX_DIGITS[d2];
	}

	public static String md5(String source, String enc) {
		String md5 = null;
		try {
			md5 = new String(source);
			MessageDigest md = MessageDigest.getInstance("MD5");
			// With no encoding given, the platform default charset encodes the text.
			if (null == enc || "".equals(enc)) {
				md5 = bytesToHex(md.digest(md5.getBytes()));
			} else {
				md5 = bytesToHex(md.digest(md5.getBytes(enc)));
			}
		} catch (Exception e) {
		}
		return md5;
	}

	private static String bytesToHex(byte[] key) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < key.length; i++)
			sb.append(byteToHex(key[i]));

		return sb.toString();
	}
}
