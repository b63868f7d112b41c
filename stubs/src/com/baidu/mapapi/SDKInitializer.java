/*
 * Stand-in for Baidu Map SDK v3 SDKInitializer: remembers the application context. getContext() is this
 * stand-in's own accessor, used by BitmapDescriptorFactory.fromResource to read the app's drawables.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context appContext;

	public static void initialize(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static Context getContext() {
		if (appContext == null) {
			throw new IllegalStateException("SDKInitializer.initialize(Context) has not been called");
		}
		return appContext;
	}
}
