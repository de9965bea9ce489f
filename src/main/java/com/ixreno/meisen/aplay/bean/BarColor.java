/*
 * Holds two fixed color lists as packed int colors. Each getter hands out a fresh copy, so callers
 * may change the returned array without touching the stored one.
 */
package com.ixreno.meisen.aplay.bean;

public class BarColor {

    private final int[] mCWColors = new int[] {-115, -1, -8268550};

    private final int[] mBColors = new int[]{-14606047, -1};

    public int[] getCWBarColor() {
        int[] colors = new int[mCWColors.length];
        System.arraycopy(mCWColors, 0, colors, 0, colors.length);
        return colors;
    }

    public int[] getBrightnessBarColor() {
        int[] colors = new int[mBColors.length];
        System.arraycopy(mBColors, 0, colors, 0, colors.length);
        return colors;
    }

}
