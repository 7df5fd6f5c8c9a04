package com.baidu.location;

/**
 * Stand-in for the Baidu map SDK (a renderer, not available here): told of each position fix.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
