package com.bririvo.zongshen.util;

import com.bririvo.util.PathMap;

/**
 * 请求结果回调：success收到服务器返回的原始JSON
 */
public abstract class HttpPathMapResp extends com.bririvo.kits.http.HttpPathMapResp {

	@Override
	public abstract void success(String json);

	@Override
	public void success(PathMap result) {
	}
}
