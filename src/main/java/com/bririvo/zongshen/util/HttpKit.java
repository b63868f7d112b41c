package com.bririvo.zongshen.util;

/**
 * 应用的请求入口，与库的HttpKit相同，回调用util.HttpPathMapResp拿到原始返回内容
 */
public class HttpKit extends com.bririvo.kits.http.HttpKit {

	public static HttpKit create() {
		return new HttpKit();
	}
}
