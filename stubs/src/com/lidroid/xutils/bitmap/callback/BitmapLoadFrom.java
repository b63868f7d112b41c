/* Stand-in for xUtils 2 BitmapLoadFrom: where a bitmap handed to onLoadCompleted came from. */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, DISK_CACHE, URI
}
