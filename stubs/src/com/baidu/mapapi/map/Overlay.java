/* Stand-in for Baidu Map SDK v3 Overlay: base of what BaiduMap.addOverlay puts on the map. */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
