/* Stand-in for Baidu Map SDK v3 MapStatusUpdate: a change of map status for BaiduMap.setMapStatus. */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
