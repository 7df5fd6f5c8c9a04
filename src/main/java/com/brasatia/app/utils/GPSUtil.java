package com.brasatia.app.utils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

/**
 * Converts points between GPS coordinates and the map's.
 */
public class GPSUtil {

	/**
	 * Whether the location client found a position. A failed attempt has another type and no usable
	 * coordinates or address.
	 */
	public static boolean isFix(BDLocation location) {
		int type = location.getLocType();
		return type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
				|| type == BDLocation.TypeOffLineLocation || type == BDLocation.TypeCacheLocation;
	}

	public static LatLng convertGPSToBaidu(LatLng gps) {
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(gps);
		return converter.convert();
	}

	/**
	 * The inverse of convertGPSToBaidu: the GPS point that converts to the given map point, found
	 * by correcting the guess with the conversion's offset twice.
	 */
	public static LatLng convertBaiduToGPS(LatLng baidu) {
		LatLng guess = baidu;
		for (int i = 0; i < 2; i++) {
			LatLng back = convertGPSToBaidu(guess);
			guess = new LatLng(guess.latitude - (back.latitude - baidu.latitude),
					guess.longitude - (back.longitude - baidu.longitude));
		}
		return guess;
	}
}
