/*
 * Draws a hue ring with a small handle image and reports the colour under the finger. init()
 * paints the ring once into an offscreen bitmap with a sweep gradient and places the handle.
 * onDraw() copies that bitmap and then draws the handle about the view's centre. onTouchEvent()
 * shifts each touch so the centre is (0, 0) and moves the handle when the touch lies inside the
 * ring band. It also turns the touch angle into a 0..1 fraction, which interpCircleColor() blends
 * from the same colour table the gradient uses, and passes the result to the listener set through
 * setListener().
 */
package com.ixreno.meisen.aplay.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ixreno.meisen.aplay.R;

public class ColorPickerView extends View {
	private Paint mPaint;  
    /**
     * Radius of the ring's stroke centre line; the painted band spans from r minus to r plus half
     * the stroke width.
     */
    private float r;  
      
    private int mWidth;  
    private int mHeight;  
    private Bitmap CacheBitmap;  
    private Canvas cacheCanvas;  
    private final String TAG = "ColorPicker";  
    private Paint mBitmapPaint;  
    private OnColorChangedListener mListener;  
    int bitMapWidth;  
    int bitMapHeight;  
    /**
     * Handle centre, in pixels relative to the view's centre; onDraw() draws the handle image
     * centred on this point.
     */
    private float moveX;  
    private float moveY;  
    /**
     * Latest touch position relative to the centre; lastX/lastY hold the point where a colour was
     * last reported in a drag, and the move threshold is measured from there.
     */
    float currentX;  
    float currentY;  
    float lastX;  
    float lastY;  
    private boolean inCircle; //判断触摸区域是否在色环内  
    /**
     * Set once a drag has reported a colour in the current gesture, so ACTION_UP does not report
     * again.
     */
    boolean ismoveflag;  
    private Paint moveBitmapPaint;  
    private Bitmap moveBitmap; //小圆图片  
    /**
     * Colour stops shared by the drawn gradient and the touch lookup; the first and last stops are
     * equal, so the sweep has no seam where it wraps back to its start.
     */
    private final int[] mCircleColors = new int[] { 0xFFFF0000, 0xFFFF00FF,  
            0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };  
  
    public ColorPickerView(Context context,  int w, int h, int strokeWidth) {  
        super(context);  
        init(w, h, strokeWidth);
    }

    /**
     * Inflated from XML: the square side is the smaller of the layout's layout_width and
     * layout_height (200dp where either is not a fixed size), and the ring is an eighth of it thick.
     */
    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[] { android.R.attr.layout_width, android.R.attr.layout_height });
        // getLayoutDimension returns a negative constant for match_parent or wrap_content, and the
        // default 0 when the attribute is absent, so taking the minimum lets any non-fixed side
        // trigger the fallback.
        int side = Math.min(a.getLayoutDimension(0, 0), a.getLayoutDimension(1, 0));
        a.recycle();
        if (side <= 0) {
            side = (int) (200 * getResources().getDisplayMetrics().density);
        }
        init(side, side, side / 8);
    }

    /**
     * Sizes everything from w, h and the stroke width: the view becomes a square of side min(w,
     * h). Example: w = 200, h = 240 and stroke 25 give a 200 px square and r = 100 - 12.5 = 87.5,
     * so the band runs from radius 75 to 100 and just reaches the square's edges.
     */
    private void init(int w, int h, int strokeWidth) {
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);  
        bitMapWidth = 0;  
        bitMapHeight = 0;  
        moveX = 0;  
        moveY = 0;  
        currentX = 0;  
        currentY = 0;  
        lastX = 0;  
        mWidth=Math.min(w, h);  
        mHeight=mWidth;  
        lastY = 0;  
        inCircle = false;  
        ismoveflag = false;  
        setMinimumHeight(mHeight);     
        setMinimumWidth(mWidth);     
  
        // The gradient is centred at (0, 0), and the translate below moves that point to the
        // square's centre, so the sweep starts along the positive x axis from the centre.
        SweepGradient mSweepGradient = new SweepGradient(0, 0, mCircleColors,  
                null);  
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);  
        mPaint.setShader(mSweepGradient);  
        mPaint.setStyle(Paint.Style.STROKE);  
        mPaint.setStrokeWidth(strokeWidth);  
  
        r = mWidth / 2f - mPaint.getStrokeWidth() * 0.5f;// 圆环半径  
  
        CacheBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);  
        cacheCanvas = new Canvas(CacheBitmap);  
        cacheCanvas.translate(mWidth / 2f, mHeight / 2f);  
        RectF rectF = new RectF(-r, -r, r, r);  
        cacheCanvas.drawOval(rectF, mPaint);  
  
        moveBitmapPaint = new Paint(Paint.DITHER_FLAG);  
        moveBitmapPaint.setAntiAlias(true);  
        BitmapFactory.Options opt = new BitmapFactory.Options();  
        opt.inJustDecodeBounds = false;  
        opt.inPurgeable = true;  
        opt.inInputShareable = true;  
        opt.inSampleSize = 1;  
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;  
  
        // The handle image sets the handle's size; its width and height are halved to centre it on
        // moveX/moveY.
        moveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rgb_picker, opt);  
        bitMapWidth = moveBitmap.getWidth();  
        bitMapHeight = moveBitmap.getHeight();  
        moveX = 0;  
        // The start position is straight below the centre (y grows downward), with the image's
        // bottom edge on the ring's centre line.
        moveY = r - bitMapHeight / 2f;  
    }  
  
    /**
     * Counts as a move only when the point has shifted more than 15 px on both axes, so a drag
     * along one axis alone is never reported.
     */
    protected boolean isMove(float lastX, float lastY, float moveX, float moveY) {  
        final int move = 15;  
        float xValue = Math.abs(lastX - moveX);  
        float yValue = Math.abs(lastY - moveY);  
        if (xValue > move && yValue > move)  
            return true;  
        return false;  
    }  
  
    public interface OnColorChangedListener {  
        void colorChanged(int color);  
    }  
  
    /**
     * Ignores the parent's constraints and always asks for the fixed square size chosen in init().
     */
    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        setMeasuredDimension(mWidth, mHeight);  
    }  
  
    @Override  
    protected void onDraw(Canvas canvas) {  
        super.onDraw(canvas);  
        // The ring is drawn at the view's origin; the translate then makes the handle coordinates
        // centre-relative.
        canvas.drawBitmap(CacheBitmap, 0, 0, mBitmapPaint);  
        canvas.translate(mWidth / 2f, mHeight / 2f);  
        canvas.drawBitmap(moveBitmap, moveX - bitMapWidth / 2f, moveY  
                - bitMapHeight / 2f, moveBitmapPaint);  
    }  
  
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
        // Touch coordinates are shifted so the ring's centre is (0, 0), the same frame used by
        // moveX/moveY and the angle calculation.
        currentX = event.getX() - mWidth / 2f;  
        currentY = event.getY() - mHeight / 2f;  
  
        // Inside means strictly between the band's inner and outer edges; touches in the hole or
        // beyond the outer edge are ignored.
        inCircle = inColorCircle(currentX, currentY,  
                r + mPaint.getStrokeWidth() / 2, r - mPaint.getStrokeWidth() / 2);  
        switch (event.getAction()) {  
        case MotionEvent.ACTION_DOWN:  
            ismoveflag = false;  
            // Seeding the last point with the down point makes the fall-through below move the
            // handle but report no colour, because the distance is 0.
            lastX = event.getX() - mWidth / 2f;  
            lastY = event.getY() - mHeight / 2f;  
            // falls through to ACTION_MOVE
  
        case MotionEvent.ACTION_MOVE: {  
            if (inCircle) {  
                moveX = currentX;  
                moveY = currentY;  
                // lastX/lastY advance only when a colour is reported, so the threshold is measured
                // from the last reported point, not from the previous event.
                if (isMove(lastX, lastY, moveX, moveY)) {  
                    ismoveflag = true;  
                    lastX = currentX;  
                    lastY = currentY;  
  
                    // With y pointing down, atan2 grows clockwise on screen, as the sweep does.
                    // Example: a touch straight above the centre gives -PI/2, so unit is -0.25 and
                    // then 0.75.
                    float angle = (float) Math.atan2(lastY, lastX);  
                    // map the angle from -PI...PI to 0...1
                    float unit = (float) (angle / (2 * Math.PI));  
                    if (unit < 0) {  
                        unit += 1;  
                    }  
                   
                    if (mListener != null) {  
                        mListener.colorChanged(interpCircleColor(mCircleColors, unit));
                    }  
                    Log.v(TAG, "色环内, 坐标: " + currentX + "," + currentY);
                }  
                  
                // Redraws on every in-band move, even when no colour was reported.
                invalidate();  
            }  
            break;  
        }  
        case MotionEvent.ACTION_UP:  
            // A tap that never passed the move threshold still reports a colour here, provided the
            // finger is lifted inside the band.
            if (!ismoveflag && inCircle) {  
                moveX = currentX;  
                moveY = currentY;  
                float angle = (float) Math.atan2(moveY, moveX);  
                // map the angle from -PI...PI to 0...1
                float unit = (float) (angle / (2 * Math.PI));  
                if (unit < 0) {  
                    unit += 1;  
                }  
                   
                if (mListener != null) {  
                    mListener.colorChanged(interpCircleColor(mCircleColors, unit));  
                }  
                invalidate();  
            }  
            ismoveflag = false;  
            break;  
        }  
        return true;  
    }  
  
    /**
     * Compares PI times the squared radii, which gives the same order as comparing squared
     * distances from the centre; points exactly on either edge count as outside.
     */
    private boolean inColorCircle(float x, float y, float outRadius, float inRadius) {  
        double outCircle = Math.PI * outRadius * outRadius;// 大圆面积  
        double inCircle = Math.PI * inRadius * inRadius;// 小圆面积  
        double fingerCircle = Math.PI * (x * x + y * y);// 计算当前位置的面积  
        return fingerCircle < outCircle && fingerCircle > inCircle;  
    }  
  
    /**
     * Blends linearly between neighbouring stops. Example with seven stops: unit 0.25 gives p =
     * 1.5, so i = 1 and the result lies halfway between colors[1] and colors[2]. A unit of 0 or 1
     * returns an end stop directly, which also keeps i + 1 inside the array.
     */
    private int interpCircleColor(int colors[], float unit) {  
        if (unit <= 0) {  
            return colors[0];  
        }  
        if (unit >= 1) {  
            return colors[colors.length - 1];  
        }  
        float p = unit * (colors.length - 1);  
        int i = (int) p;  
        p -= i;  
        int c0 = colors[i];
        int c1 = colors[i + 1];  
        int a = ave(Color.alpha(c0), Color.alpha(c1), p);  
        int r = ave(Color.red(c0), Color.red(c1), p);  
        int g = ave(Color.green(c0), Color.green(c1), p);  
        int b = ave(Color.blue(c0), Color.blue(c1), p);  
        return Color.argb(a, r, g, b);
    }  
  
    /**
     * Takes a rounded step from s toward d; for s = 255, d = 0 and p = 0.5 it gives 255 +
     * round(-127.5) = 128.
     */
    private int ave(int s, int d, float p) {  
        return s + Math.round(p * (d - s));  
    }  
  
    public OnColorChangedListener getListener() {  
        return mListener;  
    }  
  
    public void setListener(OnColorChangedListener mListener) {  
        this.mListener = mListener;  
    }  
}
