// Stand-in for xUtils 2's request parameters (obfuscated name d.f), which no registry serves.
package com.lidroid.xutils.d;

import org.apache.http.HttpEntity;

public class f {
	HttpEntity entity;
	String contentType;

	/** Sets the request body. */
	public void a(HttpEntity entity) {
		this.entity = entity;
	}

	/** Sets the Content-Type header sent with the request (it wins over the body's own type). */
	public void a(String contentType) {
		this.contentType = contentType;
	}

	public HttpEntity getEntity() {
		return entity;
	}

	public String getContentType() {
		return contentType;
	}
}
