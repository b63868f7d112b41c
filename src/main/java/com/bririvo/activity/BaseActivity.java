/*
 * Base screen that registers each created activity in the shared ExitApplication list and removes
 * it on destroy, so an exit can finish every open screen. It adds HttpError toasts on top of
 * UtilsActivity's string toast, and one lazily created progress dialog that startLoading shows and
 * stopLoadAndHide dismisses.
 */
package com.bririvo.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.bririvo.kits.ExitApplication;
import com.bririvo.kits.http.HttpError;

/**
 * 所有界面的基类：登记到ExitApplication，显示请求错误和加载提示
 */
public class BaseActivity extends UtilsActivity {

	private ProgressDialog mLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().getActivityList().add(this);
	}

	@Override
	protected void onDestroy() {
		// Dismisses a still-showing dialog before the activity goes away, then unregisters the
		// activity before the superclass teardown runs.
		stopLoadAndHide(0);
		ExitApplication.getInstance().getActivityList().remove(this);
		super.onDestroy();
	}

	/**
	 * 显示请求错误信息
	 */
	public void showToastMessage(HttpError err) {
		showToastMessage(err.getMessage());
	}

	/**
	 * 显示加载提示
	 * 
	 * @param type
	 *            提示类型，0为默认
	 */
	public void startLoading(int type) {
		// The dialog is created once per activity and reused on later calls; the type argument is
		// not read here.
		if (mLoading == null) {
			mLoading = new ProgressDialog(this);
			mLoading.setMessage("正在加载...");
		}
		mLoading.show();
	}

	/**
	 * 关闭加载提示
	 */
	public void stopLoadAndHide(int type) {
		if (mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
		}
	}
}
