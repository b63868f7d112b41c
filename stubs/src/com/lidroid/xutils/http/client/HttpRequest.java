/* Stand-in for xUtils 2 HttpRequest: only its nested HttpMethod enum is used, to pick GET or POST in HttpUtils.send. */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
