package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (a device service, not available here): one position fix, with its accuracy and address,
 * or a failed attempt, told apart by its type.
 */
public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeCacheLocation = 65;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;

	private final int locType;

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String addrStr;
	private final String city;

	public BDLocation(int locType, double latitude, double longitude, float radius, String addrStr, String city) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.addrStr = addrStr;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}
}
