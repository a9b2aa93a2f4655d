// Stand-in for xUtils 2's HTTP exception (obfuscated name c.b), which no registry serves.
package com.lidroid.xutils.c;

public class b extends Exception {

	public b(String message) {
		super(message);
	}

	public b(String message, Throwable cause) {
		super(message, cause);
	}
}
