package com.bririvo.zongshen.util;

import com.bririvo.kits.Apps;

/**
 * 解析服务器返回的网页内容
 */
public class webViewAnalyze {

	/**
	 * 图片的相对地址前加上图片服务器地址
	 * 
	 * @param html
	 *            服务器返回的网页内容
	 * @return 可以直接显示的网页内容
	 */
	public static String Analyze(String html) {
		if (html == null) {
			return "";
		}
		// src="Uploads/a.png" 或 src="/Uploads/a.png" 改为完整地址，http开头的不变
		return html.replaceAll("(?i)(<img[^>]*?\\ssrc=[\"'])(?!https?:|data:)/?", "$1" + Apps.imageUrl());
	}
}
