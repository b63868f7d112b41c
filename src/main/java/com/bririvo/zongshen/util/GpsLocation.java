package com.bririvo.zongshen.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * 定位：取一次当前位置
 */
public class GpsLocation {

	/**
	 * 定位成功的回调
	 */
	public interface getLocation {
		void locationSuccess(Location location);
	}

	/**
	 * 取一次位置：有最近的位置时直接回调，否则请求一次定位，在界面线程回调
	 * 
	 * @param context
	 * @param callBack
	 *            定位成功的回调
	 */
	public static void getLocation(Context context, final getLocation callBack) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last == null) {
			last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (last != null) {
			callBack.locationSuccess(last);
			return;
		}
		String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
				: LocationManager.NETWORK_PROVIDER;
		manager.requestSingleUpdate(provider, new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				callBack.locationSuccess(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		}, Looper.getMainLooper());
	}
}
