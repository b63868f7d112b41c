/*
 * Sets the WebView's default font size to 16 and wraps an HTML fragment in a page with a fixed
 * device-width viewport and full-width images.
 */
package com.bririvo.zongshen.util;

import android.webkit.WebView;

/**
 * 网页显示设置
 */
public class WebViewSetting {

	/**
	 * 设置WebView的字体，并把内容包成适合手机宽度的网页：不能缩放，图片宽度与屏幕相同
	 * 
	 * @param html
	 *            网页内容
	 * @param webView
	 *            显示的WebView
	 * @return 完整的网页
	 */
	public static String setWebHtml(String html, WebView webView) {
		webView.getSettings().setDefaultFontSize(16);
		// A null html is joined in as the text "null".
		return "<html>"
				+ "<head>"
				+ "<meta name='viewport' content='width=device-width,initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no'/>"
				+ "<style>img{width:100%;height:auto;}</style>"
				+ "</head>"
				+ "<body>"
				+ html
				+ "</body>"
				+ "</html>";
	}
}
