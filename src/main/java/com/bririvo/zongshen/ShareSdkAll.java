package com.bririvo.zongshen;

import android.content.Context;
import android.content.Intent;

/**
 * 一键分享：通过系统的分享列表分享标题、图片地址和链接
 */
public class ShareSdkAll {

	/**
	 * 显示分享列表
	 * 
	 * @param context
	 *            可以是Application的Context
	 * @param silent
	 *            是否直接分享
	 * @param platform
	 *            指定的平台，null为全部
	 * @param title
	 *            标题，可以为null
	 * @param imageUrl
	 *            图片地址
	 * @param url
	 *            链接
	 */
	public static void showShare(Context context, boolean silent, String platform, String title, String imageUrl,
			String url) {
		StringBuilder text = new StringBuilder();
		if (title != null) {
			text.append(title).append("\n");
		}
		text.append(imageUrl).append("\n").append(url);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		if (title != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		Intent chooser = Intent.createChooser(intent, "分享到");
		chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
