package com.ixreno.meisen.aplay.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * The adapter's items in one row, all of them children (child index i is position i), scrolled
 * sideways by dragging and flinging. The row takes every touch on it: a tap on an item is its
 * item click, a press held for the long-press timeout its item long click, and a press on an
 * item that moves up or down past the touch slop, before it moves sideways, goes to the
 * OnMoveListener (once per touch) so the item can be dragged out of the row.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    public interface OnMoveListener {
        void OnMove(AdapterView<?> parent, View view, int position, long id);
    }

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_PRESS = 1;
    private static final int TOUCH_SCROLL = 2;

    private ListAdapter adapter;
    private OnMoveListener onMoveListener;
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    /** What the current touch is: a press still on its item, a sideways scroll, or done. */
    private int touchState = TOUCH_NONE;
    private int touchPosition = INVALID_POSITION;
    private float downX;
    private float downY;
    private float lastX;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindChildren();
        }
    };

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            touchState = TOUCH_NONE;
            View child = getChildAt(touchPosition);
            OnItemLongClickListener listener = getOnItemLongClickListener();
            if (listener != null
                    && listener.onItemLongClick(HorizontalListView.this, child, touchPosition, adapter.getItemId(touchPosition))) {
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setOnMoveListener(OnMoveListener onMoveListener) {
        this.onMoveListener = onMoveListener;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(dataSetObserver);
        bindChildren();
    }

    /** The row has no selection. */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Adapter position of the item under a point given relative to this view's edges (as
     * DragEvent and MotionEvent give it), or -1 where no item is.
     */
    public int getChildIndex(int x, int y) {
        int rowX = x + getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (rowX >= child.getLeft() && rowX < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return INVALID_POSITION;
    }

    /**
     * Binds every position to the child at its index, handing that child to the adapter for
     * reuse; children past the adapter's count are removed.
     */
    private void bindChildren() {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = getChildAt(i);
            View child = adapter.getView(i, old, this);
            if (child != old) {
                if (old != null) {
                    removeViewsInLayout(i, 1);
                }
                LayoutParams params = child.getLayoutParams();
                addViewInLayout(child, i, params != null ? params : generateDefaultLayoutParams(), true);
            }
        }
        if (getChildCount() > count) {
            removeViewsInLayout(count, getChildCount() - count);
        }
        requestLayout();
        invalidate();
    }

    /** Items keep their own widths; a wrap_content row is as tall as its tallest item. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, unbounded, heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // A row that got shorter must not stay scrolled past its end.
        scrollTo(Math.min(getScrollX(), getMaxScrollX()), 0);
    }

    private int getMaxScrollX() {
        int rowWidth = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            rowWidth += getChildAt(i).getMeasuredWidth();
        }
        return Math.max(0, rowWidth - getWidth());
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    /** The items are not touched themselves: every touch on the row is handled here. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downX = x;
                downY = y;
                lastX = x;
                touchPosition = getChildIndex((int) x, (int) y);
                touchState = TOUCH_PRESS;
                if (touchPosition != INVALID_POSITION) {
                    postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_PRESS) {
                    float dx = Math.abs(x - downX);
                    float dy = Math.abs(y - downY);
                    if (dy > touchSlop && dy > dx && touchPosition != INVALID_POSITION) {
                        removeCallbacks(longPress);
                        touchState = TOUCH_NONE;
                        if (onMoveListener != null) {
                            onMoveListener.OnMove(this, getChildAt(touchPosition), touchPosition,
                                    adapter.getItemId(touchPosition));
                        }
                    } else if (dx > touchSlop) {
                        removeCallbacks(longPress);
                        touchState = TOUCH_SCROLL;
                        lastX = x;
                    }
                }
                if (touchState == TOUCH_SCROLL) {
                    scrollTo(Math.max(0, Math.min(getMaxScrollX(), getScrollX() + (int) (lastX - x))), 0);
                    lastX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                if (touchState == TOUCH_PRESS && touchPosition != INVALID_POSITION) {
                    performItemClick(getChildAt(touchPosition), touchPosition, adapter.getItemId(touchPosition));
                } else if (touchState == TOUCH_SCROLL) {
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) velocityTracker.getXVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        scroller.fling(getScrollX(), 0, -velocity, 0, 0, getMaxScrollX(), 0, 0);
                        postInvalidateOnAnimation();
                    }
                }
                touchState = TOUCH_NONE;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                touchState = TOUCH_NONE;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }
}
