package com.ixreno.meisen.aplay.stub;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A plain stand-in for an LED bulb device, for tests only. The bulb's own firmware is not part of this project and is
 * not rebuilt here; this class only plays the bulb's side over Robolectric's Bluetooth shadows (ShadowBluetoothAdapter,
 * ShadowBluetoothDevice, ShadowBluetoothGatt) so tests can drive the app's real code (BleScanner, InLuxService,
 * LightPeripheral). Main code never uses it.
 *
 * <p>What it does:
 * <ul>
 * <li>{@link #advertise()} hands its scan record (flags + complete local name, "LIGHTING" by default, which BleScanner's
 * filter accepts) to every LeScanCallback registered on the default adapter, as a scan result would.</li>
 * <li>When the app calls connectGatt on {@link #device()}, it offers service cc02 with characteristics ee01..ee04 (a
 * {@link #foreign} bulb offers only a battery service 180f instead) and reports the connection on the main looper:
 * idle the main looper (shadowOf(getMainLooper()).idle()) to let the connection, discovery and read run.</li>
 * <li>ee02 answers reads with {@code [type, state, r, g, b, c, w]} as configured ({@link #type}, {@link #state}); the
 * value is fixed when the connection is made.</li>
 * <li>Every byte[] the app writes to any of its characteristics is kept, in order ({@link #written()}).</li>
 * <li>{@link #dropConnection()} simulates the bulb going away (power cut, out of range).</li>
 * </ul>
 * The frames it receives are the app's command layout, documented at the top of bean.LightPeripheral.
 */
public final class StandInBulb {
    public static final UUID SERVICE = uuid16("cc02");
    public static final UUID CHAR_COMMAND = uuid16("ee01");
    public static final UUID CHAR_INFO = uuid16("ee02");
    public static final UUID CHAR_EE03 = uuid16("ee03");
    public static final UUID CHAR_EE04 = uuid16("ee04");
    public static final UUID FOREIGN_SERVICE = uuid16("180f");

    /** LightTS numbers, repeated here because this is the device's side. */
    public static final int TYPE_RGB = 1, TYPE_CW = 2, TYPE_RGBCW = 3, TYPE_C = 4, TYPE_W = 5, TYPE_RGBC = 6, TYPE_RGBW = 7;
    public static final int STATE_OFF = 0, STATE_RGB = 1, STATE_RGBCW = 2, STATE_CW = 3, STATE_C = 4, STATE_W = 5,
            STATE_RGBC = 6, STATE_RGBW = 7;

    private final String address;
    private final boolean company;
    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<byte[]> written = new ArrayList<>();
    private String name = "LIGHTING";
    private int type = TYPE_RGBCW;
    private byte[] info = {TYPE_RGBCW, STATE_OFF, 0, 0, 0, 0, 0};

    private StandInBulb(String address, boolean company) {
        this.address = address;
        this.company = company;
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
    }

    /** A bulb of the app's maker: RGBCW, off, advertised as "LIGHTING". */
    public static StandInBulb bulb(String address) {
        return new StandInBulb(address, true);
    }

    /** A device that advertises a name the scan filter accepts but has no service cc02. */
    public static StandInBulb foreign(String address) {
        return new StandInBulb(address, false);
    }

    /** Switches the default adapter on and declares BLE support, as a phone with Bluetooth on. */
    public static BluetoothAdapter enableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        return adapter;
    }

    /** LightTS TYPE_* number the bulb reports (default RGBCW). */
    public StandInBulb type(int lightType) {
        this.type = lightType;
        info[0] = (byte) lightType;
        return this;
    }

    /** LightTS STATE_* number (0 = off) and channel values the bulb reports when the app connects. */
    public StandInBulb state(int lightState, int r, int g, int b, int c, int w) {
        info = new byte[]{(byte) type, (byte) lightState, (byte) r, (byte) g, (byte) b, (byte) c, (byte) w};
        return this;
    }

    /** The advertised local name (default "LIGHTING"). */
    public StandInBulb name(String advertisedName) {
        this.name = advertisedName;
        return this;
    }

    public BluetoothDevice device() {
        return device;
    }

    public String address() {
        return address;
    }

    /** 31 bytes: flags (02 01 06), then the complete local name (len 09 name), zero padded. */
    public byte[] scanRecord() {
        byte[] n = name.getBytes(StandardCharsets.US_ASCII);
        byte[] record = new byte[Math.max(31, 5 + n.length)];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (n.length + 1);
        record[4] = 0x09;
        System.arraycopy(n, 0, record, 5, n.length);
        return record;
    }

    /** Delivers one advertisement (rssi -50) to every LE scan callback registered now; returns how many heard it. */
    public int advertise() {
        return advertise(-50);
    }

    public int advertise(int rssi) {
        List<BluetoothAdapter.LeScanCallback> callbacks =
                new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks());
        for (BluetoothAdapter.LeScanCallback callback : callbacks)
            callback.onLeScan(device, rssi, scanRecord());
        return callbacks.size();
    }

    /** How many times the app called connectGatt on this bulb. */
    public int connectionAttempts() {
        return shadowOf(device).getBluetoothGatts().size();
    }

    /** The latest connection the app opened, or null. */
    public BluetoothGatt gatt() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        return gatts.isEmpty() ? null : gatts.get(gatts.size() - 1);
    }

    /** True while some connection is up and not closed by the app. */
    public boolean isConnected() {
        for (BluetoothGatt gatt : shadowOf(device).getBluetoothGatts()) {
            ShadowBluetoothGatt s = shadowOf(gatt);
            if (s.isConnected() && !s.isClosed())
                return true;
        }
        return false;
    }

    /** Copies of every value written to the bulb, oldest first. */
    public List<byte[]> written() {
        List<byte[]> copy = new ArrayList<>();
        for (byte[] bytes : written)
            copy.add(bytes.clone());
        return copy;
    }

    /** The last value written, or null. */
    public byte[] lastWritten() {
        return written.isEmpty() ? null : written.get(written.size() - 1).clone();
    }

    public void clearWritten() {
        written.clear();
    }

    /** The bulb goes away: every open connection reports STATE_DISCONNECTED to the app. */
    public void dropConnection() {
        for (BluetoothGatt gatt : new ArrayList<>(shadowOf(device).getBluetoothGatts())) {
            ShadowBluetoothGatt s = shadowOf(gatt);
            if (s.isConnected() && !s.isClosed())
                s.notifyDisconnection(address);
        }
    }

    // ------------------------------------------------------------------ the bulb's side of a connection

    private void onNewGattConnection(BluetoothGatt gatt) {
        final ShadowBluetoothGatt s = shadowOf(gatt);
        s.setGattCallback(new Recorder(s.getGattCallback()));
        s.addDiscoverableService(company ? lightService() : foreignService());
        // The link comes up a moment later, as over the air; not inside connectGatt.
        main.post(() -> {
            if (!s.isClosed())
                s.notifyConnection(address);
        });
    }

    @SuppressWarnings("deprecation")
    private BluetoothGattService lightService() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(CHAR_COMMAND,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic infoCharacteristic = new BluetoothGattCharacteristic(CHAR_INFO,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        infoCharacteristic.setValue(info.clone());
        service.addCharacteristic(infoCharacteristic);
        service.addCharacteristic(new BluetoothGattCharacteristic(CHAR_EE03,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ));
        service.addCharacteristic(new BluetoothGattCharacteristic(CHAR_EE04,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        return service;
    }

    private static BluetoothGattService foreignService() {
        BluetoothGattService service = new BluetoothGattService(FOREIGN_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(uuid16("2a19"),
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ));
        return service;
    }

    private static UUID uuid16(String id) {
        return UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb");
    }

    /** Keeps each written value, then hands every callback on to the app's own. */
    private final class Recorder extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Recorder(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            written.add(value == null ? new byte[0] : value.clone());
            app.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value,
                                         int status) {
            app.onCharacteristicRead(gatt, characteristic, value, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            app.onCharacteristicChanged(gatt, characteristic, value);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            app.onCharacteristicChanged(gatt, characteristic);
        }
    }
}
