// Stand-in for xUtils 2's HttpRequest, of which the app uses only the HTTP method enum; no registry serves xUtils.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
