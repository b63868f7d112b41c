/*
 * Stand-in for Baidu LocSDK 4.x LocationClientOption: the settings LocationClient reads. openGps picks
 * the GPS provider (else the network provider) and scanSpan is the update interval in ms. Address,
 * coordinate type, cache and POI settings are kept but have no effect: fixes come from Android's
 * LocationManager as they are (no bd09ll conversion, no POI search).
 */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	int scanSpan;
	String addrType;
	String coorType;
	boolean disableCache;
	int poiNumber;
	float poiDistance;
	boolean poiExtraInfo;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void disableCache(boolean disableCache) {
		this.disableCache = disableCache;
	}

	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}

	public void setPoiDistance(float poiDistance) {
		this.poiDistance = poiDistance;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}
}
