package com.ixreno.meisen.aplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView that is as tall as all its rows, so it never scrolls inside its room tile. Taps and
 * long presses are GridView's item click and item long click; a press on an item that then
 * leaves the item's bounds is handed to the move listener instead (once per touch).
 */
public class MyGridView extends GridView {
    private HorizontalListView.OnMoveListener moveListener;
    /** Position pressed by the current touch, INVALID_POSITION when it began between items. */
    private int pressedPosition = INVALID_POSITION;
    /** Set once the current touch has been handed to the move listener. */
    private boolean moved;

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMoveListener(HorizontalListView.OnMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                pressedPosition = pointToPosition(x, y);
                // The pager around the tile must not take a press on a light for a page swipe.
                if (pressedPosition != INVALID_POSITION && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moved && pressedPosition != INVALID_POSITION && moveListener != null) {
                    View item = getChildAt(pressedPosition - getFirstVisiblePosition());
                    if (x < item.getLeft() || x >= item.getRight() || y < item.getTop() || y >= item.getBottom()) {
                        moved = true;
                        // Cancels GridView's pending tap and long press for this touch.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                        moveListener.OnMove(this, item, pressedPosition, getItemIdAtPosition(pressedPosition));
                    }
                }
                break;
        }
        // After the move the rest of the touch belongs to the drag, not to GridView.
        return moved || super.onTouchEvent(ev);
    }
}
