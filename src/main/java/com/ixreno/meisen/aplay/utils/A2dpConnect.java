/*
 * Connects or disconnects a classic Bluetooth audio device over the A2DP profile. It calls the
 * proxy's connect or disconnect method through reflection and returns that call's Boolean result,
 * or false when the call throws.
 */
package com.ixreno.meisen.aplay.utils;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 介绍：经典蓝牙a2dp连接或断开
 */

public class A2dpConnect {
    public static final String TAG = "A2dpConnect";

    /**
     * 连接蓝牙设备
     *
     * @param proxy A2DP协议代理
     * @param device 蓝牙设备
     */
    public static boolean a2dpConnect(BluetoothProfile proxy, BluetoothDevice device) {
        boolean isConnect = false;
        // The cast is outside the try, so a proxy that is not a BluetoothA2dp throws
        // ClassCastException to the caller instead of returning false.
        BluetoothA2dp mService = (BluetoothA2dp) proxy;
        mService.isA2dpPlaying(device);
        Class<?> clazz = mService.getClass();
        try {
            Log.i(TAG, "use reflect to connect a2dp");
            Method m = clazz.getMethod("connect", BluetoothDevice.class);
            // connect(BluetoothDevice) is looked up on the proxy's runtime class on every call. A
            // missing method, an access failure, a thrown exception or a null result lands in the
            // catch and leaves isConnect false.
            isConnect = (Boolean) m.invoke(mService, device);
            Log.i(TAG, "\u84dd\u7259\u97f3\u9891\u5df2\u8fde\u63a5");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error:" + e.toString());
        }
        return isConnect;
    }

    /**
     * 断开蓝牙设备
     *
     * @param proxy A2DP协议代理
     * @param device 蓝牙设备
     */
    public static boolean a2dpDisConnect(BluetoothProfile proxy, BluetoothDevice device) {
        boolean isDisconnected = false;
        BluetoothA2dp mService = (BluetoothA2dp) proxy;
        mService.isA2dpPlaying(device);
        Class<?> clazz = mService.getClass();
        try {
            Log.i(TAG, "use reflect to connect a2dp");
            Method m = clazz.getMethod("disconnect", BluetoothDevice.class);
            isDisconnected = (Boolean) m.invoke(mService, device);
            Log.i(TAG, "\u84dd\u7259\u97f3\u9891\u5df2\u65ad\u5f00");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error:" + e.toString());
        }
        return isDisconnected;
    }
}
