/*
 * Shows the given text as a short Toast in the given context.
 */
package com.bririvo.zongshen.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 信息提示操作实体
 * **/
public class UtilMessage {

	public static void hintMessage(Context context,String hintMessage){
		Toast.makeText(context, hintMessage, Toast.LENGTH_SHORT).show();
	}
}
