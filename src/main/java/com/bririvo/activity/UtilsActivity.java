/*
 * Base activity that, on each creation, hands the application context to Apps so the API and image
 * base addresses are read before subclasses run, and shows short toasts.
 */
package com.bririvo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.bririvo.kits.Apps;

/**
 * 工具Activity：提示信息，并让Apps读取应用的地址配置
 */
public class UtilsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passes the application context rather than this activity, so the static field in Apps
		// does not hold an activity.
		Apps.load(getApplicationContext());
	}

	/**
	 * 显示提示信息
	 * 
	 * @param msg
	 *            提示内容
	 */
	public void showToastMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
