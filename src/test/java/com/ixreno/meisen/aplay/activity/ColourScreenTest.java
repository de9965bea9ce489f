/*
 * Drives MainActivity and SettingColorActivity with touches sent to the window's decor view. It
 * checks the frames each bulb received, the memory-key rows in the database and what the screens
 * show. Each test starts the main screen, connects bulbs set to a known state and performs
 * gestures through helpers that turn view-relative points into window coordinates. It then runs
 * the main looper before reading lastWritten. SettingColorActivity is always built from the Intent
 * the app started, so it receives the app's own extras.
 */
package com.ixreno.meisen.aplay.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixreno.meisen.aplay.AppTestCase;
import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.bean.HotKey;
import com.ixreno.meisen.aplay.db.HotKeyDaoUtils;
import com.ixreno.meisen.aplay.db.HotKeysUtils;
import com.ixreno.meisen.aplay.stub.StandInBulb;
import com.ixreno.meisen.aplay.utils.ModeManager;
import com.ixreno.meisen.aplay.view.MyLightView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


/** SettingColorActivity (cold/warm, night light, colour ring, cancel/OK) and SingleFragment. */
public class ColourScreenTest extends AppTestCase {
    /**
     * The first byte of every frame expected below.
     */
    private static final byte A5 = (byte) 0xA5;
    /** The ring's colour straight below its centre (a quarter turn from red): between magenta and blue. */
    private static final int BELOW = Color.rgb(128, 0, 255);

    /**
     * Expected cold/warm frame with c and w as its last two bytes. The byte cast keeps the low 8
     * bits, so 255 becomes -1, just as a value of 255 sent in a byte array.
     */
    private static byte[] cw(int c, int w) {
        return new byte[]{A5, 2, 0x18, 0, 0, 0, (byte) c, (byte) w};
    }

    /**
     * Expected colour frame carrying red, green and blue at indexes 3 to 5. rgb(Color.RED) carries
     * 255, 0, 0, stored as -1, 0, 0.
     */
    private static byte[] rgb(int color) {
        return new byte[]{A5, 2, 7, (byte) Color.red(color), (byte) Color.green(color), (byte) Color.blue(color), 0, 0};
    }

    private ActivityController<MainActivity> startWith(StandInBulb... bulbs) throws Exception {
        // The bulbs are connected only after startMain, in the order they are given.
        ActivityController<MainActivity> main = startMain();
        connect(bulbs);
        return main;
    }

    /** Starts the activity the app asked for, with the app's own Intent. */
    private SettingColorActivity openStarted() {
        // Takes the oldest activity Intent that the application has started and that has not been
        // read yet, so each call uses up one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingColorActivity.class.getName(), intent.getComponent().getClassName());
        SettingColorActivity colour = Robolectric.buildActivity(SettingColorActivity.class, intent).setup().get();
        idle();
        return colour;
    }

    // ------------------------------------------------------------------ SettingColorActivity

    @Test
    public void menuBarsAndNightLightReachTheBulbsAndCancelRestoresThem() throws Exception {
        StandInBulb white = StandInBulb.bulb("B0:00:00:00:00:01").state(StandInBulb.STATE_CW, 0, 0, 0, 100, 50);
        StandInBulb colourOnly = StandInBulb.bulb("B0:00:00:00:00:02").type(StandInBulb.TYPE_RGB)
                .state(StandInBulb.STATE_RGB, 255, 0, 0, 0, 0);
        MainActivity main = startWith(white, colourOnly).get();
        main.findViewById(R.id.menu_settingled).performClick();
        SettingColorActivity colour = openStarted();
        // The multilight label shows that the screen opened from the menu acts on every connected
        // light.
        assertEquals(colour.getString(R.string.multilight), ((TextView) colour.findViewById(R.id.alllithg_text)).getText().toString());

        SeekBar cwBar = colour.findViewById(R.id.cw);
        SeekBar brightnessBar = colour.findViewById(R.id.lightbrightness);
        slide(cwBar, 0.75f);
        slide(brightnessBar, 0.5f);
        int cold = cwBar.getProgress(), b = brightnessBar.getProgress();
        assertTrue(cold > 150 && cold < 255 && b > 100 && b < 200);
        // Brightness scales both channels, with integer division rounding down. For example, cold
        // 191 and b 127 give c = 127*191/255 = 95 and w = 127*64/255 = 31. The expected values are
        // computed in the same order, so the rounding matches.
        byte[] set = cw(b * cold / 255, b * (255 - cold) / 255);
        assertArrayEquals(set, white.lastWritten());
        assertEquals(String.valueOf(b * cold / 255), ((TextView) colour.findViewById(R.id.coldColor)).getText().toString());
        // Below brightness 5 the bar is ignored: the bulb keeps its values.
        slide(brightnessBar, -1);
        assertEquals(0, brightnessBar.getProgress());
        assertArrayEquals(set, white.lastWritten());
        // A colour-only bulb takes no cold/warm command.
        assertTrue(colourOnly.written().isEmpty());

        colour.findViewById(R.id.xiaoyedeng).performClick();
        idle();
        assertArrayEquals(cw(5, 0), white.lastWritten());

        // Cancel writes back each bulb's state from before the screen opened: cold/warm for the
        // white bulb and red for the colour-only one.
        colour.findViewById(R.id.cancel_textview).performClick();
        idle();
        assertArrayEquals(cw(100, 50), white.lastWritten());
        assertArrayEquals(rgb(Color.RED), colourOnly.lastWritten());
        assertTrue(colour.isFinishing());
    }

    @Test
    public void oneLightNightLightAndColourRingThenOk() throws Exception {
        StandInBulb bulb = StandInBulb.bulb("B0:00:00:00:00:03").state(StandInBulb.STATE_CW, 0, 0, 0, 100, 50);
        MainActivity main = startWith(bulb).get();
        View light = ((android.view.ViewGroup) main.findViewById(R.id.light_listview)).getChildAt(0);
        // A long press on the first light: down, then the long-press timeout, then up. It opens
        // the colour screen for that one light.
        touch(main, MotionEvent.ACTION_DOWN, light, light.getWidth() / 2, light.getHeight() / 2);
        idleFor(ViewConfiguration.getLongPressTimeout());
        touch(main, MotionEvent.ACTION_UP, light, light.getWidth() / 2, light.getHeight() / 2);
        SettingColorActivity colour = openStarted();
        assertEquals(colour.getString(R.string.singlelight), ((TextView) colour.findViewById(R.id.alllithg_text)).getText().toString());

        colour.findViewById(R.id.xiaoyedeng).performClick();
        idle();
        assertArrayEquals(cw(13, 0), bulb.lastWritten());

        colour.findViewById(R.id.rgb_radiobutton).performClick();
        idle();
        View ring = colour.findViewById(R.id.ColorPickerView);
        // The preview is looked up in the ring's parent, next to the ring.
        MyLightView preview = ((View) ring.getParent()).findViewById(R.id.light);
        // Frame count before the stroke. Lifting adds one frame, so n + 1 after OK means OK wrote
        // no frame of its own.
        int n = bulb.written().size();
        // Without a lift, the finger is still down when the preview and the count are checked.
        ringStroke(colour, ring, false);
        // The move is shown at once; the bulb hears it only when the touch ends (moves are held back 500 ms).
        assertEquals(BELOW, preview.getColor());
        assertEquals(n, bulb.written().size());
        touch(colour, MotionEvent.ACTION_UP, ring, ring.getWidth() / 2, ringBottom(ring));
        idle();
        assertArrayEquals(rgb(BELOW), bulb.lastWritten());

        colour.findViewById(R.id.ok_textview).performClick();
        idle();
        assertEquals(n + 1, bulb.written().size());
        assertTrue(colour.isFinishing());
    }

    // ------------------------------------------------------------------ SingleFragment

    @Test
    public void singleLightScreenPagesLightNightLightAndMemoryKeys() throws Exception {
        // The mode is set before the app starts, so MainActivity opens on the single-light screen.
        ModeManager.setMode(app, "SingleLightMode");
        StandInBulb bulb = StandInBulb.bulb("B0:00:00:00:00:04").state(StandInBulb.STATE_CW, 0, 0, 0, 100, 50);
        ActivityController<MainActivity> controller = startWith(bulb);
        MainActivity main = controller.get();
        View cwPage = main.findViewById(R.id.cwpagelayout), rgbPage = main.findViewById(R.id.rgbpagelayout);
        assertEquals(View.VISIBLE, cwPage.getVisibility());
        assertEquals(View.GONE, rgbPage.getVisibility());
        main.findViewById(R.id.singlergb_radiobutton).performClick();
        assertEquals(View.GONE, cwPage.getVisibility());
        assertEquals(View.VISIBLE, rgbPage.getVisibility());
        main.findViewById(R.id.singlecoldHot_radiobutton).performClick();
        assertEquals(View.VISIBLE, cwPage.getVisibility());

        View lightView = main.findViewById(R.id.cwpagelight);
        // The first tap writes the frame below, and the second writes back the bulb's cold/warm
        // state of 100 and 50.
        tap(main, lightView);
        assertArrayEquals(new byte[]{A5, 1, 0, 0, 0, 0, 0, 0}, bulb.lastWritten());
        tap(main, lightView);
        assertArrayEquals(cw(100, 50), bulb.lastWritten());
        main.findViewById(R.id.cwpagexiaoyedeng).performClick();
        idle();
        assertArrayEquals(cw(5, 0), bulb.lastWritten());

        // M1 keeps the cold/warm of the bars, M4 the colour of the ring.
        SeekBar cwBar = main.findViewById(R.id.cwseekbar);
        slide(cwBar, 0.4f);
        int cold = cwBar.getProgress();
        // On this screen the frame carries the bar's values at full scale, cold and 255 - cold,
        // with no brightness factor.
        assertArrayEquals(cw(cold, 255 - cold), bulb.lastWritten());
        longPress(main, main.findViewById(R.id.M1));
        // Fraction 2 moves the finger past the right end, so the bar sits at its maximum and the
        // frame is cw(255, 0).
        slide(cwBar, 2);
        assertArrayEquals(cw(255, 0), bulb.lastWritten());
        main.findViewById(R.id.singlergb_radiobutton).performClick();
        idle();
        View ring = main.findViewById(R.id.rgbpageColorPickerView);
        ringStroke(main, ring, true);
        assertArrayEquals(rgb(BELOW), bulb.lastWritten());
        longPress(main, main.findViewById(R.id.M4));
        // A touch on the ring's right side picks red, which moves the bulb away from BELOW so that
        // M4 can be shown to restore it.
        touch(main, MotionEvent.ACTION_DOWN, ring, ringRight(ring), ring.getHeight() / 2);
        touch(main, MotionEvent.ACTION_UP, ring, ringRight(ring), ring.getHeight() / 2);
        idle();
        assertArrayEquals(rgb(Color.RED), bulb.lastWritten());

        tap(main, main.findViewById(R.id.M4));
        assertArrayEquals(rgb(BELOW), bulb.lastWritten());
        main.findViewById(R.id.singlecoldHot_radiobutton).performClick();
        idle();
        tap(main, main.findViewById(R.id.M1));
        assertArrayEquals(cw(cold, 255 - cold), bulb.lastWritten());

        // One row each for M1 and M4, the only keys that were long-pressed.
        assertEquals(2, new HotKeyDaoUtils(app).queryAllHotKey().size());
        assertEquals(cold, savedKey(R.id.M1).getcValue());
        assertEquals(255 - cold, savedKey(R.id.M1).getwValue());
        HotKey m4 = savedKey(R.id.M4);
        assertEquals(BELOW, Color.rgb(m4.getrValue(), m4.getgValue(), m4.getbValue()));
        // A second long press overwrites the key's row.
        slide(cwBar, 0.2f);
        cold = cwBar.getProgress();
        longPress(main, main.findViewById(R.id.M1));
        // Still two rows, so the second long press on M1 updated its row instead of adding one.
        assertEquals(2, new HotKeyDaoUtils(app).queryAllHotKey().size());
        assertEquals(cold, savedKey(R.id.M1).getcValue());

        // A new start of the app (nothing in memory) shows the saved keys again, read from the database.
        int[] colours = {buttonColour(main, R.id.M1), buttonColour(main, R.id.M4)};
        // M1's button takes its stored colour, so it differs from that of M2, which holds nothing.
        assertNotEquals(buttonColour(main, R.id.M2), colours[0]);
        assertEquals(BELOW, colours[1]);
        controller.pause().stop().destroy();
        // With the in-memory list emptied, the second MainActivity can only read the keys from the
        // database.
        HotKeysUtils.getInstance().getHotKeys().clear();
        MainActivity again = buildMain(null).get();
        assertEquals(colours[0], buttonColour(again, R.id.M1));
        assertEquals(colours[1], buttonColour(again, R.id.M4));
    }

    private HotKey savedKey(int mid) {
        // Returns the first row whose mid equals the button's view id.
        for (HotKey key : new HotKeyDaoUtils(app).queryAllHotKey())
            if (key.getMid() == mid)
                return key;
        throw new AssertionError("no row for key " + mid);
    }

    // ------------------------------------------------------------------ gestures, in window coordinates

    private static int buttonColour(MainActivity main, int id) {
        // GradientDrawable.getColor returns a ColorStateList, and its default colour is the fill
        // that is compared.
        return ((GradientDrawable) main.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    private static void touch(android.app.Activity activity, int action, View view, float x, float y) {
        int[] at = new int[2];
        // Offsets the view-relative point by the view's place in the window. Because the event
        // starts at the decor view, every parent along the way can intercept it, as a real touch
        // allows.
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(android.app.Activity activity, View view) {
        // Down and up are sent at once, with no wait, so the touch stays a tap rather than a long
        // press.
        touch(activity, MotionEvent.ACTION_DOWN, view, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(activity, MotionEvent.ACTION_UP, view, view.getWidth() / 2f, view.getHeight() / 2f);
        idle();
    }

    private static void longPress(android.app.Activity activity, View view) {
        touch(activity, MotionEvent.ACTION_DOWN, view, view.getWidth() / 2f, view.getHeight() / 2f);
        idleFor(ViewConfiguration.getLongPressTimeout());
        touch(activity, MotionEvent.ACTION_UP, view, view.getWidth() / 2f, view.getHeight() / 2f);
        idle();
    }

    /** The finger put on the bar at a fraction of its track (below 0 or above 1: past its ends), moved, lifted. */
    private static void slide(SeekBar bar, float fraction) {
        android.app.Activity activity = (android.app.Activity) bar.getContext();
        // Point along the track. For example, width 300, padding 16 on each side and fraction 0.5
        // give 16 + 0.5*268 = 150.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // Only the down point is kept 1 px inside the bar, so the press always lands on it. The
        // move and lift use x + 1 unclamped, so they can land past the ends.
        touch(activity, MotionEvent.ACTION_DOWN, bar, Math.max(1, Math.min(bar.getWidth() - 1, x)), bar.getHeight() / 2f);
        idleFor(50);
        touch(activity, MotionEvent.ACTION_MOVE, bar, x + 1, bar.getHeight() / 2f);
        idleFor(50);
        touch(activity, MotionEvent.ACTION_UP, bar, x + 1, bar.getHeight() / 2f);
        idle();
    }

    /** The ring is an eighth of its side thick; its middle line is 7/16 of the side from the centre. */
    private static float ringRight(View ring) {
        // For a side of 320 the point is 160 + 140 = 300, halfway between the ring's outer edge at
        // 160 and its inner edge at 120 from the centre.
        return ring.getWidth() / 2f + ring.getWidth() * 7 / 16f;
    }

    private static float ringBottom(View ring) {
        return ring.getHeight() / 2f + ring.getHeight() * 7 / 16f;
    }

    /** A finger put on the ring's red (right), moved a quarter turn down; lifted there when asked. */
    private static void ringStroke(android.app.Activity activity, View ring, boolean lift) {
        touch(activity, MotionEvent.ACTION_DOWN, ring, ringRight(ring), ring.getHeight() / 2f);
        // Moves to straight below the centre, a quarter turn clockwise from the right, which is
        // where BELOW is read.
        touch(activity, MotionEvent.ACTION_MOVE, ring, ring.getWidth() / 2f, ringBottom(ring));
        if (lift)
            touch(activity, MotionEvent.ACTION_UP, ring, ring.getWidth() / 2f, ringBottom(ring));
        // Runs whatever the touches posted, with or without the lift.
        idle();
    }
}
