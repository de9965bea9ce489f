package com.ixreno.meisen.aplay.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.media.SoundPool;

import com.ixreno.meisen.aplay.AppTestCase;
import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.bean.Light;
import com.ixreno.meisen.aplay.bean.LightPeripheral;
import com.ixreno.meisen.aplay.bean.MusicMedia;
import com.ixreno.meisen.aplay.bean.Room;
import com.ixreno.meisen.aplay.bean.Spectrum;
import com.ixreno.meisen.aplay.db.RoomsUtils;
import com.ixreno.meisen.aplay.stub.StandInBulb;
import com.ixreno.meisen.aplay.utils.ModeManager;
import com.ixreno.meisen.aplay.utils.MusicUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** InLuxService's Bluetooth loop finds, connects, lists and forgets bulbs. */
public class BleLoopTest extends AppTestCase {
    private ShadowSoundPool sounds;

    private static BleDataUtils data() {
        return BleDataUtils.getInstance();
    }

    /** The service as MainActivity starts it, with its loop running (Bluetooth on). */
    private ServiceController<InLuxService> startLoop() throws Exception {
        phoneReady();
        ServiceController<InLuxService> service = Robolectric.buildService(InLuxService.class).create();
        Field pool = NoticeAudio.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        sounds = shadowOf((SoundPool) pool.get(null));
        sounds.clearPlayed();
        InLuxServiceHelper.getInstance().startBleManager();
        idle();
        return service;
    }

    /** Advertises once the loop scans (3 s on, 3 s off), then lets it take the queue (a tick is 700 ms). */
    private static void advertiseAndTick(StandInBulb bulb) {
        for (int i = 0; i < 70 && bulb.advertise() == 0; i++)
            idleFor(100);
        idleFor(700);
    }

    @Test
    public void advertisingBulbIsConnectedReadAndListed() throws Exception {
        startLoop();
        StandInBulb bulb = StandInBulb.bulb("C0:00:00:00:00:01").type(StandInBulb.TYPE_CW)
                .state(StandInBulb.STATE_CW, 0, 0, 0, 100, 50);
        advertiseAndTick(bulb);

        assertTrue(bulb.isConnected());
        LightPeripheral peripheral = data().getPeripheralByAddress(bulb.address());
        assertEquals(StandInBulb.TYPE_CW, peripheral.getLightType());
        assertEquals(StandInBulb.STATE_CW, peripheral.getState());
        assertEquals(1, data().getPeripherals().size());
        assertTrue(data().getLights().contains(new Light(bulb.address())));
        assertTrue(data().getSpectrums().contains(new Spectrum(bulb.address())));
        assertTrue(sounds.wasResourcePlayed(R.raw.pairing_cn));
        assertFalse(sounds.wasResourcePlayed(R.raw.lowpower_cn2));

        // A connected bulb that keeps advertising is neither queued nor connected again.
        idleFor(700);
        assertEquals(1, bulb.advertise());
        assertTrue(data().readyQueueCacheIsEmpty());
        idleFor(2100);
        assertEquals(1, bulb.connectionAttempts());
        assertEquals(1, data().getLights().size());
    }

    @Test
    public void foreignDeviceIsRefusedAndNeverTriedAgain() throws Exception {
        startLoop();
        StandInBulb foreign = StandInBulb.foreign("F0:00:00:00:00:01");
        advertiseAndTick(foreign);
        idle();

        assertEquals(1, foreign.connectionAttempts());
        assertFalse(foreign.isConnected());
        assertTrue(data().getPeripherals().isEmpty());
        assertTrue(data().getLights().isEmpty());
        assertFalse(sounds.wasResourcePlayed(R.raw.pairing_cn));

        int heard = 0;
        for (int i = 0; i < 6; i++) {
            idleFor(700);
            heard += foreign.advertise();
        }
        assertTrue(heard > 0);
        assertEquals(1, foreign.connectionAttempts());

        // The loop is not stuck on it: a bulb of the maker still connects.
        StandInBulb bulb = StandInBulb.bulb("C0:00:00:00:00:02");
        advertiseAndTick(bulb);
        assertTrue(bulb.isConnected());
    }

    @Test
    public void droppedBulbIsRemovedEverywhereAndFoundAgain() throws Exception {
        startLoop();
        StandInBulb inRow = StandInBulb.bulb("C0:00:00:00:00:03");
        StandInBulb inRoom = StandInBulb.bulb("C0:00:00:00:00:04");
        advertiseAndTick(inRow);
        advertiseAndTick(inRoom);
        assertEquals(2, data().getPeripherals().size());
        // The second light is dragged into a room, as LEDFragment does.
        Light roomLight = new Light(inRoom.address());
        Room room = new Room(1L, 0, "Den", null);
        room.addData(roomLight);
        ArrayList<Room> rooms = new ArrayList<>();
        rooms.add(room);
        RoomsUtils.getInstance().addRooms(rooms);
        data().getLights().remove(roomLight);

        inRow.dropConnection();
        idle();
        assertFalse(inRow.isConnected());
        assertNull(data().getPeripheralByAddress(inRow.address()));
        assertFalse(data().getLights().contains(new Light(inRow.address())));
        assertFalse(data().getSpectrums().contains(new Spectrum(inRow.address())));
        assertTrue(sounds.wasResourcePlayed(R.raw.lowpower_cn2));

        inRoom.dropConnection();
        idle();
        assertTrue(data().getPeripherals().isEmpty());
        assertTrue(room.getLights().isEmpty());
        assertTrue(data().getSpectrums().isEmpty());
        assertTrue(data().getLights().isEmpty());

        // Back in range, it is connected again.
        advertiseAndTick(inRow);
        assertEquals(2, inRow.connectionAttempts());
        assertTrue(inRow.isConnected());
        assertTrue(data().getLights().contains(new Light(inRow.address())));
    }

    @Test
    public void singleLightModeConnectsOneBulbOnly() throws Exception {
        phoneReady();
        Robolectric.buildService(InLuxService.class).create();
        // Chosen after the service started: the loop must read it when it starts.
        ModeManager.setMode(app, "SingleLightMode");
        InLuxServiceHelper.getInstance().startBleManager();
        StandInBulb first = StandInBulb.bulb("C0:00:00:00:00:05");
        StandInBulb second = StandInBulb.bulb("C0:00:00:00:00:06");
        // Both are heard in the same scan and queued; the first is connected.
        for (int i = 0; i < 70 && first.advertise() == 0; i++)
            idleFor(100);
        assertEquals(1, second.advertise());
        idleFor(700);
        assertTrue(first.isConnected());

        idleFor(7000);
        assertEquals(0, second.connectionAttempts());
        assertEquals(1, data().getPeripherals().size());

        // Once the one light is gone, the next is taken.
        first.dropConnection();
        idleFor(1400);
        assertTrue(second.isConnected());
        assertEquals(1, data().getPeripherals().size());
    }

    /** A destroyed service leaves no loop behind: no scan starts again, no progress tick reads its freed player. */
    @Test
    public void destroyedServiceStopsItsLoops() throws Exception {
        ServiceController<InLuxService> service = startLoop();
        MusicUtils.getInstance().getMusics().add(new MusicMedia("Alpha", "1", "/sdcard/a.mp3", 60_000, "Ann", 7));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/a.mp3"), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        InLuxServiceHelper.getInstance().PlayAtIndex(0);
        idle();
        service.destroy();
        idleFor(7000);
        assertEquals(0, StandInBulb.bulb("C0:00:00:00:00:07").advertise());
    }

    /** A scanner started while Bluetooth is off ends its cycle; started again once Bluetooth is on, it scans. */
    @Test
    public void scannerStartedWithBluetoothOffStartsAgainLater() {
        BluetoothAdapter adapter = StandInBulb.enableBluetooth();
        shadowOf(adapter).setEnabled(false);
        BleScanner scanner = new BleScanner(app);
        scanner.start();
        idle();
        assertFalse(scanner.isScanning());
        shadowOf(adapter).setEnabled(true);
        scanner.start();
        idle();
        assertEquals(1, StandInBulb.bulb("C0:00:00:00:00:08").advertise());
    }

    @Test
    public void scanRecordFilterAndQueueRules() throws Exception {
        startLoop();
        StandInBulb demo = StandInBulb.bulb("D0:00:00:00:00:01").name("PlayControlDemo LIGHTING");
        StandInBulb speaker = StandInBulb.bulb("D0:00:00:00:00:02").name("Speaker");
        StandInBulb gsense = StandInBulb.bulb("D0:00:00:00:00:03").name("gsense-7");
        assertEquals(1, demo.advertise());
        speaker.advertise();
        for (int i = 0; i < 3; i++)
            gsense.advertise();

        // Only the GSENSE device is queued (names match in any case), and only once.
        assertEquals(gsense.device(), data().getDeviceByReadyQueueCache());
        assertTrue(data().readyQueueCacheIsEmpty());
    }
}
