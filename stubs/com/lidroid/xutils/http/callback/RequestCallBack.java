// Stand-in for xUtils 2's RequestCallBack, which no registry serves.
// HttpUtils calls every method on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack {

	/** The request starts. */
	public void onStart() {
	}

	/** Progress: total bytes (-1 when unknown), bytes so far, whether they are being sent. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	/** The request succeeded (2xx). */
	public abstract void onSuccess(ResponseInfo responseInfo);

	/** The request failed; msg is the reply body when the server answered, else the error text. */
	public abstract void onFailure(HttpException error, String msg);
}
