/* Stand-in for xUtils 2 BitmapDisplayConfig: passed to BitmapLoadCallBack.onLoadCompleted; the app reads nothing from it. */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
