/* Stand-in for Baidu Map SDK v3 MapStatusUpdateFactory: builds a MapStatusUpdate that moves the map to a status. */
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}
}
