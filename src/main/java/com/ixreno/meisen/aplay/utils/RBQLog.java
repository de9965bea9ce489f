/*
 * Writes info-level messages to logcat under one fixed tag.
 */
package com.ixreno.meisen.aplay.utils;

import android.util.Log;

/**
 * 日志
 */
public class RBQLog {
    private static final String TAG = "RBQLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
