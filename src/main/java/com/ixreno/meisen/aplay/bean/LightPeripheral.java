package com.ixreno.meisen.aplay.bean;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixreno.meisen.aplay.db.LightChangeUtils;
import com.ixreno.meisen.aplay.service.Command;
import com.ixreno.meisen.aplay.service.NoticeAudio;
import com.ixreno.meisen.aplay.service.UUIDInfo;
import com.ixreno.meisen.aplay.utils.LinearGradientUtil2;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.UUID;

/**
 * The app's side of one LED bulb over Bluetooth LE.
 *
 * <h3>GATT use</h3>
 * Service cc02 ({@link UUIDInfo.SERVICE3#SERVICE_3_UUID}) must be present, otherwise the device is reported through
 * {@link LightPeripheralCallBack#onNoCompanyDevice} and dropped. Only two of its characteristics are used:
 * <ul>
 * <li>ee02 (CHARACTERISTIC_1_UUID), read once after service discovery; the bulb answers
 * {@code [type, state, r, g, b, c, w]}: type is a {@link LightTS} TYPE_* number, state a {@link LightTS} STATE_* number
 * (0 = off) and r g b c w the unsigned channel values 0..255. Only the type byte is required; missing bytes count as 0.</li>
 * <li>ee01 (CHARACTERISTIC_0_UUID), written with every command below. ee03 and ee04 are not used.</li>
 * </ul>
 *
 * <h3>Command frame written to ee01: always 8 bytes</h3>
 * <pre>
 *   byte 0  0xA5                       fixed header
 *   byte 1  command                    0x01 OFF, 0x02 LIGHT, 0x03 MUSIC_ON, 0x04 MUSIC_OFF, 0x05 MUSIC_LEVEL
 *   byte 2  argument                   LIGHT: channel mask, bit0 R, bit1 G, bit2 B, bit3 C, bit4 W (the channels that
 *                                      are lit; the others go dark); MUSIC_LEVEL: level 0..15; otherwise 0
 *   byte 3..7  r g b c w               LIGHT: unsigned 0..255, a channel outside the mask is sent as 0; otherwise 0
 * </pre>
 * Examples: off {@code A5 01 00 00 00 00 00 00}; pure red {@code A5 02 07 FF 00 00 00 00};
 * cold 5 warm 0 {@code A5 02 18 00 00 00 05 00}; music level 9 {@code A5 05 09 00 00 00 00 00}.
 * A bulb in music mode follows the MUSIC_LEVEL frames with its brightness; MUSIC_OFF returns it to its light state.
 *
 * <h3>State kept here</h3>
 * The channel values, the channels lit (limited to what the bulb's type has), on/off, the channels the next command
 * drives ({@link #setSRGBCW}) and the music flag. The value setters mark the light as lit (choosing a colour switches a
 * light on); {@link #sendLightCommand()} writes the current state: a LIGHT frame when lit, an OFF frame when not.
 * {@link #getState()} is 0 when off, else the STATE_* number of the lit channels.
 *
 * <h3>Threading</h3>
 * Every public method is meant for the main thread. GATT callbacks arrive on a binder thread: each one only posts its
 * work to the main looper, so the {@link LightPeripheralCallBack} methods run on the main thread and never inside a
 * call made by the app (e.g. {@link #disConnect()} inside BleDataUtils' loop over its list). GATT allows one operation
 * at a time, so commands wait in a small queue until the previous write is acknowledged; a queued command is replaced
 * by a newer one of the same kind (power/colour, music mode, music level).
 */
public class LightPeripheral {
    private static final String TAG = "LightPeripheral";

    public enum ConnStatus {Nil, Conning, Finish}

    private static final UUID SERVICE = UUIDInfo.SERVICE3.SERVICE_3_UUID;
    private static final UUID WRITE_CHARACTERISTIC = UUIDInfo.SERVICE_3_CHARACTERISTIC.CHARACTERISTIC_0_UUID;
    private static final UUID READ_CHARACTERISTIC = UUIDInfo.SERVICE_3_CHARACTERISTIC.CHARACTERISTIC_1_UUID;

    private static final byte HEADER = (byte) 0xA5;
    private static final byte CMD_OFF = 0x01;
    private static final byte CMD_LIGHT = 0x02;
    private static final byte CMD_MUSIC_ON = 0x03;
    private static final byte CMD_MUSIC_OFF = 0x04;
    private static final byte CMD_MUSIC_LEVEL = 0x05;

    private static final int R = 0x01, G = 0x02, B = 0x04, C = 0x08, W = 0x10;
    private static final int RGB = R | G | B, CW = C | W, ALL = RGB | CW;

    private final Context context;
    private final BluetoothDevice device;
    private final LightPeripheralCallBack callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile ConnStatus connStatus = ConnStatus.Nil;
    private BluetoothGatt gatt;
    private boolean closed;
    private final LinkedList<byte[]> pending = new LinkedList<>();
    private boolean writing;

    private int lightType = LightTS.TYPE_NIL;
    private int r, g, b, c, w;
    private boolean on;
    private int litMask;
    private int selectMask = ALL;
    private boolean music;

    private boolean remembered;
    private int memR, memG, memB, memC, memW, memLitMask, memSelectMask;
    private boolean memOn;

    public LightPeripheral(Context context, BluetoothDevice device, LightPeripheralCallBack callBack) {
        this.context = context;
        this.device = device;
        this.callBack = callBack;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public ConnStatus getConnStatus() {
        return connStatus;
    }

    /** LightTS.TYPE_*, as read from the bulb; TYPE_NIL until connected. */
    public int getLightType() {
        return lightType;
    }

    /** LightTS.STATE_* of the lit channels, 0 (STATE_NIL) when off. */
    public int getState() {
        return on ? stateOf(litMask) : LightTS.STATE_NIL;
    }

    /* ------------------------------------------------------------------ connection */

    /** Starts connecting; only from Nil. The outcome comes through the callback. */
    public void Connect() {
        if (connStatus != ConnStatus.Nil || closed)
            return;
        connStatus = ConnStatus.Conning;
        BluetoothGatt gt = null;
        try {
            gt = device.connectGatt(context, false, gattCallback);
        } catch (SecurityException e) {
            Log.i(TAG, "connectGatt refused: " + e.getMessage());
        }
        if (gt == null) {
            connStatus = ConnStatus.Nil;
            closed = true;
            mainHandler.post(() -> callBack.onDisconnected(device));
            return;
        }
        gatt = gt;
    }

    /**
     * Asks the stack to disconnect. The rest (close, sound, onDisconnected) always happens later, on the main looper,
     * whether or not the stack reports the disconnection.
     */
    public void disConnect() {
        final BluetoothGatt gt = gatt;
        if (gt == null || closed)
            return;
        gt.disconnect();
        mainHandler.post(() -> finishDisconnect(gt));
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gt, int status, final int newState) {
            mainHandler.post(() -> handleConnectionState(gt, newState));
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gt, int status) {
            mainHandler.post(() -> handleServicesDiscovered(gt));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            // API 33+: the value comes as an argument; the old method is then not called.
            postRead(gt, characteristic.getUuid(), value, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt gt, BluetoothGattCharacteristic characteristic, int status) {
            postRead(gt, characteristic.getUuid(), characteristic.getValue(), status);
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gt, BluetoothGattCharacteristic characteristic, int status) {
            mainHandler.post(() -> handleWritten(gt));
        }
    };

    private void postRead(final BluetoothGatt gt, final UUID uuid, byte[] value, final int status) {
        final byte[] copy = value == null ? null : value.clone();
        mainHandler.post(() -> handleRead(gt, uuid, copy, status));
    }

    private boolean isCurrent(BluetoothGatt gt) {
        return gt != null && gt == gatt && !closed;
    }

    private void handleConnectionState(BluetoothGatt gt, int newState) {
        if (!isCurrent(gt))
            return;
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            if (connStatus == ConnStatus.Conning && !gt.discoverServices())
                failConnect(gt);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            finishDisconnect(gt);
        }
    }

    private void handleServicesDiscovered(BluetoothGatt gt) {
        if (!isCurrent(gt) || connStatus != ConnStatus.Conning)
            return;
        if (gt.getService(SERVICE) == null) {
            Log.i(TAG, device.getAddress() + " has no service cc02");
            callBack.onNoCompanyDevice(device);
            failConnect(gt);
            return;
        }
        if (!Command.Read(gt, SERVICE, READ_CHARACTERISTIC))
            failConnect(gt);
    }

    private void handleRead(BluetoothGatt gt, UUID uuid, byte[] value, int status) {
        if (!isCurrent(gt) || connStatus != ConnStatus.Conning || !READ_CHARACTERISTIC.equals(uuid))
            return;
        if (status != BluetoothGatt.GATT_SUCCESS || value == null || value.length < 1) {
            failConnect(gt);
            return;
        }
        lightType = value[0] & 0xFF;
        int state = byteAt(value, 1);
        r = byteAt(value, 2);
        g = byteAt(value, 3);
        b = byteAt(value, 4);
        c = byteAt(value, 5);
        w = byteAt(value, 6);
        int typeMask = typeMask();
        if (state != LightTS.STATE_NIL) {
            on = true;
            litMask = maskOfState(state) & typeMask;
            if (litMask == 0) litMask = typeMask;
        } else {
            on = false;
            litMask = nonZeroMask() & typeMask;
        }
        selectMask = litMask != 0 ? litMask : typeMask;
        connStatus = ConnStatus.Finish;
        NoticeAudio.getInstance(context).successConnNotice();
        callBack.onConnFinish(device);
    }

    private void handleWritten(BluetoothGatt gattOfWrite) {
        if (!isCurrent(gattOfWrite))
            return;
        writing = false;
        pump();
    }

    /** A connection that never finished: give up quietly and let the caller forget this device. */
    private void failConnect(BluetoothGatt gt) {
        closed = true;
        connStatus = ConnStatus.Nil;
        gt.disconnect();
        gt.close();
        callBack.onDisconnected(device);
    }

    /** Idempotent: the first of the stack's report and disConnect's own post does the work. */
    private void finishDisconnect(BluetoothGatt gt) {
        if (!isCurrent(gt))
            return;
        boolean wasFinished = connStatus == ConnStatus.Finish;
        closed = true;
        connStatus = ConnStatus.Nil;
        pending.clear();
        writing = false;
        gt.close();
        if (wasFinished)
            NoticeAudio.getInstance(context).disConnedNotice();
        callBack.onDisconnected(device);
    }

    /* ------------------------------------------------------------------ light state */

    public void on() {
        if (litMask == 0) {
            // Nothing known to light: the white channels the bulb has, else its colour channels, at full.
            int typeMask = typeMask();
            litMask = nonZeroMask() & typeMask;
            if (litMask == 0) {
                litMask = (typeMask & CW) != 0 ? typeMask & CW : typeMask;
                setChannels(litMask, 255);
            }
        }
        on = true;
        selectMask = litMask;
        send(lightFrame());
        LightChangeUtils.getInstance().notifyLightChange();
    }

    public void Off() {
        on = false;
        send(frame(CMD_OFF, 0));
        LightChangeUtils.getInstance().notifyLightChange();
    }

    /** Which channels the next {@link #sendLightCommand()} lights; the others go dark. */
    public void setSRGBCW(boolean sr, boolean sg, boolean sb, boolean sc, boolean sw) {
        selectMask = (sr ? R : 0) | (sg ? G : 0) | (sb ? B : 0) | (sc ? C : 0) | (sw ? W : 0);
    }

    /** r, g and b from an RGB colour (alpha ignored). */
    public void setColor(int color) {
        setVRGB((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF);
    }

    public void setVRGB(int r, int g, int b) {
        this.r = clamp(r);
        this.g = clamp(g);
        this.b = clamp(b);
        on = true;
    }

    public void setVCW(int c, int w) {
        this.c = clamp(c);
        this.w = clamp(w);
        on = true;
    }

    /** Writes the current state to the bulb: the selected channels when lit, off otherwise. */
    public void sendLightCommand() {
        if (on) {
            litMask = selectMask & typeMask();
            if (litMask == 0)
                on = false;
        }
        send(on ? lightFrame() : frame(CMD_OFF, 0));
        LightChangeUtils.getInstance().notifyLightChange();
    }

    /**
     * What the light shows, for the light rows: black when off; the RGB colour when colour channels are lit and not
     * all zero; otherwise a warm-to-cold white tint from c and w, darker when dimmer (the same bars the cold/warm pages
     * draw).
     */
    public int getColor() {
        if (getState() == LightTS.STATE_NIL)
            return 0xFF000000;
        int rr = (litMask & R) != 0 ? r : 0;
        int gg = (litMask & G) != 0 ? g : 0;
        int bb = (litMask & B) != 0 ? b : 0;
        if (rr + gg + bb > 0)
            return 0xFF000000 | (rr << 16) | (gg << 8) | bb;
        int cc = (litMask & C) != 0 ? c : 0;
        int ww = (litMask & W) != 0 ? w : 0;
        if (cc + ww == 0)
            return 0xFF000000;
        BarColor bars = new BarColor();
        LinearGradientUtil2 brightness = new LinearGradientUtil2(bars.getBrightnessBarColor(), 255);
        brightness.setLastColor(new LinearGradientUtil2(bars.getCWBarColor(), 255).getColor(cc * 255 / (cc + ww)));
        return brightness.getColor(cc + ww);
    }

    /* ------------------------------------------------------------------ music */

    public void OnMusic() {
        music = true;
        send(frame(CMD_MUSIC_ON, 0));
        LightChangeUtils.getInstance().notifyLightChange();
    }

    public void OffMusic() {
        music = false;
        send(frame(CMD_MUSIC_OFF, 0));
        LightChangeUtils.getInstance().notifyLightChange();
    }

    /** Level 0..15 (clamped); written only in music mode. */
    public void sendMusicValue(int value) {
        if (!music)
            return;
        send(frame(CMD_MUSIC_LEVEL, Math.max(0, Math.min(15, value))));
    }

    /* ------------------------------------------------------------------ remember / recover */

    public void rememberCurrentState() {
        remembered = true;
        memR = r;
        memG = g;
        memB = b;
        memC = c;
        memW = w;
        memOn = on;
        memLitMask = litMask;
        memSelectMask = selectMask;
    }

    /** Puts back what rememberCurrentState saved (nothing if it never ran); the caller then sends it. */
    public void RecoverRememberState() {
        if (!remembered)
            return;
        r = memR;
        g = memG;
        b = memB;
        c = memC;
        w = memW;
        on = memOn;
        litMask = memLitMask;
        selectMask = memLitMask != 0 ? memLitMask : memSelectMask;
        LightChangeUtils.getInstance().notifyLightChange();
    }

    /* ------------------------------------------------------------------ writing */

    /** Queues a frame (only while connected), replacing a queued frame of the same kind. */
    private void send(byte[] frame) {
        if (connStatus != ConnStatus.Finish || !isCurrent(gatt))
            return;
        int kind = kindOf(frame[1]);
        boolean replaced = false;
        for (ListIterator<byte[]> it = pending.listIterator(); it.hasNext(); ) {
            if (kindOf(it.next()[1]) == kind) {
                it.set(frame);
                replaced = true;
                break;
            }
        }
        if (!replaced)
            pending.add(frame);
        pump();
    }

    private void pump() {
        while (!writing && !pending.isEmpty() && isCurrent(gatt)) {
            writing = Command.Write(gatt, SERVICE, WRITE_CHARACTERISTIC, pending.removeFirst());
        }
    }

    private static int kindOf(byte command) {
        switch (command) {
            case CMD_OFF:
            case CMD_LIGHT:
                return 0;
            case CMD_MUSIC_ON:
            case CMD_MUSIC_OFF:
                return 1;
            default:
                return 2;
        }
    }

    private byte[] lightFrame() {
        byte[] f = frame(CMD_LIGHT, litMask);
        f[3] = (byte) ((litMask & R) != 0 ? r : 0);
        f[4] = (byte) ((litMask & G) != 0 ? g : 0);
        f[5] = (byte) ((litMask & B) != 0 ? b : 0);
        f[6] = (byte) ((litMask & C) != 0 ? c : 0);
        f[7] = (byte) ((litMask & W) != 0 ? w : 0);
        return f;
    }

    private static byte[] frame(byte command, int argument) {
        byte[] f = new byte[8];
        f[0] = HEADER;
        f[1] = command;
        f[2] = (byte) argument;
        return f;
    }

    /* ------------------------------------------------------------------ helpers */

    /** The channels the bulb's type has; all five while the type is unknown. */
    private int typeMask() {
        switch (lightType) {
            case LightTS.TYPE_RGB: return RGB;
            case LightTS.TYPE_CW: return CW;
            case LightTS.TYPE_C: return C;
            case LightTS.TYPE_W: return W;
            case LightTS.TYPE_RGBC: return RGB | C;
            case LightTS.TYPE_RGBW: return RGB | W;
            default: return ALL;
        }
    }

    private static int maskOfState(int state) {
        switch (state) {
            case LightTS.STATE_RGB: return RGB;
            case LightTS.STATE_RGBCW: return ALL;
            case LightTS.STATE_CW: return CW;
            case LightTS.STATE_C: return C;
            case LightTS.STATE_W: return W;
            case LightTS.STATE_RGBC: return RGB | C;
            case LightTS.STATE_RGBW: return RGB | W;
            default: return 0;
        }
    }

    private static int stateOf(int mask) {
        boolean rgb = (mask & RGB) != 0, hasC = (mask & C) != 0, hasW = (mask & W) != 0;
        if (rgb && hasC && hasW) return LightTS.STATE_RGBCW;
        if (rgb && hasC) return LightTS.STATE_RGBC;
        if (rgb && hasW) return LightTS.STATE_RGBW;
        if (rgb) return LightTS.STATE_RGB;
        if (hasC && hasW) return LightTS.STATE_CW;
        if (hasC) return LightTS.STATE_C;
        if (hasW) return LightTS.STATE_W;
        return LightTS.STATE_NIL;
    }

    private int nonZeroMask() {
        return (r > 0 ? R : 0) | (g > 0 ? G : 0) | (b > 0 ? B : 0) | (c > 0 ? C : 0) | (w > 0 ? W : 0);
    }

    private void setChannels(int mask, int value) {
        if ((mask & R) != 0) r = value;
        if ((mask & G) != 0) g = value;
        if ((mask & B) != 0) b = value;
        if ((mask & C) != 0) c = value;
        if ((mask & W) != 0) w = value;
    }

    private static int byteAt(byte[] value, int index) {
        return index < value.length ? value[index] & 0xFF : 0;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
