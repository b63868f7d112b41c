/*
 * Checked exception carrying only a message, handed to HttpPathMapResp.fail for network, server or
 * status failures.
 */
package com.bririvo.kits.http;

/**
 * 请求失败：网络错误、服务器错误或返回的status不是200
 */
public class HttpError extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpError(String message) {
		super(message);
	}
}
