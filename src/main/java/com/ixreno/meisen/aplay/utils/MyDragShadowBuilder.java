/*
 * Builds a drag shadow from a bitmap snapshot of the dragged view taken once in the constructor,
 * and paints that snapshot at the canvas origin. Shadow size and touch point come from the base
 * class.
 */
package com.ixreno.meisen.aplay.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public class MyDragShadowBuilder extends View.DragShadowBuilder {
    private Bitmap dragBitmap;
    private Paint bitmapPaint;
    private int width;
    private int height;
    private Rect rect;
    public MyDragShadowBuilder(View v){
        super(v);
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        bitmapPaint.setAntiAlias(true);
        // Dropping the old cache before re-enabling it makes getDrawingCache render the view as it
        // looks now.
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(true);
        dragBitmap=Bitmap.createBitmap(v.getDrawingCache());
        width=dragBitmap.getWidth();
        height=dragBitmap.getHeight();
        rect=new Rect();
        rect.set(0,0,width,height);
    }

    @Override
    public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
        // The base implementation sizes the shadow to the view and puts the touch point at its
        // centre.
        super.onProvideShadowMetrics(shadowSize, shadowTouchPoint);

    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        // Drawn at 0,0 with the dithered, anti-aliased paint.
        canvas.drawBitmap(dragBitmap,0,0,bitmapPaint);

    }


}
