/*
 * Asks the server for the newest app build and offers it for download. checkNow reads the
 * installed version, sends a GET to the version endpoint through HttpKit, and compares version
 * codes in the reply; a newer code opens a dialog whose confirm button opens the returned url.
 * Toasts for "already newest" and for request errors are shown only on manual checks.
 * CheckVersionTask keeps no state beyond its shared instance.
 */
package com.bririvo.zongshen.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;

/**
 * 应用更新：向服务器查询最新版本，比当前版本新时提示下载
 */
public class UpdateAppsService {

	/** 最新版本的接口：show_data为{version_code, version_name, description, url} */
	private static final String VERSION_URL = "System/Version/check/alt/json";

	/**
	 * 检查版本的任务
	 */
	public static class CheckVersionTask {

		/**
		 * Shared instance, created on the first call to instance() and reused afterwards.
		 */
		private static CheckVersionTask instance;

		public static CheckVersionTask instance() {
			if (instance == null) {
				instance = new CheckVersionTask();
			}
			return instance;
		}

		/**
		 * 立即检查
		 * 
		 * @param context
		 *            显示提示框的界面
		 * @param isAuto
		 *            自动检查：已是最新版本或检查失败时不提示
		 */
		public void checkNow(final Context context, final boolean isAuto) throws PackageManager.NameNotFoundException {
			// Read before the request, so a missing package throws NameNotFoundException to the
			// caller and nothing is sent.
			final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			HttpKit.create().get(context, VERSION_URL, null, new HttpPathMapResp() {

				@Override
				public void success(PathMap result) {
					PathMap version = result.getPathMap("show_data");
					// version_code must be an integer string; e.g. server 12 against installed 11
					// shows the dialog, while 11 or lower counts as up to date.
					int code = Integer.parseInt(version.getString("version_code"));
					if (code > info.versionCode) {
						showUpdate(context, version);
					} else if (!isAuto) {
						Toast.makeText(context, "当前已是最新版本" + info.versionName, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void fail(HttpError err) {
					if (!isAuto) {
						// Manual checks show the HTTP error's message; automatic checks fail
						// silently.
						Toast.makeText(context, err.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		/**
		 * 提示有新版本，确定后打开下载地址
		 */
		private void showUpdate(final Context context, final PathMap version) {
			// The negative button has no listener, so it only closes the dialog.
			new AlertDialog.Builder(context).setTitle("发现新版本" + version.getString("version_name"))
					.setMessage(version.getString("description"))
					.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// ACTION_VIEW on the returned url lets the system choose an app to
							// open it.
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getString("url"))));
						}
					}).setNegativeButton("以后再说", null).show();
		}
	}
}
