/*
 * Callback for each scanned device, with its signal strength and raw advertisement bytes.
 */
package com.ixreno.meisen.aplay.service;

import android.bluetooth.BluetoothDevice;

public interface BleScanCallback{
	void onScan(BluetoothDevice bleDevice, int rssi, byte[] scanRecord);
}
