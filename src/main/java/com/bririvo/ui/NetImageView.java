/*
 * ImageView that downloads and decodes an image on a shared three-thread pool and sets it on the
 * main thread. mUrl records the latest requested address, so when loads overlap only the result
 * for the most recent one is shown. A failed download leaves the current image in place.
 */
package com.bririvo.ui;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 从网络加载图片的ImageView
 */
public class NetImageView extends ImageView {

	/**
	 * At most three downloads run at once across all instances; further ones wait in the pool's
	 * queue.
	 */
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);

	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private String mUrl;

	public NetImageView(Context context) {
		super(context);
	}

	public NetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 异步加载图片
	 * 
	 * @param url
	 *            图片的完整地址
	 */
	public void load(final String url) {
		// Recorded before the download starts; the main-thread callback compares its own url
		// against this value.
		mUrl = url;
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					// decodeStream returns null for data it cannot decode, which is then handled
					// like a failed download.
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap loaded = bitmap;
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						// A later load() for another url wins.
						if (loaded != null && url.equals(mUrl)) {
							setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}
}
