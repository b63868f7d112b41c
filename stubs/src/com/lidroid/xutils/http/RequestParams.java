/*
 * Stand-in for xUtils 2 RequestParams: collects query-string and form-body parameters for HttpUtils.send.
 * queryString() and bodyString() are this stand-in's own way of handing them to HttpUtils
 * (application/x-www-form-urlencoded, UTF-8).
 */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<String[]> query = new ArrayList<String[]>();
	private final List<String[]> body = new ArrayList<String[]>();

	public void addQueryStringParameter(String name, String value) {
		query.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		body.add(new String[] { name, value });
	}

	public String queryString() {
		return encode(query);
	}

	public String bodyString() {
		return encode(body);
	}

	private static String encode(List<String[]> pairs) {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] p : pairs) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p[0] == null ? "" : p[0], "UTF-8"));
				sb.append('=');
				sb.append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
