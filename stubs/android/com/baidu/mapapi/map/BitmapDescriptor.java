package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (a renderer, not available here): the picture of a marker or info window.
 */
public class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
