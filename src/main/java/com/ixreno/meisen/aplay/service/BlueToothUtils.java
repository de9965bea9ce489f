/*
 * Answers whether the device has Bluetooth, whether it supports BLE and whether Bluetooth is
 * switched on, and asks the system to turn it on. The adapter checks share getAdapter. It goes
 * through the BluetoothManager service and falls back to the default adapter when that service is
 * missing.
 */
package com.ixreno.meisen.aplay.service;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 蓝牙工具：是否支持蓝牙/BLE，是否打开，请求打开蓝牙
 */
public class BlueToothUtils {

    /**
     * 获取蓝牙适配器，设备不支持蓝牙时为null
     */
    public static BluetoothAdapter getAdapter(Context context) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            return bluetoothManager.getAdapter();
        }
        // The default adapter is itself null on a device without Bluetooth, so callers must handle
        // null.
        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * 是否支持蓝牙
     */
    public static boolean BlueSupport(Context context) {
        return getAdapter(context) != null;
    }

    /**
     * 是否支持BLE(低功耗蓝牙)
     */
    public static boolean BLESupport(Context context) {
        // Reads the package manager's feature list rather than the adapter, so this can be true
        // while Bluetooth is off.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * 蓝牙是否已打开；不支持蓝牙时为false
     */
    public static boolean isEnabled(Context context) {
        BluetoothAdapter adapter = getAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 请求系统打开蓝牙(系统会询问用户)。The answer arrives as BluetoothAdapter.ACTION_STATE_CHANGED,
     * which InLuxService listens for.
     */
    public static void enabled(Activity activity) {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // startActivity returns before the user answers, so isEnabled called right afterwards can
        // still be false.
        activity.startActivity(intent);
    }
}
