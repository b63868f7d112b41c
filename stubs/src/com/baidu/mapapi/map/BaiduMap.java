/*
 * Stand-in for Baidu Map SDK v3 BaiduMap: keeps the map's state (status, my-location layer, overlays,
 * marker click listener) without drawing it. Two members are this stand-in's own: clickMarker(Marker)
 * stands in for a user's tap on a marker (it calls the registered OnMarkerClickListener), and
 * getOverlays(), getMapStatus() and getLocationData() stand in for seeing what the map shows.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private OnMarkerClickListener markerClickListener;
	private MapStatus mapStatus = new MapStatus.Builder().build();
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData myLocationData;

	BaiduMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		this.myLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		this.myLocationData = data;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update != null && update.status != null) {
			this.mapStatus = update.status;
		}
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.build();
		overlays.add(overlay);
		return overlay;
	}

	public void hideInfoWindow() {
		// No InfoWindow is ever shown by this stand-in, so there is nothing to hide.
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	/** A user's tap on a marker: returns what the listener returns, false if none or not on the map. */
	public boolean clickMarker(Marker marker) {
		if (markerClickListener == null || !overlays.contains(marker)) {
			return false;
		}
		return markerClickListener.onMarkerClick(marker);
	}

	/** The overlays on the map, in the order they were added. */
	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	/** The location the my-location layer shows, or null when the layer is off or has no data. */
	public MyLocationData getLocationData() {
		return myLocationEnabled ? myLocationData : null;
	}

	void clear() {
		overlays.clear();
		markerClickListener = null;
	}
}
