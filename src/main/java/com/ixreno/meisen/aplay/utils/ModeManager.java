/*
 * Stores whether the lights run in single-light or multiple-light mode, as a string preference
 * under one key.
 */
package com.ixreno.meisen.aplay.utils;

import android.content.Context;

/**
 * 灯的连接模式：单灯模式(SingleLightMode)或多灯模式(MultipleLightMode)，保存在PreferencesUtils中
 */
public class ModeManager {
    private static final String modeKey = "mode";
    private static final String singleLightMode = "SingleLightMode";
    private static final String multipleLightMode = "MultipleLightMode";

    /**
     * 当前模式，默认多灯模式
     */
    public static String getCurrentMode(Context context) {
        return PreferencesUtils.getString(context, modeKey, multipleLightMode);
    }

    public static void setMode(Context context, String mode) {
        // Any string is stored as given. Only the exact multiple-light value later counts as
        // multiple mode.
        PreferencesUtils.putString(context, modeKey, mode);
    }

    public static boolean isMultipleLightMode(Context context) {
        // Calling equals on the constant means a null mode gives false instead of throwing.
        return multipleLightMode.equals(getCurrentMode(context));
    }
}
