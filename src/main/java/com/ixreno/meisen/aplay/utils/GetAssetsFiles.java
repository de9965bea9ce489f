/*
 * Loads an image from the app's assets into a Bitmap.
 */
package com.ixreno.meisen.aplay.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取assets中的文件
 */
public class GetAssetsFiles {

    /**
     * 从assets中读取图片；文件不存在或无法解码时返回null
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            // decodeStream returns null for data it cannot decode, without throwing.
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            // If close throws after a successful decode, image is already set, so the bitmap is
            // still returned.
            e.printStackTrace();
        }
        return image;
    }
}
