/*
 * Tests MainActivity's music page, MusicListActivity and the service helpers behind them under
 * Robolectric. A local MediaProvider, registered for the media authority before each test, serves
 * the rows that song adds to its external and internal lists; song also registers each path with
 * ShadowMediaPlayer so the player can open it. The create listener keeps each MediaPlayer the app
 * makes in player for the assertions. Tests open the music tab, wait for MusicUtils's background
 * load with waitForLoad, then drive the song list, the player buttons, the light list, the
 * microphone and the visualizer, checking StandInBulb frames, view state and shadow state.
 */
package com.ixreno.meisen.aplay.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixreno.meisen.aplay.AppTestCase;
import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.activity.MainActivity;
import com.ixreno.meisen.aplay.activity.MusicListActivity;
import com.ixreno.meisen.aplay.service.InLuxServiceHelper;
import com.ixreno.meisen.aplay.service.VisualizerUtils;
import com.ixreno.meisen.aplay.stub.StandInBulb;
import com.ixreno.meisen.aplay.utils.AudioHelp;
import com.ixreno.meisen.aplay.utils.MusicUtils;
import com.ixreno.meisen.aplay.view.HorizontalListView;
import com.ixreno.meisen.aplay.view.MyVisualizerView;
import com.ixreno.meisen.aplay.view.SeekArc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MusicTest extends AppTestCase {
    /**
     * Two songs on the external volume and one on the internal volume; the same paths are
     * registered with ShadowMediaPlayer.
     */
    private static final String A = "/sdcard/Music/alpha.mp3", B = "/sdcard/Music/beta.mp3",
            C = "/system/media/audio/gamma.ogg";
    /**
     * The most recently created MediaPlayer, set by the create listener.
     */
    private MediaPlayer player;

    @Before
    public void mediaStore() {
        // The lists are static and outlive each test, so they are emptied first.
        MediaProvider.external.clear();
        MediaProvider.internal.clear();
        // Registered for the "media" authority, so queries on the MediaStore audio URIs reach this
        // provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = mp);
    }

    @After
    public void noListener() {
        // Resets static shadow state so it does not carry into later tests.
        ShadowMediaPlayer.setCreateListener(null);
        ShadowAudioRecord.clearSource();
    }

    /** Songs from the media store in MusicListActivity; a row plays; play/pause, next and previous. */
    @Test
    public void songsListedAndPlayed() throws Exception {
        // song takes id, size in bytes, is_music, duration in ms, artist, path and title; 205_000
        // ms shows as 3:25, 65_000 as 1:05 and 59_999 as 0:59.
        song(MediaProvider.external, 1, 2_000_000, 1, 205_000, "Ann", A, "Alpha");
        song(MediaProvider.external, 2, 1_024_000, 1, 65_000, "Bob", B, "Beta");
        song(MediaProvider.internal, 1, 3_000_000, 1, 59_999, "Cy", C, "Gamma");
        MainActivity main = startMain().get();
        main.findViewById(R.id.music_menu).performClick();
        waitForLoad();
        TextView title = main.findViewById(R.id.musictitle);
        ImageView play = main.findViewById(R.id.playview);
        // Before anything plays, the title shows the first song loaded.
        assertEquals("Alpha", title.getText().toString());

        main.findViewById(R.id.menu_musiclist_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MusicListActivity.class.getName(), intent.getComponent().getClassName());
        MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class, intent).setup().get();
        idle();
        ListView rows = list.findViewById(R.id.musiclistview);
        // External rows come first, then internal ones, numbered from 1.
        assertEquals(3, rows.getChildCount());
        assertRow(rows.getChildAt(0), "1", "Alpha", "Ann", "3:25");
        assertRow(rows.getChildAt(1), "2", "Beta", "Bob", "1:05");
        assertRow(rows.getChildAt(2), "3", "Gamma", "Cy", "0:59");

        rows.performItemClick(rows.getChildAt(1), 1, 1);
        idle();
        assertPlaying(B, "Beta", title);
        assertEquals(R.drawable.music_stop_selector, imageOf(play));
        // 13_000 of Beta's 65_000 ms is a fifth, and the arc is expected at 20.
        idleFor(13_000);
        assertEquals(20, progressOf(main.findViewById(R.id.seekarc)));

        play.performClick();
        idle();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.music_begin_selector, imageOf(play));
        play.performClick();
        idle();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.music_stop_selector, imageOf(play));

        // Next after Beta plays Gamma.
        main.findViewById(R.id.nextview).performClick();
        idle();
        assertPlaying(C, "Gamma", title);
        idleFor(30_000);
        // 30_000 of Gamma's 59_999 ms is just over half, and the arc is expected at 50.
        assertEquals(50, progressOf(main.findViewById(R.id.seekarc)));
        // Next from the last song wraps to the first, and previous from the first wraps to the
        // last.
        main.findViewById(R.id.nextview).performClick();
        idle();
        assertPlaying(A, "Alpha", title);
        main.findViewById(R.id.previousview).performClick();
        idle();
        assertPlaying(C, "Gamma", title);
    }

    /**
     * The player's error paths, with a player that fails as a real one does on a call in a wrong state: pause
     * while the picked song still prepares keeps it from starting; a song that can't be opened plays nothing and next
     * still plays; the list emptied while a song plays leaves the progress ticks running.
     */
    @Test
    public void pauseWhilePreparingUnopenableSongAndEmptiedList() throws Exception {
        song(MediaProvider.external, 1, 2_000_000, 1, 205_000, "Ann", A, "Alpha");
        song(MediaProvider.external, 2, 1_024_000, 1, 65_000, "Bob", B, "Beta");
        song(MediaProvider.internal, 1, 3_000_000, 1, 59_999, "Cy", C, "Gamma");
        // Opening Beta's path throws an IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(B), new IOException("unreadable"));
        MainActivity main = startMain().get();
        // Calls on this player in a wrong state now follow ShadowMediaPlayer's emulated behaviour.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        main.findViewById(R.id.music_menu).performClick();
        waitForLoad();
        TextView title = main.findViewById(R.id.musictitle);
        ImageView play = main.findViewById(R.id.playview);
        main.findViewById(R.id.menu_musiclist_layout).performClick();
        MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.musiclistview);

        // Pause is clicked before idle, so Gamma is still preparing when it arrives.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        play.performClick();
        idle();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.music_begin_selector, imageOf(play));
        play.performClick();
        idle();
        assertPlaying(C, "Gamma", title);

        rows.performItemClick(rows.getChildAt(1), 1, 1);
        idle();
        // Beta's open fails and nothing plays.
        assertFalse(player.isPlaying());
        // Next from the song that failed still plays Gamma.
        main.findViewById(R.id.nextview).performClick();
        idle();
        assertPlaying(C, "Gamma", title);

        // Emptying both volumes and reloading leaves Gamma playing after another second of looper
        // time.
        MediaProvider.external.clear();
        MediaProvider.internal.clear();
        MusicUtils.getInstance().reload(app);
        waitForLoad();
        idleFor(1000);
        assertTrue(player.isPlaying());
    }

    /**
     * The media store's rules: only music of at least 1024000 bytes with a duration is kept, a row already
     * held is not added twice (an id is only unique on its own volume), and an open MusicListActivity shows the songs
     * once loading ends. Storage not granted: MusicFragment asks first and loads once granted.
     */
    @Test
    public void loadKeepsLongMusicOnceAndRefreshesTheList() throws Exception {
        // Of these rows, Small is one byte under the limit, Ringtone has is_music 0 and Empty has
        // duration 0, so all three are dropped.
        song(MediaProvider.external, 1, 2_000_000, 1, 1000, "Ann", A, "Alpha");
        song(MediaProvider.external, 2, 1_023_999, 1, 1000, "Ann", "/sdcard/small.mp3", "Small");
        song(MediaProvider.external, 3, 1_024_000, 0, 1000, "Ann", "/sdcard/ring.mp3", "Ringtone");
        song(MediaProvider.external, 4, 1_024_000, 1, 0, "Ann", "/sdcard/empty.mp3", "Empty");
        // Beta sits exactly at 1_024_000 bytes with a 1 ms duration and is kept.
        song(MediaProvider.external, 5, 1_024_000, 1, 1, "Bob", B, "Beta");
        // A repeat of external id 1 is dropped, while internal id 1 is kept because it is on the
        // other volume.
        song(MediaProvider.external, 1, 2_000_000, 1, 1000, "Ann", A, "Alpha");
        song(MediaProvider.internal, 1, 1_500_000, 1, 1000, "Cy", C, "Gamma");
        MainActivity main = startMain().get();
        // Storage is denied only after startMain, so the ask happens when the music tab opens.
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.music_menu).performClick();
        idle();
        main.findViewById(R.id.menu_musiclist_layout).performClick();
        MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.musiclistview);
        // The list stays empty until storage is granted.
        assertEquals(0, rows.getCount());

        // The dialog explains the request; its positive button leads to the permission request
        // that grantRequested answers.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.read_write_permission),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        grantRequested(main, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        waitForLoad();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++)
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.listView_item_songName)).getText().toString());
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), names);
    }

    /**
     * The lights connected while the music page shows are listed there; a tap turns music mode on and off for one light,
     * the box does it for all; waveform levels (0..15, loud sound 15), at most one per 200 ms, reach only the lights in music mode, and none
     * while a Bluetooth speaker (A2DP) plays. MusicFragment times its throttles with System.currentTimeMillis, which
     * follows the looper's clock (idleFor) only in instrumented classes.
     */
    @Test
    @Config(instrumentedPackages = "com.ixreno.meisen.aplay.fragment")
    public void musicModeLightsFollowTheWaveform() throws Exception {
        StandInBulb one = StandInBulb.bulb("11:22:33:44:55:01"), two = StandInBulb.bulb("11:22:33:44:55:02");
        MainActivity main = startMain().get();
        // The music tab is opened before the bulbs connect, so its list follows lights connected
        // while it shows.
        main.findViewById(R.id.music_menu).performClick();
        connect(one, two);
        HorizontalListView lights = main.findViewById(R.id.musiclayout_light_listview);
        CheckBox all = main.findViewById(R.id.checkBox_select_all_light);
        assertEquals(2, lights.getChildCount());
        // Frames sent while connecting are cleared, so only music-mode frames are counted.
        one.clearWritten();
        two.clearWritten();

        // A tap sends frame (3, 0) to that bulb alone and marks its row as selected.
        tap(lights, 0);
        assertEquals(frames(frame(3, 0)), sent(one));
        assertTrue(sent(two).isEmpty());
        assertEquals(R.drawable.light_item_selseted_bg, backgroundOf(lights, 0));
        assertEquals(R.drawable.light_item_bg, backgroundOf(lights, 1));
        // 250 ms puts the next waveform past the 200 ms throttle.
        idleFor(250);
        // Samples of 200 give level 15.
        wave(200, 200, 200, 200);
        assertEquals(frame(5, 15), hex(one.lastWritten()));
        // Both of these later waveforms are under 200 ms after the one sent, so the bulb still
        // holds just two frames.
        wave(200, 200, 200, 200);
        idleFor(150);
        wave(10, 10, 10, 10);
        assertEquals(2, sent(one).size());
        assertTrue(sent(two).isEmpty());

        // Tapping the light again turns its music mode off with frame (4, 0).
        tap(lights, 0);
        assertEquals(frame(4, 0), hex(one.lastWritten()));
        assertFalse(all.isChecked());
        all.performClick();
        idle();
        assertTrue(all.isChecked());
        assertEquals(frame(3, 0), hex(one.lastWritten()));
        assertEquals(frames(frame(3, 0)), sent(two));
        idleFor(250);
        // Samples of 150 give level 11 on both lights.
        wave(150, 150, 150, 150);
        assertEquals(frame(5, 11), hex(one.lastWritten()));
        assertEquals(frame(5, 11), hex(two.lastWritten()));

        // With an A2DP speaker connected, the next waveform sends nothing new.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.A2DP,
                BluetoothProfile.STATE_CONNECTED);
        idleFor(250);
        wave(200, 200, 200, 200);
        assertEquals(frame(5, 11), hex(two.lastWritten()));
        // Unchecking the box sends (4, 0) to both lights.
        all.performClick();
        idle();
        assertEquals(frame(4, 0), hex(one.lastWritten()));
        assertEquals(frame(4, 0), hex(two.lastWritten()));
    }

    /**
     * The mic button asks for RECORD_AUDIO, starts listening once granted and stops again; a song started
     * from the list ends listening.
     */
    @Test
    public void microphoneAsksStartsAndStopsForPlayback() throws Exception {
        song(MediaProvider.external, 1, 2_000_000, 1, 185_000, "Ann", A, "Alpha");
        MainActivity main = startMain().get();
        // The mic permission is denied so the first click only asks.
        shadowOf(app).denyPermissions(RECORD_AUDIO);
        main.findViewById(R.id.music_menu).performClick();
        waitForLoad();
        Button mic = main.findViewById(R.id.mic);
        assertEquals(app.getString(R.string.start_mic), mic.getText().toString());
        try {
            mic.performClick();
            idle();
            assertFalse(InLuxServiceHelper.getInstance().getAudioState());
            // Granting it starts listening.
            grantRequested(main, RECORD_AUDIO);
            assertTrue(InLuxServiceHelper.getInstance().getAudioState());
            assertEquals(app.getString(R.string.stop_mic), mic.getText().toString());
            mic.performClick();
            assertFalse(InLuxServiceHelper.getInstance().getAudioState());
            assertEquals(app.getString(R.string.start_mic), mic.getText().toString());
            // The capture threads must have ended before the mic is started again.
            awaitCaptureEnd();

            mic.performClick();
            assertTrue(InLuxServiceHelper.getInstance().getAudioState());
            main.findViewById(R.id.menu_musiclist_layout).performClick();
            MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            ListView rows = list.findViewById(R.id.musiclistview);
            // Playing a song from the list stops listening and resets the mic button.
            rows.performItemClick(rows.getChildAt(0), 0, 0);
            idle();
            assertTrue(player.isPlaying());
            assertFalse(InLuxServiceHelper.getInstance().getAudioState());
            assertEquals(app.getString(R.string.start_mic), mic.getText().toString());
        } finally {
            // Listening is stopped and its threads joined even when an assertion fails, so none
            // outlive the test.
            InLuxServiceHelper.getInstance().stopAudio();
            awaitCaptureEnd();
        }
    }

    /**
     * The microphone's error paths: a microphone that fails to read (taken by another app) must still stop listening; one that
     * breaks ends listening by itself and can be started again.
     */
    @Test
    public void failingMicrophoneStillStops() throws Exception {
        // Every read fails with ERROR_DEAD_OBJECT.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offset, int size, boolean blocking) {
                return AudioRecord.ERROR_DEAD_OBJECT;
            }
        });
        MainActivity main = startMain().get();
        main.findViewById(R.id.music_menu).performClick();
        idle();
        Button mic = main.findViewById(R.id.mic);
        // Even with reads failing, listening starts and the second click stops it.
        mic.performClick();
        assertTrue(InLuxServiceHelper.getInstance().getAudioState());
        mic.performClick();
        assertEquals(app.getString(R.string.start_mic), mic.getText().toString());
        awaitCaptureEnd();

        // A recorder that breaks ends listening by itself; the mic then starts again.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offset, int size, boolean blocking) {
                throw new IllegalStateException("recorder broken");
            }
        });
        mic.performClick();
        // A throwing read ends the capture thread and the listening state by itself.
        awaitCaptureEnd();
        assertFalse(InLuxServiceHelper.getInstance().getAudioState());
        // With the default source back, the mic starts again.
        ShadowAudioRecord.clearSource();
        mic.performClick();
        try {
            assertTrue(InLuxServiceHelper.getInstance().getAudioState());
            assertEquals(app.getString(R.string.stop_mic), mic.getText().toString());
        } finally {
            InLuxServiceHelper.getInstance().stopAudio();
            awaitCaptureEnd();
        }
    }

    /**
     * The music visualizer: the music's spectrum hangs as bars from the top; a loud bin (its pair's magnitude above
     * 127) is a tall bar, up to a quarter of the height.
     */
    @Test
    @Config(instrumentedPackages = "com.ixreno.meisen.aplay.fragment")
    public void loudSpectrumBinIsATallBar() throws Exception {
        MainActivity main = startMain().get();
        main.findViewById(R.id.music_menu).performClick();
        idle();
        MyVisualizerView view = main.findViewById(R.id.myvisualizerview);
        // The view is drawn once at its full size before any spectrum arrives.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        idleFor(150);
        // Only bin pair 2 and 3 is set: a magnitude of sqrt(120² + 120²), about 170, is above 127.
        byte[] fft = new byte[128];
        fft[2] = 120;
        fft[3] = 120;
        VisualizerUtils.getInstance().sendFftDataCapture(null, fft, 44100);
        idle();
        // The lines are read from the view's private mCanvas through its Robolectric shadow.
        Field field = MyVisualizerView.class.getDeclaredField("mCanvas");
        field.setAccessible(true);
        ShadowLegacyCanvas canvas = Shadow.extract(field.get(view));
        assertEquals(63, canvas.getLinePaintHistoryCount());
        // The first line ends at y 0, the top, and the loud bin's line reaches at least a quarter
        // of the height minus 20 px.
        assertEquals(0, canvas.getDrawnLine(0).stopY, 0);
        assertTrue(canvas.getDrawnLine(1).stopY >= view.getHeight() / 4 - 20);
    }

    // ------------------------------------------------------------------ helpers

    /** Checks the app asked for exactly these permissions and answers granted, as the system would. */
    private void grantRequested(MainActivity main, String... permissions) {
        // The activity's most recent permission request must list exactly the expected permissions
        // in order.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(Arrays.asList(permissions), Arrays.asList(request.requestedPermissions));
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED for every
        // permission.
        int[] results = new int[request.requestedPermissions.length];
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /** Bounded wait for the capture threads AudioHelp started to end. */
    private static void awaitCaptureEnd() throws InterruptedException {
        // Scans every live thread; nested and anonymous classes of AudioHelp have names that start
        // with its name plus "$".
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(AudioHelp.class.getName() + "$")) {
                // Each such thread gets up to 5 s to end and fails the test if it still runs.
                thread.join(5000);
                assertFalse(thread.getClass().getName() + " still runs", thread.isAlive());
            }
        }
    }

    private static void tap(HorizontalListView list, int position) {
        View child = list.getChildAt(position);
        // Child bounds are in the list's content coordinates; subtracting the scroll turns them
        // into touch coordinates on the list.
        float x = (child.getLeft() + child.getRight()) / 2f - list.getScrollX();
        float y = (child.getTop() + child.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        // Events go to the list directly, in its own coordinates.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A waveform as the service's Visualizer hands it on (samples 0..255 around 128). */
    private static void wave(int... samples) {
        byte[] bytes = new byte[samples.length];
        // The cast keeps the low 8 bits, so a sample of 200 becomes byte -56.
        for (int i = 0; i < samples.length; i++) bytes[i] = (byte) samples[i];
        VisualizerUtils.getInstance().sendWaveFormDataCapture(null, bytes, 44100);
        idle();
    }

    private static String frame(int command, int argument) {
        // frame(5, 15) gives "A5050F0000000000", the hex of eight bytes.
        return String.format("A5%02X%02X0000000000", command, argument);
    }

    private static List<String> frames(String... frames) {
        return Arrays.asList(frames);
    }

    private static List<String> sent(StandInBulb bulb) {
        List<String> frames = new ArrayList<>();
        for (byte[] bytes : bulb.written()) frames.add(hex(bytes));
        return frames;
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        // The formatter prints a negative byte such as 0xA5 as two hex digits, A5.
        for (byte b : bytes) text.append(String.format("%02X", b));
        return text.toString();
    }

    private void assertPlaying(String path, String name, TextView title) {
        // The player's data source must be the one registered for that path.
        assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertEquals(name, title.getText().toString());
    }

    private static void assertRow(View row, String number, String name, String singer, String time) {
        assertEquals(number, ((TextView) row.findViewById(R.id.listView_item_id)).getText().toString());
        assertEquals(name, ((TextView) row.findViewById(R.id.listView_item_songName)).getText().toString());
        assertEquals(singer, ((TextView) row.findViewById(R.id.listView_item_singer)).getText().toString());
        assertEquals(time, ((TextView) row.findViewById(R.id.listView_item_songtime)).getText().toString());
    }

    private static int backgroundOf(HorizontalListView list, int position) {
        View row = list.getChildAt(position).findViewById(R.id.musiclistview_light_container);
        // The resource id the background drawable was created from.
        return shadowOf(row.getBackground()).getCreatedFromResId();
    }

    private static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** SeekArc only draws its progress: read the value it draws. */
    private static int progressOf(SeekArc arc) throws Exception {
        // Reads the private progress field by reflection.
        Field field = SeekArc.class.getDeclaredField("progress");
        field.setAccessible(true);
        return field.getInt(arc);
    }

    /** Bounded wait for the app's own loading thread, then its posted notifications. */
    private static void waitForLoad() throws InterruptedException {
        // Polls up to 250 times every 20 ms, about 5 s, for the loading thread.
        for (int i = 0; i < 250 && !MusicUtils.getInstance().isLoaded(); i++) Thread.sleep(20);
        assertTrue(MusicUtils.getInstance().isLoaded());
        // idle then runs what the load posted to the main looper.
        idle();
    }

    private static void song(List<Object[]> volume, int id, int size, int isMusic, int duration, String artist,
                             String path, String title) {
        // Values follow the COLUMNS order; every song gets the same album_id.
        volume.add(new Object[]{id, size, isMusic, duration, artist, path, 7, title});
        // The player prepares this path with the song's duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    /** The media store's audio tables, as MusicUtils.load reads them. */
    private static class MediaProvider extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates and the tests share the same rows.
         */
        static final List<Object[]> external = new ArrayList<>(), internal = new ArrayList<>();
        static final String[] COLUMNS = {"_id", "_size", "is_music", "duration", "artist", "_data", "album_id", "title"};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            // Projection, selection and order are ignored, so any filtering the tests see is done
            // by the app on the returned rows; any other URI gets an empty cursor.
            List<Object[]> rows = uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) ? external
                    : uri.equals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI) ? internal : new ArrayList<>();
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
