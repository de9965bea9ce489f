/*
 * Exercises LEDFragment's horizontal light row and its pager of room tiles inside MainActivity by
 * dispatching touch and drag events through the window's decor view. It then checks the frames
 * each StandInBulb recorded, the row and room grids, and the lists in RoomsUtils and BleDataUtils.
 * startWith runs first in each test: it opens the main screen, keeps the decor view, row and pager
 * in fields, and connects the bulbs. Gesture helpers work in window coordinates: at finds a view's
 * centre plus an offset, touch and dragEvent dispatch there, and each drag helper starts a drag
 * that dropOn then finishes over a target.
 */
package com.ixreno.meisen.aplay.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.GridView;

import com.ixreno.meisen.aplay.AppTestCase;
import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.activity.EditRoomActivity;
import com.ixreno.meisen.aplay.activity.MainActivity;
import com.ixreno.meisen.aplay.activity.SettingColorActivity;
import com.ixreno.meisen.aplay.bean.Light;
import com.ixreno.meisen.aplay.bean.Room;
import com.ixreno.meisen.aplay.db.RoomsUtils;
import com.ixreno.meisen.aplay.service.BleDataUtils;
import com.ixreno.meisen.aplay.stub.StandInBulb;
import com.ixreno.meisen.aplay.view.HorizontalListView;
import com.ixreno.meisen.aplay.view.MyGridViewPager;
import com.ixreno.meisen.aplay.view.MyLightView;

import org.junit.Test;
import org.robolectric.shadows.DragEventBuilder;

import java.util.List;

/** The light row of LEDFragment, and dragging lights between the row and the rooms. */
public class LightRowTest extends AppTestCase {
    /**
     * First byte of every frame checked here; the cast is needed because 0xA5 is above the byte
     * range.
     */
    private static final byte A5 = (byte) 0xA5;
    /**
     * main, decor, row and pager are only set by startWith, so every test calls it before any
     * helper.
     */
    private MainActivity main;
    private View decor;
    private HorizontalListView row;
    private MyGridViewPager pager;

    private void startWith(StandInBulb... bulbs) throws Exception {
        main = startMain().get();
        decor = main.getWindow().getDecorView();
        row = main.findViewById(R.id.light_listview);
        pager = main.findViewById(R.id.draggable_grid_view_pager);
        connect(bulbs);
    }

    // ------------------------------------------------------------------ light row

    @Test
    public void tappingLightTogglesItAndLongPressOpensItsColours() throws Exception {
        // The bulb starts lit; its last two values, 100 and 50, come back in the frame sent when
        // it is switched on again.
        StandInBulb bulb = StandInBulb.bulb("A0:00:00:00:00:01").state(StandInBulb.STATE_CW, 0, 0, 0, 100, 50);
        startWith(bulb);
        assertEquals(1, row.getChildCount());
        View light = row.getChildAt(0);

        tap(light);
        // The first tap switches the light off: command 1 with all zeros, and the row draws the
        // light opaque black.
        assertArrayEquals(new byte[]{A5, 1, 0, 0, 0, 0, 0, 0}, bulb.lastWritten());
        assertEquals(0xFF000000, rowLightColor(0));
        tap(light);
        // The second tap switches it back on with the state it had before.
        assertArrayEquals(new byte[]{A5, 2, 0x18, 0, 0, 0, 100, 50}, bulb.lastWritten());
        assertNotEquals(0xFF000000, rowLightColor(0));

        assertLongPressOpensColours(light, bulb);
        // The long press wrote nothing, so only the two tap frames remain.
        assertEquals(2, bulb.written().size());
    }

    /** A long press on a light opens its colour screen and switches nothing. */
    private void assertLongPressOpensColours(View light, StandInBulb bulb) {
        int written = bulb.written().size();
        // Holding the press for the tap timeout plus the long-press timeout on the looper clock
        // crosses the long-press threshold before the finger lifts.
        touch(MotionEvent.ACTION_DOWN, light, 0, 0);
        idleFor(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout());
        touch(MotionEvent.ACTION_UP, light, 0, 0);
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingColorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(SettingColorActivity.FromType.lightLong, intent.getSerializableExtra(SettingColorActivity.fromKey));
        // Lights compare equal by address here, so a Light built from the bulb's address matches
        // the one passed on.
        assertEquals(new Light(bulb.address()), intent.getParcelableExtra("light"));
        assertEquals(written, bulb.written().size());
    }

    @Test
    public void allLightsSwitchTurnsEveryBulbOffAndOn() throws Exception {
        StandInBulb lit = StandInBulb.bulb("A0:00:00:00:00:02").state(StandInBulb.STATE_CW, 0, 0, 0, 100, 50);
        StandInBulb dark = StandInBulb.bulb("A0:00:00:00:00:03");
        startWith(lit, dark);
        CheckBox all = main.findViewById(R.id.btnSwitch);
        assertEquals(2, row.getChildCount());

        // The first click turns everything off: the switch is checked and reads turn_on_all, the
        // lit bulb gets the off frame and the unlit one receives nothing.
        all.performClick();
        idle();
        assertTrue(all.isChecked());
        assertEquals(main.getString(R.string.turn_on_all), all.getText().toString());
        assertArrayEquals(new byte[]{A5, 1, 0, 0, 0, 0, 0, 0}, lit.lastWritten());
        assertTrue(dark.written().isEmpty());

        // The second click turns every bulb on.
        all.performClick();
        idle();
        assertFalse(all.isChecked());
        assertEquals(main.getString(R.string.turn_off_all), all.getText().toString());
        assertArrayEquals(new byte[]{A5, 2, 0x18, 0, 0, 0, 100, 50}, lit.lastWritten());
        // A bulb never lit before comes on white, cold and warm at full.
        assertArrayEquals(new byte[]{A5, 2, 0x18, 0, 0, 0, (byte) 255, (byte) 255}, dark.lastWritten());
    }

    // ------------------------------------------------------------------ dragging

    @Test
    public void lightsAreDraggedFromRowToRoomToRoomAndBack() throws Exception {
        StandInBulb bulb = StandInBulb.bulb("A0:00:00:00:00:04");
        startWith(bulb);
        Light light = new Light(bulb.address());
        // The rooms list is kept and read again after each move, so later checks see the moves.
        List<Room> rooms = RoomsUtils.getInstance().getRooms();

        // Row to room 0: the light is pulled down out of the row and dropped on the first tile.
        dragVertically(row.getChildAt(0));
        // Pager child 0 is room 0's tile.
        dropOn(pager.getChildAt(0));
        assertEquals(0, row.getChildCount());
        // Leaving the row also removes the light from BleDataUtils's list.
        assertTrue(BleDataUtils.getInstance().getLights().isEmpty());
        assertEquals(1, roomGrid(0).getChildCount());
        assertEquals(View.VISIBLE, roomGrid(0).getVisibility());
        assertLongPressOpensColours(roomGrid(0).getChildAt(0), bulb);

        // Dropped back on its own room nothing changes; dropped on room 1 it moves there.
        dragOutOf(roomGrid(0).getChildAt(0));
        dropOn(pager.getChildAt(0));
        assertEquals(List.of(light), rooms.get(0).getLights());
        dragOutOf(roomGrid(0).getChildAt(0));
        dropOn(pager.getChildAt(1));
        assertTrue(rooms.get(0).getLights().isEmpty());
        // A room left with no lights hides its grid.
        assertEquals(View.GONE, roomGrid(0).getVisibility());
        assertEquals(List.of(light), rooms.get(1).getLights());
        assertEquals(1, roomGrid(1).getChildCount());

        // Room 1 back to the row.
        dragOutOf(roomGrid(1).getChildAt(0));
        dropOn(row);
        assertTrue(rooms.get(1).getLights().isEmpty());
        assertEquals(List.of(light), BleDataUtils.getInstance().getLights());
        assertEquals(1, row.getChildCount());

        // The dragged light is still the bulb's: a tap on it reaches the bulb.
        tap(row.getChildAt(0));
        // The bulb was never lit, so switching it on sends full white.
        assertArrayEquals(new byte[]{A5, 2, 0x18, 0, 0, 0, (byte) 255, (byte) 255}, bulb.lastWritten());
    }

    @Test
    public void bulbsThatGoAwayLeaveTheRowAndTheirRoom() throws Exception {
        StandInBulb inRow = StandInBulb.bulb("A0:00:00:00:00:05");
        StandInBulb inRoom = StandInBulb.bulb("A0:00:00:00:00:06");
        startWith(inRow, inRoom);
        // Row position 1 is expected to hold inRoom, the second bulb connected.
        dragVertically(row.getChildAt(1));
        dropOn(pager.getChildAt(0));
        assertEquals(1, row.getChildCount());
        assertEquals(1, roomGrid(0).getChildCount());

        // Losing the connection removes the light from the row once idle runs.
        inRow.dropConnection();
        idle();
        assertEquals(0, row.getChildCount());
        inRoom.dropConnection();
        idle();
        // The room's only light is gone, so its grid is hidden again.
        assertEquals(View.GONE, roomGrid(0).getVisibility());
    }

    @Test
    public void roomTilesEditLayerPagesAndAddTile() throws Exception {
        StandInBulb bulb = StandInBulb.bulb("A0:00:00:00:00:07");
        startWith(bulb);
        // A fifth room, as EditRoomActivity adds it: six tiles, two pages.
        Room den = new Room(99L, 0, "Den", new byte[0]);
        RoomsUtils.getInstance().addRoom(den);
        // The pager rebuilds its tiles after this notice, which idle then runs.
        RoomsUtils.getInstance().notifyRoomCountChange();
        idle();
        // getRooms holds six entries here: the den at index 4 and, at index 5, the last tile.
        int last = RoomsUtils.getInstance().getRooms().size() - 1;
        assertEquals(5, last);
        assertEquals(den, RoomsUtils.getInstance().getRooms().get(4));

        View edit = pager.getChildAt(0).findViewById(R.id.edit_layout);
        assertEquals(View.GONE, edit.getVisibility());
        // A long click on a room tile shows its edit layout, and a plain click hides it again.
        pager.getChildAt(0).performLongClick();
        assertEquals(View.VISIBLE, edit.getVisibility());
        pager.getChildAt(0).performClick();
        assertEquals(View.GONE, edit.getVisibility());
        pager.getChildAt(last).performLongClick();
        // The last tile shows no edit layout on a long click.
        assertEquals(View.GONE, pager.getChildAt(last).findViewById(R.id.edit_layout).getVisibility());

        // The top-left tile of page 1 is room 0; a swipe to the left turns to page 2, where it is room 4.
        int x = pager.getWidth() / 4, y = pager.getHeight() / 4;
        assertEquals(0, pager.getPositionByXY(x, y));
        swipeLeft();
        assertEquals(1, pager.getCurrentScreenIndex());
        assertEquals(4, pager.getPositionByXY(x, y));
        // The row light dropped on tile 4 while page 2 shows lands in the den.
        dragVertically(row.getChildAt(0));
        dropOn(pager.getChildAt(4));
        assertEquals(List.of(new Light(bulb.address())), den.getLights());
        assertEquals(View.VISIBLE, roomGrid(4).getVisibility());

        // Nothing has been started before the last tile is tapped.
        assertNull(shadowOf(app).getNextStartedActivity());
        tap(pager.getChildAt(last));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(EditRoomActivity.class.getName(), intent.getComponent().getClassName());
        // The last tile opens EditRoomActivity with isEdit true and id -1.
        assertTrue(intent.getBooleanExtra("isEdit", false));
        assertEquals(-1, intent.getIntExtra("id", 0));
    }

    // ------------------------------------------------------------------ gestures, in window coordinates

    private GridView roomGrid(int room) {
        return pager.getChildAt(room).findViewById(R.id.roomlightgridview);
    }

    private int rowLightColor(int position) {
        return ((MyLightView) row.getChildAt(position).findViewById(R.id.light)).getColor();
    }

    /**
     * Window position of the view's centre plus an offset: a 100 by 60 view at (10, 200) with dx 0
     * and dy 60 gives (60, 290).
     */
    private static int[] at(View view, int dx, int dy) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        xy[0] += view.getWidth() / 2 + dx;
        xy[1] += view.getHeight() / 2 + dy;
        return xy;
    }

    private void touch(int action, View view, int dx, int dy) {
        int[] xy = at(view, dx, dy);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, xy[0], xy[1], 0);
        // Dispatching at the decor view lets normal hit-testing pick the view under the point.
        decor.dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap(View view) {
        touch(MotionEvent.ACTION_DOWN, view, 0, 0);
        touch(MotionEvent.ACTION_UP, view, 0, 0);
        idle();
    }

    /** A press on a light in the row moving down past the touch slop: the row's OnMove starts the drag. */
    private void dragVertically(View light) {
        touch(MotionEvent.ACTION_DOWN, light, 0, 0);
        // Moving down by the light's full height from its centre goes past the touch slop.
        touch(MotionEvent.ACTION_MOVE, light, 0, light.getHeight());
        // The drag start is then sent to the window at the light itself.
        dragEvent(DragEvent.ACTION_DRAG_STARTED, light);
    }

    /** A press on a light in a room moving out of it: the grid's move listener starts the drag. */
    private void dragOutOf(View light) {
        touch(MotionEvent.ACTION_DOWN, light, 0, 0);
        // Moving right by the light's width takes the finger out of its grid cell.
        touch(MotionEvent.ACTION_MOVE, light, light.getWidth(), 0);
        dragEvent(DragEvent.ACTION_DRAG_STARTED, light);
    }

    /** What the framework then delivers to the window: moves over the target, the drop, the end. */
    private void dropOn(View target) {
        dragEvent(DragEvent.ACTION_DRAG_LOCATION, target);
        dragEvent(DragEvent.ACTION_DROP, target);
        dragEvent(DragEvent.ACTION_DRAG_ENDED, target);
        // Cancel ends the touch stream the drag helper began with its down, so the next gesture
        // starts afresh.
        touch(MotionEvent.ACTION_CANCEL, target, 0, 0);
        idle();
    }

    private void dragEvent(int action, View over) {
        int[] xy = at(over, 0, 0);
        DragEvent event = DragEventBuilder.newBuilder().setAction(action).setX(xy[0]).setY(xy[1]).build();
        // ViewRootImpl routes the drag event through the hierarchy by its coordinates.
        decor.getViewRootImpl().dispatchDragEvent(event);
        idle();
    }

    private void swipeLeft() {
        // Starts 10 px inside the pager's right edge, moves 40 px left every 16 ms and lifts 240
        // px from the start.
        int[] xy = at(pager, pager.getWidth() / 2 - 10, 0);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xy[0] - i * 40, xy[1], 0);
            decor.dispatchTouchEvent(event);
            event.recycle();
            idleFor(16);
        }
        // One second of looper time lets the page scroll's animation time pass.
        idleFor(1000);
        // Robolectric draws no frames: draw one, as the screen would, so the page scroll (done while drawing) ends.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
