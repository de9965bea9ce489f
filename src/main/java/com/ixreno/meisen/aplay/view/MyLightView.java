/*
 * Draws a lamp-like widget: a filled circle in the light color (black when off), a faint radial
 * gradient over it, a cover bitmap centered below it, and optional ON/OFF text inside the circle.
 * initData reads the styled XML attributes once. onLayout derives the circle radius and bitmap
 * size from the laid-out width and height, and onDraw uses those cached fields, so a draw before
 * layout uses a zero radius. When clickable, releasing a touch with a listener set flips the
 * status, reports it to the listener and redraws.
 */
package com.ixreno.meisen.aplay.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ixreno.meisen.aplay.R;

public class MyLightView extends View {
    public final String TAG = this.getClass().getSimpleName();
    private Paint mPaint;  //画笔
    private int mColor = 0xFFFFE03A;  //颜色
    private Bitmap bitmap; //底部支架图标
    private Paint bitmapPaint; //支架图标画笔
    private Paint textPaint; //文字画笔
    private Paint radialGradientPaint; //渐变圆画笔
    /**
     * The light, black, light stops are spread evenly because no positions are given, so the
     * overlay darkens midway out and lightens again at the rim.
     */
    private int[] gradientColors = {0xFFF5F5F5, 0xFF000000,
            0xFFF5F5F5};
    private Shader radialGradient; //渐变shader


    /**
     * Vertical gap in pixels between the bottom of the circle and the top of the cover bitmap; it
     * is read as a dimension from lightOffset.
     */
    float offset = 1;  //偏移
    private onMyLightClickListener onMyClickListener; //onclick回调方法
    /**
     * The circle's diameter is capped at this fraction of the view height, and the remaining
     * fraction of the diameter sizes the bitmap.
     */
    private double scale = 0.6; //背景浅圈的占比
    private int mradius = 0; //外径
    private int holderwidth = 0; //底下支架宽度

    private int width = 0; //布局后的宽度
    private int height = 0; //布局后的高度

    private boolean showtext = false; //是否显示文字
    private String ontext; //on时候文字
    private String offtext; //off时候文字
    private float textsize = 20; //文字大小
    private int ontextcolor = Color.BLACK;
    private int offtextcolor = Color.WHITE;


    /**
     * True means on: onDraw fills the circle with mColor and shows ontext; false fills it black
     * and shows offtext.
     */
    private boolean status = true; //状态

    /**
     * setOnclickable also syncs the View's clickable and focusable flags, but the XML path in
     * initData sets only this field, which is all onTouchEvent checks.
     */
    boolean onclickable = false; //支持点击事件

    public onMyLightClickListener getOnMyClickListener() {
        return onMyClickListener;
    }

    public void setOnMyClickListener(onMyLightClickListener onMyClickListener) {
        this.onMyClickListener = onMyClickListener;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        if (this.status == status) return; //状态未变时不重绘
        this.status = status;
        invalidate();
    }

    public boolean isOnclickable() {
        return onclickable;
    }

    public void setOnclickable(boolean onclickable) {
        this.onclickable = onclickable;
        setClickable(onclickable);
        setFocusable(onclickable);
    }

    public MyLightView(Context context) {
        super(context);
        initData(context, null, 0);
    }

    public MyLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context, attrs, 0);
    }

    public MyLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context, attrs, defStyleAttr);
    }

    protected void initData(Context context, AttributeSet attrs, int defStyleAttr) {
        Resources resources = context.getResources();
        float density = resources.getDisplayMetrics().density;
        // Converts the default of 20 from dp to pixels, for example 20 * 3.0 = 60 px, truncating
        // any fraction; an XML lightTextSize later replaces it with an already converted
        // dimension.
        textsize = (int) (textsize * density);


        int coverid = 0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyLightView, defStyleAttr, 0);
            offset = a.getDimension(R.styleable.MyLightView_lightOffset, offset);
            mColor = a.getColor(R.styleable.MyLightView_lightColor, mColor);
            // When lightCover is absent, led_hand_big is used.
            coverid = a.getResourceId(R.styleable.MyLightView_lightCover, R.drawable.led_hand_big);
            bitmap = BitmapFactory.decodeResource(resources, coverid, options);

            onclickable = a.getBoolean(R.styleable.MyLightView_lightClickable, onclickable);
            showtext = a.getBoolean(R.styleable.MyLightView_lightShowText, showtext);
            ontext = a.getString(R.styleable.MyLightView_lightOnText);
            offtext = a.getString(R.styleable.MyLightView_lightOffText);
            textsize = a.getDimension(R.styleable.MyLightView_lightTextSize, textsize);
            ontextcolor = a.getColor(R.styleable.MyLightView_lightOnTextColor, ontextcolor);
            offtextcolor = a.getColor(R.styleable.MyLightView_lightOffTextColor, offtextcolor);

            status = a.getBoolean(R.styleable.MyLightView_lightStatus, status);
            a.recycle();
        }


        //保证图标不为空
        if (bitmap == null) {
            // This covers the code-only constructor, where attrs is null and nothing was decoded,
            // and also a decode that returned null.
            coverid = R.drawable.led_hand_big;
            bitmap = BitmapFactory.decodeResource(resources, coverid, options);
        }
        // A missing or empty label falls back to the fixed "ON" or "OFF".
        if (ontext == null || ontext.equals("")) {
            ontext = "ON";
        }
        if (offtext == null || offtext.equals("")) {
            offtext = "OFF";
        }


        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mColor);
        mPaint.setAlpha(0xFF);


        textPaint = new Paint();
        //消除锯齿
        textPaint.setAntiAlias(true);
        //设置画笔的颜色
        textPaint.setColor(status ? ontextcolor : offtextcolor);
        //设置字体的大小
        textPaint.setTextSize(textsize);
        //设置画笔的宽度
        textPaint.setStrokeWidth(4);
        //设置画笔为填充
        textPaint.setStyle(Paint.Style.FILL);
        //设置字体的居中
        textPaint.setTextAlign(Paint.Align.CENTER);

        bitmapPaint = new Paint(Paint.DITHER_FLAG);//创建一个画笔
        bitmapPaint.setAntiAlias(true);//去除锯齿

        radialGradientPaint = new Paint();
        radialGradientPaint.setAntiAlias(true);

        // Alpha 0x1E (30 of 255) keeps the gradient a faint overlay on the solid circle.
        radialGradientPaint.setAlpha(0x1E);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // When not clickable, the default View touch handling runs instead.
        if (onclickable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.i(TAG, "ACTION_DOWN");
                    mPaint.setAlpha(100);
                    this.invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    Log.i(TAG, "ACTION_UP");
                    // The status flips on any ACTION_UP, but only when a listener is set; without
                    // one, release just resets the alpha.
                    if (onclickable && onMyClickListener != null) {
                        status = !status;//更改状态
                        if (status) {
                            mPaint.setColor(mColor);
                        } else {
                            mPaint.setColor(Color.BLACK);
                        }
                        //调用回调方法
                        onMyClickListener.onClick(this, status);
                    }

                    mPaint.setAlpha(255);
                    this.invalidate();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    Log.i(TAG, "ACTION_CANCEL");
                    mPaint.setAlpha(255);
                    this.invalidate();
                    break;

            }

            // Returning true for every event keeps this view as the target of the gesture, so it
            // receives the later UP or CANCEL.
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize takes the spec size under AT_MOST and EXACTLY, so wrap_content fills the
        // space offered; only UNSPECIFIED falls back to the suggested minimum.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        width = getWidth();
        height = getHeight();
        // Width 300 and height 400 give 400 * 0.6 = 240 < 300, so the radius is 120; with width
        // 200, 240 >= 200, so the radius is 100.
        mradius = ((int) (height * scale) >= width) ? (width / 2) : ((int) (height * scale) / 2);
        // The bitmap side is diameter * (1 - scale); radius 120 gives 240 - 144 = 96.
        holderwidth = (int) (mradius * 2 - mradius * 2 * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        //绘制圆背景
        Rect circleRect = new Rect(width / 2 - mradius, 0, width / 2 + mradius, mradius * 2);
        // The shader is rebuilt on every draw from the current size, centered at (width / 2,
        // mradius) with radius mradius, so the REPEAT mode only affects points outside the drawn
        // circle.
        radialGradient = new RadialGradient(getWidth() / 2, //shader中心X
                circleRect.height() / 2, //shader中心Y
                circleRect.width() / 2, //半径
                gradientColors, //渐变色
                null,
                Shader.TileMode.REPEAT //重复模式
        );

        radialGradientPaint.setShader(radialGradient);
        if (status) {
            // The fill color is picked from status on each draw, so setStatus and setColor take
            // effect after their invalidate.
            mPaint.setColor(mColor);
        } else {
            mPaint.setColor(Color.BLACK);
        }
        canvas.drawCircle(getWidth() / 2, circleRect.height() / 2, circleRect.width() / 2, mPaint);
        canvas.drawCircle(getWidth() / 2, circleRect.height() / 2, circleRect.width() / 2, radialGradientPaint);

        // The whole bitmap is scaled into a square holderwidth wide, placed offset below the
        // circle; width 300, radius 120, holder 96 and offset 1 give left 102, top 241, right 198,
        // bottom 337.
        Rect rect = new Rect((width - holderwidth) / 2, (int) (offset + mradius * 2), (width + holderwidth) / 2, (int) (offset + mradius * 2 + holderwidth));
        canvas.drawBitmap(bitmap, null, rect, bitmapPaint);

        if (showtext) {
            String text = status ? ontext : offtext;
            textPaint.setColor(status ? ontextcolor : offtextcolor);
            // Centered text is drawn at the middle of the width with its baseline at radius +
            // textsize / 2, such as 120 + 30 = 150.
            canvas.drawText(
                    text,
                    (int) (width * 0.5),
                    (int) (mradius + textsize * 0.5),
                    textPaint);
        }

    }

    /**
     * The new color shows only while status is on, because onDraw paints black when off.
     */
    public void setColor(int color) {
        this.mColor = color;
        mPaint.setColor(mColor);
        //重绘
        invalidate();
    }

    public int getColor() {
        return mColor;
    }

    /**
     * Called on ACTION_UP with the status after it has been toggled.
     */
    public interface onMyLightClickListener {
        /**
         * 当MyLightView被单击后将回调该方法。
         *
         * @param v      MyLightView的实例
         * @param status MyLightView的状态
         */
        void onClick(View v, boolean status);
    }

}
