/*
 * Stand-in for Baidu LocSDK 4.x LocationClient: reports the device's location from Android's
 * LocationManager (the application context's). start() registers for updates from the GPS provider
 * (when setOpenGps(true), else the network provider) every scan span ms on the main looper, and also
 * delivers the last known fix if there is one; requestLocation() delivers the last known fix; stop()
 * removes the updates. Each fix goes to the registered listeners as onReceiveLocation(BDLocation).
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener systemListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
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
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option != null ? option : new LocationClientOption();
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		LocationManager lm = manager();
		if (lm == null) {
			return;
		}
		try {
			lm.requestLocationUpdates(provider(), Math.max(0, option.scanSpan), 0f, systemListener,
					Looper.getMainLooper());
		} catch (SecurityException e) {
		} catch (IllegalArgumentException e) {
			// the provider does not exist on this device
		}
		postLastKnown();
	}

	public void stop() {
		if (!started) {
			return;
		}
		started = false;
		LocationManager lm = manager();
		if (lm != null) {
			try {
				lm.removeUpdates(systemListener);
			} catch (SecurityException e) {
			}
		}
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		if (started) {
			postLastKnown();
		}
	}

	private String provider() {
		return option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
	}

	private LocationManager manager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private void postLastKnown() {
		LocationManager lm = manager();
		if (lm == null) {
			return;
		}
		final Location last;
		try {
			last = lm.getLastKnownLocation(provider());
		} catch (SecurityException e) {
			return;
		} catch (IllegalArgumentException e) {
			return;
		}
		if (last != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					deliver(last);
				}
			});
		}
	}

	private void deliver(Location location) {
		if (!started) {
			return;
		}
		BDLocation bd = new BDLocation(location.getLatitude(), location.getLongitude());
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
			l.onReceiveLocation(bd);
		}
	}
}
