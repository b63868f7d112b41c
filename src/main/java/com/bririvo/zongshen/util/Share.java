/*
 * Opens the system share chooser for plain text, titled in Chinese; the chosen app receives the
 * text as EXTRA_TEXT.
 */
package com.bririvo.zongshen.util;

import android.app.Activity;
import android.content.Intent;

/**
 * 系统分享
 */
public class Share {

	/**
	 * 通过系统的分享列表分享文字
	 * 
	 * @param activity
	 * @param text
	 *            分享的文字
	 */
	public static void share(Activity activity, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
