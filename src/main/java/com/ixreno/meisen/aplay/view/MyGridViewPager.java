package com.ixreno.meisen.aplay.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * The adapter's views as tiles, 2 columns by 2 rows a page, in pages swiped sideways. Child index
 * i is adapter position i. A tap on a tile is its item click and a long press its item long
 * click, both through listeners set on the tile, so views inside a tile keep their own touches.
 */
public class MyGridViewPager extends ScrollLayout {
    private BaseAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindChildren();
        }
    };

    // The listeners get no AdapterView (parent is null); position is the tile's child index.
    private final OnClickListener tileClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                int position = indexOfChild(v);
                onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
            }
        }
    };

    private final OnLongClickListener tileLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int position = indexOfChild(v);
            return onItemLongClickListener != null
                    && onItemLongClickListener.onItemLongClick(null, v, position, adapter.getItemId(position));
        }
    };

    public MyGridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs, 2, 2);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(dataSetObserver);
        bindChildren();
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Position of the tile under a point given relative to this view's edges (as DragEvent and
     * MotionEvent give it), on the current page; -1 where no tile is.
     */
    public int getPositionByXY(int x, int y) {
        int pageX = x + getCurrentScreenIndex() * getWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (pageX >= child.getLeft() && pageX < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Binds every position to the child at its index, handing that child to the adapter for
     * reuse, so unchanged tiles stay attached; children past the adapter's count are removed.
     */
    private void bindChildren() {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = getChildAt(i);
            View child = adapter.getView(i, old, this);
            if (child != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(child, i);
            }
            child.setOnClickListener(tileClickListener);
            child.setOnLongClickListener(tileLongClickListener);
        }
        if (getChildCount() > count) {
            removeViews(count, getChildCount() - count);
        }
        // A page left empty by removed rooms turns to the last page that has any.
        if (getCurrentScreenIndex() >= getScreenCount()) {
            snapToScreen(getScreenCount() - 1);
        }
    }
}
