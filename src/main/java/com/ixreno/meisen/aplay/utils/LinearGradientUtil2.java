package com.ixreno.meisen.aplay.utils;

import android.graphics.Color;

/**
 * 多色线性渐变取色：colors 平均分布在 0..max 上，getColor(pos) 取 pos 处的插值颜色。
 * The array given to the constructor is kept, not copied: later changes to it (or setLastColor)
 * change the gradient.
 */
public class LinearGradientUtil2 {
    private int[] colors;
    private int max;

    public LinearGradientUtil2(int[] colors, int max) {
        this.colors = colors;
        this.max = max;
    }

    /**
     * Positions below 0 give the first colour and positions above max the last. For example with
     * colors {black, white} and max 255, pos 0 is black, 255 is white and 128 a mid grey.
     */
    public int getColor(int pos) {
        if (pos <= 0) {
            return colors[0];
        }
        if (pos >= max) {
            return colors[colors.length - 1];
        }
        // 所在的区间和区间内的比例
        float position = (float) pos * (colors.length - 1) / max;
        int index = (int) position;
        float ratio = position - index;
        int start = colors[index];
        int end = colors[index + 1];
        int a = mix(Color.alpha(start), Color.alpha(end), ratio);
        int r = mix(Color.red(start), Color.red(end), ratio);
        int g = mix(Color.green(start), Color.green(end), ratio);
        int b = mix(Color.blue(start), Color.blue(end), ratio);
        return Color.argb(a, r, g, b);
    }

    private int mix(int start, int end, float ratio) {
        return Math.round(start + (end - start) * ratio);
    }

    /**
     * Returns the kept array itself.
     */
    public int[] getColors() {
        return colors;
    }

    /**
     * 替换最后一个颜色
     */
    public void setLastColor(int color) {
        colors[colors.length - 1] = color;
    }
}
