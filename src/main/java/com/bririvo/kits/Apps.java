/*
 * Holds the API and image base addresses as static strings read from string resources through a
 * remembered context; load stores the context and reads them, and init rereads them. Until load
 * has run with a context, apiUrl and imageUrl return null.
 */
package com.bririvo.kits;

import android.content.Context;

import com.bririvo.zongshen.R;

/**
 * 接口地址和图片地址，取自应用的地址配置（http_app_url、http_img_url）
 */
public class Apps {

	private static Context sContext;
	private static String sApiUrl;
	private static String sImageUrl;

	/**
	 * 记下应用的Context，地址从它的配置读取
	 */
	public static void load(Context context) {
		sContext = context;
		init();
	}

	/**
	 * 读取接口地址和图片地址
	 */
	public static void init() {
		// Without a stored context, init leaves the earlier values unchanged.
		if (sContext != null) {
			sApiUrl = sContext.getString(R.string.http_app_url);
			sImageUrl = sContext.getString(R.string.http_img_url);
		}
	}

	/**
	 * 接口地址，以"/"结尾
	 */
	public static String apiUrl() {
		return sApiUrl;
	}

	/**
	 * 图片地址，图片的相对路径接在它后面
	 */
	public static String imageUrl() {
		return sImageUrl;
	}
}
