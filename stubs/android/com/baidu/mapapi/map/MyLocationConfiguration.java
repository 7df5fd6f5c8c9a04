package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (a renderer, not available here): how the user's own position is drawn.
 */
public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
	}
}
