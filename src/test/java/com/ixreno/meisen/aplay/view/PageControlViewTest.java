package com.ixreno.meisen.aplay.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixreno.meisen.aplay.AppTestCase;
import com.ixreno.meisen.aplay.R;

import org.junit.Test;

/** PageControlView's dots follow a ScrollLayout of eight screens swiped one at a time, six dots a group. */
public class PageControlViewTest extends AppTestCase {

    @Test
    public void dotsFollowTheSwipedScreenInGroupsOfSix() {
        ScrollLayout screens = new ScrollLayout(app, null);
        for (int i = 0; i < 8; i++) screens.addView(new View(app));
        screens.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screens.layout(0, 0, 480, 800);
        PageControlView dots = new PageControlView(app, null);
        dots.bindScrollViewGroup(screens, 1f);
        // first group: the current page lit, then a dot for the pages after the group
        assertEquals("1000000", dots(dots));
        for (int i = 0; i < 5; i++) swipeLeft(screens);
        assertEquals(5, screens.getCurrentScreenIndex());
        assertEquals("0000010", dots(dots));
        swipeLeft(screens);
        // second group: a dot for the pages before it, then pages 7 and 8
        assertEquals("010", dots(dots));
        swipeLeft(screens);
        assertEquals("001", dots(dots));
        swipeLeft(screens); // no ninth screen
        assertEquals(7, screens.getCurrentScreenIndex());
        assertEquals("001", dots(dots));
    }

    private static String dots(PageControlView dots) {
        StringBuilder lit = new StringBuilder();
        for (int i = 0; i < dots.getChildCount(); i++) {
            int res = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
            lit.append(res == R.drawable.dot1 ? '1' : res == R.drawable.dot0 ? '0' : '?');
        }
        return lit.toString();
    }

    /** A quick finger stroke from right to left across the screen. */
    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        float[] xs = {400, 300, 150, 50};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + 10L * i, action, xs[i], 400, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }
}
