package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK (a renderer, not available here): converts a point from another coordinate system to the map's; here the systems are taken
 * as one, so the point comes back as it was given.
 */
public class CoordinateConverter {

	public enum CoordType {
		GPS, COMMON
	}

	private LatLng source;

	public CoordinateConverter from(CoordType type) {
		return this;
	}

	public CoordinateConverter coord(LatLng latLng) {
		source = latLng;
		return this;
	}

	public LatLng convert() {
		return source == null ? null : new LatLng(source.latitude, source.longitude);
	}
}
