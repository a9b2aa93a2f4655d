// Stand-in for xUtils 2's request callback (obfuscated name d.a.d), which no registry serves.
// HttpUtils calls every method on the main thread.
package com.lidroid.xutils.d.a;

import com.lidroid.xutils.c.b;
import com.lidroid.xutils.d.h;

public abstract class d {

	/** The request starts. */
	public void a() {
	}

	/** Progress: total bytes (-1 when unknown), bytes so far, whether they are being sent. */
	public void a(long total, long current, boolean isUploading) {
	}

	/** The request succeeded (2xx). */
	public abstract void a(h responseInfo);

	/** The request failed; msg is the reply body when the server answered, else the error text. */
	public abstract void a(b error, String msg);
}
