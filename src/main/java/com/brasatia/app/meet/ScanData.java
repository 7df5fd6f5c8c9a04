package com.brasatia.app.meet;

import android.bluetooth.BluetoothDevice;

/**
 * One Bluetooth LE scan result: the device, its signal strength and its advertisement.
 */
public class ScanData {

	public BluetoothDevice device;
	public int rssi;
	public byte[] scanRecord;

	public ScanData(BluetoothDevice device, int rssi, byte[] scanRecord) {
		this.device = device;
		this.rssi = rssi;
		this.scanRecord = scanRecord;
	}
}
