/* Stand-in for Baidu Map SDK v3 DistanceUtil: great-circle distance in metres (haversine, earth radius 6371000 m). */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {

	private static final double EARTH_RADIUS = 6371000d;

	public static double getDistance(LatLng p1, LatLng p2) {
		double lat1 = Math.toRadians(p1.latitude);
		double lat2 = Math.toRadians(p2.latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(p2.longitude - p1.longitude);
		double sLat = Math.sin(dLat / 2);
		double sLng = Math.sin(dLng / 2);
		double a = sLat * sLat + Math.cos(lat1) * Math.cos(lat2) * sLng * sLng;
		return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(Math.max(0d, 1 - a)));
	}
}
