package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (a device service, not available here): told of each position fix.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
