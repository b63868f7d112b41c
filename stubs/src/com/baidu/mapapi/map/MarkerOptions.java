/* Stand-in for Baidu Map SDK v3 MarkerOptions: chainable description of a Marker. draggable and zIndex only matter to a renderer and are kept unused. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	private LatLng position;
	private BitmapDescriptor icon;
	private boolean draggable;
	private int zIndex;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	@Override
	Overlay build() {
		if (position == null) {
			throw new IllegalArgumentException("MarkerOptions: position is not set");
		}
		return new Marker(position, icon);
	}
}
