// Stand-in for xUtils 2's ResponseInfo, which no registry serves.
package com.lidroid.xutils.http;

public class ResponseInfo {
	/** The result: the reply text for requests, the written File for downloads. */
	public final Object result;
	/** Length of the reply body in bytes. */
	public final long contentLength;

	public ResponseInfo(Object result, long contentLength) {
		this.result = result;
		this.contentLength = contentLength;
	}
}
