/*
 * Stand-in for Baidu push PushManager: the real push service can't be had, so startWork performs the
 * bind locally and hands the app's receiver the bind result, as the service would: a RECEIVE broadcast
 * to this package with method "method_bind", error_msg 0 and a JSON "content" whose response_params
 * (appid, channel_id, user_id) are derived from the api key, the package name and the device's
 * ANDROID_ID, so they stay the same for one app on one device. A missing api key binds nothing.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		if (apiKey == null || apiKey.length() == 0) {
			android.util.Log.w("PushManager", "startWork: no api key, not bound");
			return;
		}
		String pkg = context.getPackageName();
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String seed = apiKey + "|" + pkg + "|" + device;
		String appid = String.valueOf(id("app|" + apiKey).getMostSignificantBits() & 0x7FFFFFFFL);
		String channelId = String.valueOf(id("channel|" + seed).getMostSignificantBits() & Long.MAX_VALUE);
		String userId = String.valueOf(id("user|" + seed).getMostSignificantBits() & Long.MAX_VALUE);
		JSONObject content = new JSONObject();
		try {
			JSONObject params = new JSONObject();
			params.put("appid", appid);
			params.put("channel_id", channelId);
			params.put("user_id", userId);
			content.put("request_id", String.valueOf(UUID.randomUUID().getLeastSignificantBits() & Long.MAX_VALUE));
			content.put("response_params", params);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE");
		intent.setPackage(pkg);
		intent.putExtra("method", "method_bind");
		intent.putExtra("error_msg", 0);
		intent.putExtra("content", content.toString().getBytes(StandardCharsets.UTF_8));
		context.sendBroadcast(intent);
	}

	private static UUID id(String s) {
		return UUID.nameUUIDFromBytes(s.getBytes(StandardCharsets.UTF_8));
	}
}
