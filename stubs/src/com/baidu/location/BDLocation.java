/* Stand-in for Baidu LocSDK 4.x BDLocation: one location fix (latitude/longitude in degrees, as Android's LocationManager gives them). */
package com.baidu.location;

public class BDLocation {

	private double latitude;
	private double longitude;

	public BDLocation() {
	}

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
