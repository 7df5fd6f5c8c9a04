package com.brasatia.app.meet;

/**
 * An iBeacon read from a Bluetooth LE advertisement: its proximity UUID, major and minor, and how
 * far away it seems from the signal strength.
 */
public class IBeacon {

	public static final int PROXIMITY_UNKNOWN = 0;
	public static final int PROXIMITY_IMMEDIATE = 1;
	public static final int PROXIMITY_NEAR = 2;
	public static final int PROXIMITY_FAR = 3;

	private String proximityUuid;
	private int major;
	private int minor;
	private int txPower;
	private int rssi;

	/**
	 * The beacon in an advertisement, found by the iBeacon prefix (0x02 0x15) after the Apple
	 * company id; null when the advertisement is not an iBeacon.
	 */
	public static IBeacon fromScanData(String address, byte[] scanData, int rssi) {
		if (scanData == null) {
			return null;
		}
		for (int start = 0; start + 25 <= scanData.length; start++) {
			if ((scanData[start] & 0xff) == 0x4c && (scanData[start + 1] & 0xff) == 0x00
					&& (scanData[start + 2] & 0xff) == 0x02 && (scanData[start + 3] & 0xff) == 0x15) {
				IBeacon b = new IBeacon();
				StringBuilder hex = new StringBuilder();
				for (int i = 0; i < 16; i++) {
					hex.append(String.format("%02X", scanData[start + 4 + i] & 0xff));
				}
				String h = hex.toString();
				b.proximityUuid = h.substring(0, 8) + "-" + h.substring(8, 12) + "-" + h.substring(12, 16) + "-"
						+ h.substring(16, 20) + "-" + h.substring(20);
				b.major = ((scanData[start + 20] & 0xff) << 8) | (scanData[start + 21] & 0xff);
				b.minor = ((scanData[start + 22] & 0xff) << 8) | (scanData[start + 23] & 0xff);
				b.txPower = scanData[start + 24];
				b.rssi = rssi;
				return b;
			}
		}
		return null;
	}

	public String getProximityUuid() {
		return proximityUuid;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	/** Estimated distance in metres. */
	public double getAccuracy() {
		if (rssi == 0) {
			return -1;
		}
		double ratio = rssi * 1.0 / txPower;
		return ratio < 1.0 ? Math.pow(ratio, 10) : 0.89976 * Math.pow(ratio, 7.7095) + 0.111;
	}

	public int getProximity() {
		double accuracy = getAccuracy();
		if (accuracy < 0) {
			return PROXIMITY_UNKNOWN;
		}
		return accuracy < 0.5 ? PROXIMITY_IMMEDIATE : accuracy <= 4.0 ? PROXIMITY_NEAR : PROXIMITY_FAR;
	}
}
