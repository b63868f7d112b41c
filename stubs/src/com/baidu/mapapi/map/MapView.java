/*
 * Stand-in for Baidu Map SDK v3 MapView: a renderer stand-in. It inflates from XML, owns a BaiduMap that
 * keeps the map's state, and draws only a plain light background (no tiles, no markers).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
		// nothing to resume: there is no render thread
	}

	public void onPause() {
		// nothing to pause: there is no render thread
	}

	public void onDestroy() {
		map.clear();
	}
}
