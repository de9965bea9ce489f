/*
 * Tests of the rooms shown as tiles on the light screen compare three views of the same data.
 * These are the in-memory list held by the RoomsUtils singleton, the tiles in MyGridViewPager, and
 * the ROOM table read through raw SQL. The tests act like a user: they click or long-press tiles,
 * build EditRoomActivity from the intent MainActivity started, and feed picker, camera and crop
 * results back through ShadowActivity.receiveResult. Because started activities are only recorded,
 * every screen after MainActivity is built by hand from the captured intent. A restart is
 * simulated by clearing the singleton list and closing the database connection before building a
 * new MainActivity, so the rooms can only come back from the table.
 */
package com.ixreno.meisen.aplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixreno.meisen.aplay.AppTestCase;
import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.bean.Light;
import com.ixreno.meisen.aplay.bean.Room;
import com.ixreno.meisen.aplay.db.DaoManager;
import com.ixreno.meisen.aplay.db.RoomDaoUtils;
import com.ixreno.meisen.aplay.db.RoomsUtils;
import com.ixreno.meisen.aplay.service.BleDataUtils;
import com.ixreno.meisen.aplay.view.HorizontalListView;
import com.ixreno.meisen.aplay.view.MyGridViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rooms: defaults, add with a picture, edit, delete, and all of it across a restart. */
public class RoomsTest extends AppTestCase {
    /**
     * The starting room order; "+" marks the add tile (type 1), which memoryNames and tileNames
     * both render as "+".
     */
    private static final List<String> DEFAULTS = Arrays.asList("Living room", "Bedroom", "Kitchen", "Bathroom", "+");

    @Test
    public void roomsAreAddedEditedDeletedAndSurviveARestart() throws Exception {
        ActivityController<MainActivity> main = startMain();
        MyGridViewPager pager = main.get().findViewById(R.id.draggable_grid_view_pager);
        assertEquals(DEFAULTS, memoryNames());
        assertEquals(DEFAULTS, tileNames(pager));
        // In the table, the four default rooms are type 0 and the add tile is a real row of type 1
        // named "Add room", listed in _id order.
        assertEquals(Arrays.asList("0 Living room", "0 Bedroom", "0 Kitchen", "0 Bathroom", "1 Add room"), dbRows());

        Room study = addRoom(main.get(), "Study");
        Room garage = addRoom(main.get(), "Garage");
        List<String> withNew = Arrays.asList("Living room", "Bedroom", "Kitchen", "Bathroom", "Study", "Garage", "+");
        assertEquals(withNew, memoryNames());
        assertEquals(withNew, tileNames(pager));
        assertTrue(dbRowsWithIds().contains(study.get_id() + " Study"));
        assertTrue(dbRowsWithIds().contains(garage.get_id() + " Garage"));
        // the cropped picture is what the tile shows
        ImageView picture = pager.getChildAt(4).findViewById(R.id.led_room_img);
        // Tile 4 is Study, the first tile after the four defaults. A width of 200 matches the
        // 200x200 bitmap that addRoom sends back as the crop result, so the tile shows that
        // bitmap.
        assertEquals(200, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        // edit: long press the tile, led_edit opens the editor on that room
        pager.getChildAt(4).performLongClick();
        // A long press reveals the tile's edit_layout overlay, which holds the edit and delete
        // buttons.
        View overlay = pager.getChildAt(4).findViewById(R.id.edit_layout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        pager.getChildAt(4).findViewById(R.id.led_edit).performClick();
        Intent editIntent = shadowOf(main.get()).getNextStartedActivity();
        // Editing an existing room starts the editor with isEdit false, while openAddRoom expects
        // true. The default of true means a missing extra would fail this assertion.
        assertFalse(editIntent.getBooleanExtra("isEdit", true));
        // Robolectric records started activities without launching them, so the editor is built
        // and set up from the captured intent.
        EditRoomActivity editor = Robolectric.buildActivity(EditRoomActivity.class, editIntent).setup().get();
        assertEquals("Edit room", text(editor, R.id.title_lable));
        EditText name = editor.findViewById(R.id.edit_room_name);
        assertEquals("Study", name.getText().toString());
        name.setText("Office");
        editor.findViewById(R.id.save).performClick();
        assertTrue(editor.isFinishing());
        // Saving the new name reaches the in-memory room (found by its unchanged id), the tile's
        // label and the database row.
        assertEquals("Office", RoomsUtils.getInstance().getRoomById(study.get_id()).getRoom_name());
        assertEquals("Office", ((TextView) pager.getChildAt(4).findViewById(R.id.led_room_name)).getText().toString());
        assertTrue(dbRowsWithIds().contains(study.get_id() + " Office"));

        // delete Garage from its tile
        pager.getChildAt(5).performLongClick();
        // Tile 5 is Garage, and its delete button removes the room from memory, the tiles and the
        // table.
        pager.getChildAt(5).findViewById(R.id.led_delete).performClick();
        List<String> kept = Arrays.asList("Living room", "Bedroom", "Kitchen", "Bathroom", "Office", "+");
        assertEquals(kept, memoryNames());
        assertEquals(kept, tileNames(pager));
        assertFalse(dbRowsWithIds().contains(garage.get_id() + " Garage"));
        // Six rows remain: the four defaults, the add row and Office.
        assertEquals(6, dbRows().size());

        // restart: the old process is gone, a new MainActivity reloads the rooms from the database
        main.pause().stop().destroy();
        // With the list emptied and the connection closed, the assertions below can only pass if
        // the new MainActivity reloads the rooms from the database.
        RoomsUtils.getInstance().getRooms().clear();
        DaoManager.getInstance().closeConnection();
        ActivityController<MainActivity> again = buildMain(null);
        MyGridViewPager pager2 = again.get().findViewById(R.id.draggable_grid_view_pager);
        assertEquals(kept, memoryNames());
        assertEquals(kept, tileNames(pager2));
        assertEquals(6, dbRows().size());
        // After the reload, Office keeps its database id and its place at index 4.
        assertEquals(study.get_id(), RoomsUtils.getInstance().getRooms().get(4).get_id());
    }

    @Test
    public void editorRefusesIncompleteRoomsAndAsksBeforeLeaving() throws Exception {
        ActivityController<MainActivity> main = startMain();
        EditRoomActivity editor = openAddRoom(main.get());
        assertEquals("Add room", text(editor, R.id.title_lable));
        EditText name = editor.findViewById(R.id.edit_room_name);

        // A name made only of spaces is refused as empty, and the editor stays open.
        name.setText("   ");
        editor.findViewById(R.id.save).performClick();
        assertEquals("The room name cannot be empty.", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        // A name without a picture is refused too. Neither refusal writes anything: memory still
        // holds the defaults and the table still has 5 rows.
        name.setText("Study");
        editor.findViewById(R.id.save).performClick();
        assertEquals("Please choose a picture for the room.", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(DEFAULTS, memoryNames());
        assertEquals(5, dbRows().size());

        // back asks first; cancel stays, OK leaves
        pressBack(editor);
        // Back opens a custom confirmation dialog rather than leaving. Its title and question are
        // found with hasText by searching the dialog's view tree.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(hasText(ask.getWindow().getDecorView(), "Please confirm"));
        assertTrue(hasText(ask.getWindow().getDecorView(), "Leave the editor without saving?"));
        // The negative button only closes the dialog; pressing back again and choosing the
        // positive button finishes the editor without saving.
        ask.findViewById(R.id.negativeButton).performClick();
        assertFalse(ask.isShowing());
        assertFalse(editor.isFinishing());
        pressBack(editor);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(DEFAULTS, memoryNames());
        assertEquals(5, dbRows().size());
    }

    @Test
    public void cameraAsksForItsPermissionAndCropsThePhoto() throws Exception {
        ActivityController<MainActivity> main = startMain();
        // The camera permission is denied before the editor opens, so the first camera tap must
        // ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        EditRoomActivity editor = openAddRoom(main.get());
        ShadowActivity shadow = shadowOf(editor);

        Dialog choose = tapPicture(editor);
        // Tapping paizhao closes the chooser. Without the permission, the request shows up both as
        // a started intent with ACTION_REQUEST_PERMISSIONS and as the last requested permission.
        choose.findViewById(R.id.paizhao).performClick();
        assertFalse(choose.isShowing());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The grant is delivered by hand. After idle, the editor has gone on to start the camera
        // capture intent.
        editor.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        Intent capture = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // granted now: the camera opens at once; cancelled, it crops nothing, its photo goes to the crop
        tapPicture(editor).findViewById(R.id.paizhao).performClick();
        // Now that the permission is granted, the camera starts directly, and its intent carries
        // an EXTRA_OUTPUT Uri for the photo.
        capture = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        // A cancelled capture starts nothing.
        shadow.receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        // A successful capture returns no data intent, yet the crop still opens on the same Uri
        // that was passed as EXTRA_OUTPUT.
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadow.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(output, crop.getData());
    }

    @Test
    public void deletingARoomShowsItsLightsInTheLightRow() throws Exception {
        ActivityController<MainActivity> main = startMain();
        MyGridViewPager pager = main.get().findViewById(R.id.draggable_grid_view_pager);
        HorizontalListView row = main.get().findViewById(R.id.light_listview);
        // The light row starts empty.
        assertEquals(0, row.getChildCount());
        Light lamp = new Light("AA:BB:CC:DD:EE:01");
        // The lamp is attached to Bedroom in memory only; nothing is written to the database.
        RoomsUtils.getInstance().getRooms().get(1).addData(lamp);  // Bedroom holds a lamp

        pager.getChildAt(1).performLongClick();
        pager.getChildAt(1).findViewById(R.id.led_delete).performClick();
        // The test drains the looper so that the posted refresh reaches the light row before
        // counting its children.
        idle();
        assertEquals(Arrays.asList("Living room", "Kitchen", "Bathroom", "+"), memoryNames());
        // Deleting Bedroom hands its lamp to the BleDataUtils light list, and the row then shows
        // one child for it.
        assertEquals(Arrays.asList(lamp), BleDataUtils.getInstance().getLights());
        assertEquals("the lamp is shown in the light row again", 1, row.getChildCount());
    }

    /** A room kept without a picture shows as a tile and is renamed in the editor. */
    @Test
    public void roomWithoutPictureIsShownAndRenamed() throws Exception {
        ActivityController<MainActivity> main = startMain();
        // The null id lets insertRoom assign one, and the null last argument leaves the room
        // without a picture.
        Room bare = new Room(null, 0, "Bare", null);
        new RoomDaoUtils(app).insertRoom(bare);
        RoomsUtils.getInstance().addRoom(bare);
        // Adding to the list alone does not change the tiles; notifyRoomCountChange makes the
        // pager show Bare before the "+" tile.
        RoomsUtils.getInstance().notifyRoomCountChange();
        MyGridViewPager pager = main.get().findViewById(R.id.draggable_grid_view_pager);
        assertEquals(Arrays.asList("Living room", "Bedroom", "Kitchen", "Bathroom", "Bare", "+"), tileNames(pager));

        pager.getChildAt(4).performLongClick();
        pager.getChildAt(4).findViewById(R.id.led_edit).performClick();
        EditRoomActivity editor = Robolectric.buildActivity(EditRoomActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.edit_room_name)).setText("Den");
        editor.findViewById(R.id.save).performClick();
        assertTrue(editor.isFinishing());
        // The renamed row keeps the id that insertRoom gave it.
        assertTrue(dbRowsWithIds().contains(bare.get_id() + " Den"));
    }

    @Test
    public void roomsStaySortedByTypeThenIdWithThePlusTileLast() {
        RoomsUtils rooms = RoomsUtils.getInstance();
        rooms.addRoom(new Room(7L, 0, "early", null));
        // addRoom does nothing while the list is empty, so the first rooms here enter through
        // addRooms.
        assertTrue("addRoom on an empty list adds nothing", rooms.isEmpty());

        Room plus = new Room(1L, 1, "+", null);
        Room r3 = new Room(3L, 0, "r3", null);
        Room r2 = new Room(2L, 0, "r2", null);
        // addRooms orders by type, then by id. Ids 1, 3, 2 with types 1, 0, 0 come out as r2, r3,
        // plus, so the type-1 tile is last even though its id is lowest.
        rooms.addRooms(new ArrayList<>(Arrays.asList(plus, r3, r2)));
        assertEquals(Arrays.asList(r2, r3, plus), rooms.getRooms());
        // Adding a room that is already present leaves the size at 3.
        rooms.addRooms(new ArrayList<>(Arrays.asList(r3)));
        assertEquals(3, rooms.size());

        Room r9 = new Room(9L, 0, "r9", null);
        Room r5 = new Room(5L, 0, "r5", null);
        // r9 and then r5 each land in id order before the type-1 tile, giving r2, r3, r5, r9,
        // plus.
        rooms.addRoom(r9);
        rooms.addRoom(r5);
        assertEquals(Arrays.asList(r2, r3, r5, r9, plus), rooms.getRooms());
        rooms.removeRoom(r3);
        assertEquals(Arrays.asList(r2, r5, r9, plus), rooms.getRooms());
        // isPlusRoomKey reports true here, with the type-1 room still in the list.
        assertTrue(rooms.isPlusRoomKey());
        assertEquals(r5, rooms.getRoomById(5));
        // getRoomById returns null for an id whose room has been removed.
        assertNull(rooms.getRoomById(3));
    }

    @Test
    public void roomDaoWritesReportWhetherTheyWrote() {
        // Each DAO write returns whether it actually wrote, rather than throwing on failure.
        RoomDaoUtils dao = new RoomDaoUtils(app);
        Room a = new Room(null, 0, "A", new byte[]{1});
        assertTrue(dao.insertRoom(a));
        // insertRoom fills in the generated id on the Room object it was given.
        assertNotNull(a.get_id());
        assertEquals(Arrays.asList(a.get_id() + " A"), dbRowsWithIds());

        Room never = new Room(null, 0, "never", null);
        // A room with a null id can be neither updated nor deleted; both calls return false.
        assertFalse("update of a room never inserted", dao.updateRoom(never));
        assertFalse("delete of a room never inserted", dao.deleteRoom(never));
        a.setRoom_name("A2");
        assertTrue(dao.updateRoom(a));
        assertEquals(Arrays.asList(a.get_id() + " A2"), dbRowsWithIds());

        Room b = new Room(null, 0, "B", null);
        // A null entry makes insertRooms return false and leaves b unwritten, so the table still
        // has 1 row and b can be inserted on the next call.
        assertFalse("a bad entry rolls the whole list back", dao.insertRooms(Arrays.asList(b, null)));
        assertEquals(1, dbRows().size());
        Room c = new Room(null, 0, "C", null);
        assertTrue(dao.insertRooms(Arrays.asList(b, c)));
        assertEquals(3, dbRows().size());
        assertTrue(dao.deleteRooms(Arrays.asList(b, c)));
        assertEquals(Arrays.asList(a.get_id() + " A2"), dbRowsWithIds());
        assertTrue(dao.deleteRoom(a));
        assertEquals(0, dbRows().size());
        assertTrue(dao.insertRooms(Arrays.asList(b, c)));
        // deleteAll empties the table, here after b and c have been re-inserted.
        assertTrue(dao.deleteAll());
        assertEquals(0, dbRows().size());
    }

    // ---- helpers ----

    /** Adds a room as the user does: "+" tile, album, crop, name, save. */
    private Room addRoom(MainActivity main, String roomName) throws InterruptedException {
        EditRoomActivity editor = openAddRoom(main);
        ShadowActivity shadow = shadowOf(editor);
        Dialog choose = tapPicture(editor);
        choose.findViewById(R.id.xiangce).performClick();
        assertFalse(choose.isShowing());
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked Uri is fed back, and the editor starts a crop on that same Uri with
        // return-data set, so the crop hands its bitmap back in the data extra.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        assertTrue(crop.getBooleanExtra("return-data", false));
        // This 200x200 blue bitmap, returned as the crop result, becomes the room's picture; the
        // first test checks that the tile shows it.
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.BLUE);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        ((EditText) editor.findViewById(R.id.edit_room_name)).setText(roomName);
        editor.findViewById(R.id.save).performClick();
        assertTrue(editor.isFinishing());
        // The room is looked up by name in RoomsUtils, and the first match is returned. Its id
        // must already be set, which shows the save reached the database.
        for (Room room : RoomsUtils.getInstance().getRooms()) {
            if (roomName.equals(room.getRoom_name())) {
                assertNotNull(room.get_id());
                return room;
            }
        }
        throw new AssertionError(roomName + " not among the rooms");
    }

    /** Taps the "+" tile (the last one) and starts the editor with the Intent LEDFragment built. */
    private EditRoomActivity openAddRoom(MainActivity main) throws InterruptedException {
        MyGridViewPager pager = main.findViewById(R.id.draggable_grid_view_pager);
        // The add tile is always the last child, because the type-1 room sorts after every other
        // room.
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EditRoomActivity.class.getName(), intent.getComponent().getClassName());
        // The "+" tile starts the editor with isEdit true.
        assertTrue(intent.getBooleanExtra("isEdit", false));
        return Robolectric.buildActivity(EditRoomActivity.class, intent).setup().get();
    }

    private static Dialog tapPicture(EditRoomActivity editor) {
        editor.findViewById(R.id.edit_image).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static List<String> memoryNames() {
        List<String> names = new ArrayList<>();
        for (Room room : RoomsUtils.getInstance().getRooms()) {
            // Type 1 marks the add tile; it is reported as "+" whatever name it has.
            names.add(room.getType() == 1 ? "+" : room.getRoom_name());
        }
        return names;
    }

    /** Tile names as shown; the "+" tile shows no name. */
    private static List<String> tileNames(MyGridViewPager pager) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView name = pager.getChildAt(i).findViewById(R.id.led_room_name);
            // The add tile hides its name view, so visibility alone tells it apart from room
            // tiles.
            names.add(name.getVisibility() == View.VISIBLE ? name.getText().toString() : "+");
        }
        return names;
    }

    /** "type name" of every ROOM row, by _id. */
    private static List<String> dbRows() {
        return query("SELECT TYPE, ROOM_NAME FROM ROOM ORDER BY _id");
    }

    /** "_id name" of every ROOM row, by _id. */
    private static List<String> dbRowsWithIds() {
        return query("SELECT _id, ROOM_NAME FROM ROOM ORDER BY _id");
    }

    private static List<String> query(String sql) {
        List<String> rows = new ArrayList<>();
        // Both columns are read as strings and joined with a space, for example "0 Kitchen" or "5
        // Study". The try block closes the cursor.
        try (Cursor c = DaoManager.getInstance().getDaoSession().getDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) rows.add(c.getString(0) + " " + c.getString(1));
        }
        return rows;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean hasText(View view, String text) {
        // A depth-first search over the view tree for a TextView whose text matches exactly.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
