/*
 * Callback for HttpKit: the raw body arrives in success(String), which parses it to a PathMap and
 * either passes it on to success(PathMap) or turns a bad body or status into fail.
 */
package com.bririvo.kits.http;

import com.bririvo.util.PathMap;

/**
 * 请求结果回调，在界面线程中调用
 */
public abstract class HttpPathMapResp {

	/**
	 * 为true时不检查status，整个返回都交给success
	 */
	boolean fullBack;

	/**
	 * 收到服务器返回的内容。默认解析为PathMap：status不是200时回调fail
	 */
	public void success(String body) {
		PathMap result;
		try {
			// A body that is not a JSON object goes to fail and never reaches success(PathMap).
			result = new PathMap(body);
		} catch (Exception e) {
			fail(new HttpError("获取服务器返回数据异常"));
			return;
		}
		String status = result.getString("status");
		// A missing status (getString gives "") passes, as does "200"; e.g. status 500 with
		// message "x" calls fail with "x".
		if (!fullBack && !"".equals(status) && !"200".equals(status)) {
			String message = result.getString("message");
			fail(new HttpError("".equals(message) ? "服务器异常" : message));
			return;
		}
		success(result);
	}

	public abstract void success(PathMap result);

	public abstract void fail(HttpError err);
}
