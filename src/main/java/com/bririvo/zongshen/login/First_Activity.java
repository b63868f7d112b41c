/*
 * Splash screen. onCreate starts a worker thread that waits three seconds and posts message 1 to
 * mHandler, which opens the main activity and finishes. In parallel, DownGg fetches "show_data"
 * from the server and loads its "img" into the background view. The switch is timed only by the
 * thread, so a slow or failed fetch does not delay it.
 */
package com.bririvo.zongshen.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.Apps;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.ZongShenMainActivity;
import com.bririvo.zongshen.util.UtilCachImage;

public class First_Activity extends BaseActivity {
	private ImageView img_bg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_image_layout);
		findviews();
		sleep(3000);
		DownGg();
	}

	private void findviews() {
		img_bg = (ImageView) findViewById(R.id.img_first_bg);
	}

	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there, and startActivity and finish are called from the UI thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 is the only case handled, and it is the one sent by sleep().
			case 1:
				startActivity(new Intent(First_Activity.this, ZongShenMainActivity.class));
				finish();
				break;

			default:
				break;
			}
		};

	};

	private void DownGg() {

		HttpKit.create().get("/System/Images/index/alt/json", null,
				new HttpPathMapResp() {

					@Override
					public void success(PathMap result) {
						PathMap map = result.getPathMap("show_data");
						UtilCachImage.newInstance(Apps.imageUrl()).loadImgaview(
								map.getString("img"), img_bg);
					}

					@Override
					public void fail(HttpError result) {
					}
				});

	}

	/**
	 * times is in milliseconds. For example, sleep(3000) waits three seconds on the worker thread
	 * before sending the message to the main-thread handler.
	 */
	private void sleep(final int times) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(times);
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
				}
			}
		}).start();
	}
}
