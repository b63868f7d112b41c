/* Stand-in for Baidu Map SDK v3 OverlayOptions: describes an overlay; BaiduMap.addOverlay builds it. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay build();
}
