/*
 * Checks whether location providers are on, and opens the system location settings so the user can
 * turn them on.
 */
package com.ixreno.meisen.aplay.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * 定位服务(GPS)工具；BLE扫描需要打开定位
 */
public class GPSUtils {

    /**
     * GPS或网络定位任一打开即为true
     */
    public static boolean isGpsOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The two providers are checked separately. Network location alone counts as open even
        // with GPS off.
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    /**
     * 打开系统定位设置界面，返回时请求码为1001(见MainActivity.onActivityResult)
     */
    public static void goGPSSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The user leaves the settings screen on their own, so isGpsOpen must be called again on
        // return to learn the outcome.
        activity.startActivityForResult(intent, 1001);
    }
}
