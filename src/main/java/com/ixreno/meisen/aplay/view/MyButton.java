/*
 * Gives a button a rounded-rectangle background drawn in code from four values: fill colour,
 * border colour, border width and corner radius. Each value comes from an XML attribute or a
 * built-in default. Every layout pass and every touch replaces the background with a fresh
 * GradientDrawable, drawn at alpha 100 while pressed and 255 otherwise.
 */
package com.ixreno.meisen.aplay.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import com.ixreno.meisen.aplay.R;

public class MyButton extends AppCompatButton {

    /**
     * Defaults are a white fill and border, a 2 dp border and 8 dp corners; init() converts the
     * two sizes to px.
     */
    int bgColor = Color.WHITE;
    int strokeColor = Color.WHITE;
    float stroke = 2;
    float radius = 8;

    public MyButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        // The conversion truncates to whole pixels. Example: density 2.75 gives a stroke of 5.5,
        // truncated to 5 px, and a radius of 22 px.
        stroke = (int)(stroke * density);
        radius = (int)(radius * density);

        if (attrs != null) {
            // XML values override the defaults; getDimension already returns px, so they are not
            // scaled again.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyButton, defStyleAttr, 0);

            stroke = typedArray.getDimension(R.styleable.MyButton_stroke, stroke);
            radius = typedArray.getDimension(R.styleable.MyButton_radius, radius);

            bgColor = typedArray.getColor(R.styleable.MyButton_bgColor, bgColor);
            strokeColor = typedArray.getColor(R.styleable.MyButton_strokeColor, strokeColor);
            typedArray.recycle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Because the background is rebuilt here, any background set by other code is replaced at
        // the next layout; colour changes must go through setBgColor() to last.
        super.onLayout(changed, left, top, right, bottom);

        setBgColor(bgColor);
    }

    /**
     * Stores the colour so that later layouts and touches keep it, then installs a fully opaque
     * background.
     */
    public void setBgColor(int color) {
        bgColor = color;

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // Border width is the stroke attribute, in px.
        shape.setStroke((int)stroke, strokeColor);
        shape.setColor(bgColor);
        shape.setCornerRadius(radius);
        shape.setAlpha(255);
        setBackground(shape);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                // Press feedback: the same shape drawn at alpha 100 out of 255.
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.RECTANGLE);
                shape.setStroke((int)stroke, strokeColor);
                shape.setColor(bgColor);
                shape.setCornerRadius(radius);
                shape.setAlpha(100);
                setBackground(shape);
            }
            break;

            case MotionEvent.ACTION_UP:
            {
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.RECTANGLE);
                shape.setStroke((int)stroke, strokeColor);
                shape.setColor(bgColor);
                shape.setCornerRadius(radius);
                shape.setAlpha(255);
                setBackground(shape);
            }
            break;

            case MotionEvent.ACTION_CANCEL:
            {
                // A cancelled touch restores full alpha, as ACTION_UP does.
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.RECTANGLE);
                shape.setStroke((int)stroke, strokeColor);
                shape.setColor(bgColor);
                shape.setCornerRadius(radius);
                shape.setAlpha(255);
                setBackground(shape);
            }
            break;

            default:
        }


        // Delegating to the button keeps its click and pressed handling; the background swap above
        // does not consume the event.
        return super.onTouchEvent(event);
    }
}
