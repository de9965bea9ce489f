package com.ixreno.meisen.aplay.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

/**
 * 图片工具：读取资源位图、按尺寸缩放、释放ImageView的位图、圆角渐变条
 */
public class ImageUtils {

    /**
     * 读取资源中的位图(按屏幕密度缩放)
     */
    public static Bitmap readBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Drawable readBitmapDrawable(Context context, int resId) {
        return new BitmapDrawable(context.getResources(), readBitmap(context, resId));
    }

    /**
     * 读取资源位图并缩放为 width x height 像素
     */
    public static Bitmap getBitmapForSize(Context context, int resId, int width, int height) {
        Bitmap bitmap = readBitmap(context, resId);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap may hand back the source itself when the size is unchanged.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * The drawable's intrinsic size is width x height pixels.
     */
    public static Drawable getDrawableForSize(Context context, int resId, int width, int height) {
        return new BitmapDrawable(context.getResources(), getBitmapForSize(context, resId, width, height));
    }

    /**
     * 释放ImageView的位图：先从视图中移除，再回收
     */
    public static void releaseImageDrawable(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        imageView.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 圆角渐变条：width x height，两端半圆，颜色从左到右按 colors 渐变。
     * Returns null while width or height is not positive (before layout), so callers retry on the
     * next layout pass.
     */
    public static Drawable GetRoundedDrawable(Context context, int width, int height, int[] colors) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(height / 2f);
        drawable.setSize(width, height);
        return drawable;
    }
}
