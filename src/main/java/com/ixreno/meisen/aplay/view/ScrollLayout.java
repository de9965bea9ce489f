package com.ixreno.meisen.aplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Screens side by side, each as wide as this view, swiped one at a time. Each child is a screen;
 * a subclass may instead put a grid of columns by rows children on each screen.
 * Only horizontal swipes are taken from the children; taps and vertical moves stay theirs.
 */
public class ScrollLayout extends ViewGroup {

    public interface OnScreenChangeListener {
        void onScreenChange(int currentIndex);
    }

    /** A release faster than this, in dp per second, turns to the neighbouring screen. */
    private static final int SNAP_VELOCITY = 400;

    private final int columns;
    private final int rows;
    private final Scroller scroller;
    private final int touchSlop;
    private final float snapVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    private int currentScreen;
    private OnScreenChangeListener onScreenChangeListener;

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 1, 1);
    }

    protected ScrollLayout(Context context, AttributeSet attrs, int columns, int rows) {
        super(context, attrs);
        this.columns = columns;
        this.rows = rows;
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        snapVelocity = SNAP_VELOCITY * getResources().getDisplayMetrics().density;
    }

    public int getCurrentScreenIndex() {
        return currentScreen;
    }

    public void setOnScreenChangeListener(OnScreenChangeListener onScreenChangeListener) {
        this.onScreenChangeListener = onScreenChangeListener;
    }

    /** Screens needed for all children; e.g. 5 children at 2 by 2 a screen need 2. */
    protected int getScreenCount() {
        int perScreen = columns * rows;
        return (getChildCount() + perScreen - 1) / perScreen;
    }

    /**
     * Scrolls to the screen, clamped to the existing ones. The index and the listener change at
     * once; the scroll itself runs as the view is drawn.
     */
    public void snapToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getScreenCount() - 1));
        scroller.startScroll(getScrollX(), 0, whichScreen * getWidth() - getScrollX(), 0);
        invalidate();
        if (whichScreen != currentScreen) {
            currentScreen = whichScreen;
            if (onScreenChangeListener != null) {
                onScreenChangeListener.onScreenChange(currentScreen);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int cellWidth = MeasureSpec.makeMeasureSpec(
                (width - getPaddingLeft() - getPaddingRight()) / columns, MeasureSpec.EXACTLY);
        int cellHeight = MeasureSpec.makeMeasureSpec(
                (height - getPaddingTop() - getPaddingBottom()) / rows, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellWidth, cellHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int perScreen = columns * rows;
        int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / columns;
        int cellHeight = (b - t - getPaddingTop() - getPaddingBottom()) / rows;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cell = i % perScreen;
            int left = i / perScreen * (r - l) + getPaddingLeft() + cell % columns * cellWidth;
            int top = getPaddingTop() + cell / columns * cellHeight;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scroller.forceFinished(true);
        scrollTo(currentScreen * w, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        boolean handled = super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                dragging = false;
                // A touch during a snap ends it on its screen at once.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    scrollTo(scroller.getCurrX(), 0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfHorizontal(ev);
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfHorizontal(ev);
                }
                if (dragging) {
                    int max = (getScreenCount() - 1) * getWidth();
                    scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (lastX - ev.getX()))), 0);
                    lastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    // A fast release turns one screen its way; a slow one settles on the nearest.
                    if (velocity > snapVelocity) {
                        snapToScreen(currentScreen - 1);
                    } else if (velocity < -snapVelocity) {
                        snapToScreen(currentScreen + 1);
                    } else {
                        snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
                    }
                }
                break;
        }
        // Also takes a touch that no child took, so a swipe may start on an empty spot.
        return true;
    }

    /** A move past the touch slop that is more sideways than up or down starts a swipe. */
    private void startDragIfHorizontal(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            dragging = true;
            lastX = ev.getX();
        }
    }
}
