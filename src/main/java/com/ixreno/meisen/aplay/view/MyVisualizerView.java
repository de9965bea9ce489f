/*
 * Draws audio data into an off-screen bitmap that onDraw then copies to the screen. Each update
 * method stores its array and paints into the bitmap's canvas at once: FFT bytes and integer
 * levels become bars, and waveform bytes become line segments whose color and scale depend on pwb.
 * The bitmap, its canvas and the bounds in rect are created on the first onDraw at the view's size
 * at that moment, so data that arrives earlier is stored but not painted. Every paint starts with
 * a translucent fill, so earlier frames fade over several updates instead of being erased, and
 * each paint ends with invalidate to schedule onDraw.
 */
package com.ixreno.meisen.aplay.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class MyVisualizerView extends View {
    public static final String TAG = "MyVisualizerView";

    private float density;
    private Paint rectPaint = new Paint();
    private Paint mainPaint0 = new Paint();
    private Paint mainPaint1 = new Paint();
    private Paint mainPaint2 = new Paint();
    private Paint mainPaint3 = new Paint();

    private Paint mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    private Bitmap mBitmap;
    private Canvas mCanvas;

    private Rect rect = new Rect();

    private byte[] waveforms;
    private byte[] ffts;
    private int[] audios;
    private float[] points;

    /**
     * These sizes are in dp; init converts width, rectPaintWidth, rectPaintheight and
     * mainPaintWidth0 to pixels, while mainPaintWidth1 to 3 stay at 1 pixel.
     */
    private float width = 3;
    private float rectPaintWidth = 2;
    private int rectPaintheight = 10;
    private float mainPaintWidth0 = 3;
    private float mainPaintWidth1 = 1;
    private float mainPaintWidth2 = 1;
    private float mainPaintWidth3 = 1;

    /**
     * Selects the waveform style: pwb / 4 % 4 picks one of four cases, so pwb 9 gives case 2 and
     * pwb 17 gives case 0 again, repeating every 16 values.
     */
    public int pwb = 0;

    public MyVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyVisualizerView(Context context) {
        super(context);
        init(context);
    }

    protected void init(Context context) {
        ffts = null;
        waveforms = null;
        density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels and adds 0.5 to round; at density 2, rectPaintWidth 2 becomes 4.5
        // and rectPaintheight 10 becomes (int) 20.5 = 20.
        width = width * density + 0.5F;
        rectPaintWidth = rectPaintWidth * density + 0.5F;
        rectPaintheight = (int) (rectPaintheight * density + 0.5F);
        mainPaintWidth0 = mainPaintWidth0 * density + 0.5F;

        rectPaint.setStrokeWidth(rectPaintWidth);
        rectPaint.setAntiAlias(true);
        rectPaint.setColor(-1762269);
        rectPaint.setStyle(Paint.Style.FILL);

        mainPaint0.setStrokeWidth(mainPaintWidth0);
        mainPaint0.setAntiAlias(true);
        mainPaint0.setColor(Color.WHITE);
        mainPaint0.setStyle(Paint.Style.FILL);

        mainPaint1.setStrokeWidth(mainPaintWidth1);
        mainPaint1.setAntiAlias(true);
        mainPaint1.setColor(-8336444);
        mainPaint1.setStyle(Paint.Style.FILL);

        mainPaint2.setStrokeWidth(mainPaintWidth2);
        mainPaint2.setAntiAlias(true);
        mainPaint2.setColor(-12434878);
        mainPaint2.setStyle(Paint.Style.FILL);

        mainPaint3.setStrokeWidth(mainPaintWidth3);
        mainPaint3.setAntiAlias(true);
        mainPaint3.setColor(-34409);
        mainPaint3.setStyle(Paint.Style.FILL);
    }

    public void updateVisualizerwaveforms(byte[] bytes) {
        this.waveforms = bytes;
        dowaveformsDraw();
    }

    public void updateVisualizerAudio(int[] audios) {
        this.audios = audios;
        doaudiosDraw();
    }

    public void updateVisualizerffts(byte[] bytes) {
        this.ffts = bytes;
        dofftsDraw();
    }

    /**
     * Set once by onDraw, so the bitmap is not rebuilt if the view later changes size.
     */
    boolean bitmapCreated = false;
    /**
     * ARGB with alpha 0x44, about 27% opaque, blended over the old frame so past content fades
     * gradually.
     */
    private int clearcolor = 0x44303030;

    public void dofftsDraw() {
        // mCanvas exists only after the first onDraw; until then the data is kept but nothing is
        // painted.
        if (mCanvas == null) return;
        if (ffts == null) return;
        mCanvas.drawColor(clearcolor);

        // Slot 0 takes |ffts[0]| alone. Each later slot is the hypot of the pair at j, j+1,
        // starting at index 2. A 128-byte input gives 63 slots. Ints hold magnitudes up to 181.
        int[] magnitudes = new int[ffts.length / 2 - 1];

        magnitudes[0] = Math.abs(ffts[0]);
        int j = 2;
        for (int i = 1; i < magnitudes.length; i++) {
            magnitudes[i] = (int) Math.hypot(ffts[j], ffts[(j + 1)]);
            j += 2;
        }
        // Bars hang down from the top edge at three times the magnitude, and x steps by
        // rectPaintWidth + 2 per slot, for example 6.5 px at density 2.
        for (j = 0; j < magnitudes.length; j++) {
            int s = magnitudes[j] * 3;
            // A bar longer than a quarter of the height is cut to that quarter less 0 to 19 px of
            // random jitter; at height 800 a magnitude of 70 gives 210, which becomes 181 to 200.
            if (s > rect.height() / 4) {
                s = rect.height() / 4 - (int) (Math.random() * 20);
            }
            mCanvas.drawLine(rectPaintWidth * j + j * 2, 0,
                    rectPaintWidth * j + j * 2, s, rectPaint);
        }
        invalidate();
    }

    private void doaudiosDraw() {
        if (mCanvas == null) return;
        if (audios == null) return;
        mCanvas.drawColor(clearcolor);
        for (int i = 0; i < audios.length; i++) {
            int barLength = rect.height() / 8;

            // Each level is divided by 151 and capped at an eighth of the height, with the same
            // jitter; at height 800, level 15100 gives exactly 100 and is kept, while 15251 gives
            // 101 and becomes 81 to 100.
            if ((audios[i] / 151) > barLength) {
                barLength = barLength - (int) (Math.random() * 20);
            } else {
                barLength = audios[i] / 151;
            }
            mCanvas.drawLine(rectPaintWidth * i + i * 2, 0,
                    rectPaintWidth * i + i * 2, barLength, rectPaint);
        }
        invalidate();
    }

    public void dowaveformsDraw() {

        if (mCanvas == null) return;
        if (waveforms == null) return;

        // Each segment needs four floats. A new array is made whenever the input length changes,
        // so no segment of a longer earlier input is drawn again.
        if (points == null || points.length != waveforms.length * 4) points = new float[waveforms.length * 4];

        mCanvas.drawColor(clearcolor);
        // Only the waveform path holds the view's lock while it fills points and draws.
        synchronized (this) {
            // The drawing style cycles every four updates of pwb
            int m = pwb / 4;
            switch (m % 4) {
                case 0:
                    // Only the first half of the samples is used: i steps by 2 while below length
                    // / 2 - 2, and x = width * i / (length / 2 - 2), so for 1024 samples the last
                    // segment, at i = 508, ends at x = width * 510 / 510.
                    for (int i = 0; i < waveforms.length / 2 - 2; i += 2) {

                        points[i * 4] = (rect.width() * (i) / (waveforms.length / 2 - 2));
                        // Adding 128 and casting reads the byte as unsigned and re-centres it:
                        // stored -128 gives 0 and mid height, 0 gives -128 and the top edge, and
                        // -1 gives 127, near the bottom.
                        points[i * 4 + 1] = (rect.height() / 2 + ((byte) (waveforms[i] + 128) * (rect.height() / 2) / 128));
                        points[i * 4 + 2] = (rect.width() * (i + 2) / (waveforms.length / 2 - 2));
                        points[i * 4 + 3] = (rect.height() / 2 + ((byte) (waveforms[i + 2] + 128) * (rect.height() / 2) / 128));
                    }
                    mCanvas.drawLines(points, mainPaint1);
                    break;
                case 1:
                    for (int i = 0; i < waveforms.length / 2 - 2; i += 2) {
                        points[i * 4] = (rect.width() * (i) / (waveforms.length / 2 - 2));
                        points[i * 4 + 1] = (rect.height() / 2 + ((byte) (waveforms[i] + 128) * (rect.height() / 2) / 128));

                        points[i * 4 + 2] = (rect.width() * (i + 2) / (waveforms.length / 2 - 2));
                        points[i * 4 + 3] = (rect.height() / 2 + ((byte) (waveforms[i + 2] + 128) * (rect.height() / 2) / 128));
                    }
                    mCanvas.drawLines(points, mainPaint2);
                    break;
                case 2:
                    for (int i = 0; i < waveforms.length / 2 - 2; i += 2) {

                        points[i * 4] = (rect.width() * (i) / (waveforms.length / 2 - 2));
                        points[i * 4 + 1] = (rect.height() / 2 + ((byte) (waveforms[i] + 128) * (rect.height() / 2) / 128));

                        points[i * 4 + 2] = (rect.width() * (i + 2) / (waveforms.length / 2 - 2));
                        points[i * 4 + 3] = (rect.height() / 2 + ((byte) (waveforms[i + 2] + 128) * (rect.height() / 2) / 128));
                    }
                    mCanvas.drawLines(points, mainPaint3);
                    break;
                case 3:
                    for (int i = 0; i < waveforms.length / 2 - 2; i += 2) {
                        points[i * 4] = (rect.width() * (i) / (waveforms.length / 2 - 2));
                        // This case scales by a quarter of the height instead of a half, so the
                        // trace spans only the middle half of the view and is drawn with the
                        // thicker white paint.
                        points[i * 4 + 1] = (rect.height() /2  + ((byte) (waveforms[i] + 128) * (rect.height() / 4) / 128));

                        points[i * 4 + 2] = (rect.width() * (i + 2) / (waveforms.length / 2 - 2));
                        points[i * 4 + 3] = (rect.height() /2  + ((byte) (waveforms[i + 2] + 128) * (rect.height() / 4) / 128));
                    }
                    mCanvas.drawLines(points, mainPaint0);
                    break;
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // rect, the bitmap and its canvas get their size from the view on this first draw, and
        // every paint method takes its scale from rect.
        if (!bitmapCreated) {
            rect.set(0, 0, getWidth(), getHeight());
            mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            bitmapCreated = true;
        }
        if (mBitmap != null) {
            // Only the finished bitmap is copied here; all painting happens in the update methods.
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        }
    }
}
