package com.ixreno.meisen.aplay.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.ixreno.meisen.aplay.utils.MyHandler;
import com.ixreno.meisen.aplay.utils.Strings;

/**
 * While started, alternates starting and stopping an LE scan every scanPeriod ms on the handler.
 * With the default 3000 ms, the cycle is 3 s scanning, then 3 s idle.
 */
public class BleScanner implements Runnable {
	private final static String TAG = "BleScanner";
	private final static int DEFAULT_SCAN_PERIOD = 3 * 1000;

	private BleScanCallback callback;
	private int scanPeriod = DEFAULT_SCAN_PERIOD;
	private boolean isScan = false;
	private boolean isStart = false;
	private         MyHandler       handler;
	private final   BluetoothAdapter        adapter;
	private String[] filters = {"GSENSE", "LIGHTING"};

	/**
	 * Scan callback, invoked immediately after the scan finds a device
	 *
	 * @param callback receives the device, rssi and scan record
	 */
	public void setCallback(BleScanCallback callback) {
		this.callback = callback;
	}

	/**
	 * Sets the scanner's scanPeriod (unit ms)
	 *
	 * @param scanPeriod the continuous Bluetooth search time
	 *                   scanPeriod < 0 : default period
	 *                   scanPeriod >= 0 : scanPeriod ms
	 */
	public synchronized void setScanPeriod(final int scanPeriod) {
		this.scanPeriod = scanPeriod < 0 ? DEFAULT_SCAN_PERIOD : scanPeriod;
	}

	public boolean isScanning() {
		return isStart;
	}

	public BleScanner(Context context) {
		handler = new MyHandler(context);
		adapter = BlueToothUtils.getAdapter(context);
	}

	public synchronized void start() {
		if (isStart) return; //	避免重复定时执行 run
		isStart = true;
		handler.post(this);
	}

	public synchronized void stop() {
		if (!isStart) return;
		isStart = false;
		// Removing the pending run ends the cycle. The scan itself is stopped just after.
		handler.removeCallbacks(this);
		try {
			if (adapter != null && mLeScanCallback != null) adapter.stopLeScan(mLeScanCallback);
		} catch (Exception e) {
			Log.i(TAG, "蓝牙停止异常");
		} finally {
			isScan = false;
		}
		Log.i(TAG, "停止扫描");
	}

	private BluetoothAdapter.LeScanCallback mLeScanCallback;

	/**
	 * Holds the lock as stop() does, so a stop from another thread can't fall between a check and
	 * the repost below.
	 */
	@Override
	public synchronized void run() {
		// Already stopped: neither scan nor repost.
		if (!isStart) return;
		//蓝牙不允许，直接返回
		if (!adapter.isEnabled()) {
			// The cycle ends here, so isScanning() reports false and a later start() begins again.
			isStart = false;
			return;
		}

		if (!isScan) {
			synchronized (this) {
				Log.i(TAG, "开始扫描");

				// Created once and reused, so stopLeScan receives the same instance that
				// startLeScan registered.
				if (mLeScanCallback == null)
					mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
						@Override
						public void onLeScan(final BluetoothDevice device, final int rssi,
											 final byte[] scanRecord) {
							if (callback != null) callback.onScan(device, rssi, scanRecord);

						}
					};
				// isScan follows startLeScan's result. After a refused start, the next run tries
				// starting again instead of stopping.
				isScan = adapter.startLeScan(mLeScanCallback);
			}
		} else {
			synchronized (this) {
				Log.i(TAG, "停止扫描");
				try {
					if (mLeScanCallback != null) adapter.stopLeScan(mLeScanCallback);
				} catch (Exception e) {
					Log.i(TAG, "蓝牙停止异常");
				}
				isScan = false;
			}
		}
		handler.postDelayed(this, scanPeriod);
	}

	/**
	 * Returns the device only if the decoded scan record, upper-cased, contains one of filters. A
	 * record containing "PlayControlDemo" is rejected first, and any exception yields null.
	 */
	synchronized BluetoothDevice bleDeviceFilter(BluetoothDevice bleDevice, int rssi, byte[] scanRecord) {

		try {
			String content = Strings.bytesToString(scanRecord);
			if (content.contains("PlayControlDemo")) {
				return null;
			} else {
				String upperContent = content.toUpperCase();
				for (String filter : filters)
					if (upperContent.contains(filter)) return bleDevice;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
