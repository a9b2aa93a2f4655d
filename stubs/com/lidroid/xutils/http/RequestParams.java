// Stand-in for xUtils 2's RequestParams, which no registry serves.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

public class RequestParams {
	HttpEntity entity;
	String contentType;

	/** Sets the request body. */
	public void setBodyEntity(HttpEntity entity) {
		this.entity = entity;
	}

	/** Sets the Content-Type header sent with the request (it wins over the body's own type). */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public HttpEntity getEntity() {
		return entity;
	}

	public String getContentType() {
		return contentType;
	}
}
