package com.ixreno.meisen.aplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The ring of ColorPickerView, inflated from XML, reporting a whole touch: its start, every colour
 * ColorPickerView picks during it, and its end with the last colour picked.
 */
public class MyColorPickerView extends ColorPickerView {

    public interface OnColorChangedListener {
        void onStartColorChanged();

        void onColorChanged(int color);

        void onEndColorChanged(int color);
    }

    private OnColorChangedListener listener;
    private int color;
    /** False until the ring has picked a colour, so a release before that reports nothing. */
    private boolean hasColor;

    public MyColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void colorChanged(int color) {
                MyColorPickerView.this.color = color;
                hasColor = true;
                if (listener != null) {
                    listener.onColorChanged(color);
                }
            }
        });
    }

    public void setListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onStartColorChanged();
        }
        // ColorPickerView reports a tap's colour on ACTION_UP, so the end comes after it.
        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && hasColor && listener != null) {
            listener.onEndColorChanged(color);
        }
        return handled;
    }
}
