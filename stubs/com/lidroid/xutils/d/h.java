// Stand-in for xUtils 2's response info (obfuscated name d.h), which no registry serves.
package com.lidroid.xutils.d;

public class h {
	/** The result: the reply text for requests, the written File for downloads. */
	public final Object a;
	/** Length of the reply body in bytes. */
	public final long g;

	public h(Object result, long contentLength) {
		this.a = result;
		this.g = contentLength;
	}
}
