/*
 * Checks that A2dpConnectThreed retries a refused A2DP connect and reports the outcome to its
 * handler. Each run gives a real BluetoothA2dp a proxy service that counts connect calls and
 * either throws or returns true. The thread's run() is called directly on the test thread, and the
 * reply is read only after the main looper idles.
 */
package com.ixreno.meisen.aplay.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.IBluetoothA2dp;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixreno.meisen.aplay.AppTestCase;
import com.ixreno.meisen.aplay.stub.StandInBulb;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;

/** A2dpConnectThreed tries A2DP up to five times, then tells its handler: what 301, arg1 0 or -1. */
public class A2dpConnectThreedTest extends AppTestCase {
    private int tries;
    private Message reply;

    @Test
    public void retriesARefusedConnectAndStopsAtTheFirstThatGoesThrough() {
        BluetoothDevice speaker = run(true);
        assertEquals(5, tries);
        assertEquals(301, reply.what);
        assertEquals(-1, reply.arg1);
        assertSame(speaker, reply.obj);

        run(false);
        assertEquals(1, tries);
        assertEquals(301, reply.what);
        assertEquals(0, reply.arg1);
    }

    /** Runs the thread's job against an A2DP service whose connect is refused (throws) or goes through. */
    private BluetoothDevice run(boolean refused) {
        // Both fields are shared by the two runs in one test, so each run starts them from zero.
        tries = 0;
        reply = null;
        BluetoothAdapter adapter = StandInBulb.enableBluetooth();
        // The profile is built through its non-public constructor, so no system service binding is
        // needed.
        BluetoothA2dp a2dp = ReflectionHelpers.callConstructor(BluetoothA2dp.class,
                ClassParameter.from(Context.class, app), ClassParameter.from(BluetoothAdapter.class, adapter));
        // Every profile call now lands in the proxy. Any method other than connect just answers
        // false; connect counts a try, then throws or succeeds.
        ReflectionHelpers.setField(a2dp, "mService", Proxy.newProxyInstance(IBluetoothA2dp.class.getClassLoader(),
                new Class<?>[]{IBluetoothA2dp.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("connect")) return false;
                    tries++;
                    if (refused) throw new SecurityException("connect refused");
                    return true;
                }));
        Handler handler = new Handler(mainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles the message after dispatch, so a copy is kept for the
                // assertions.
                reply = Message.obtain(msg);
            }
        };
        BluetoothDevice speaker = adapter.getRemoteDevice("E0:00:00:00:00:01");
        new A2dpConnectThreed(handler, a2dp, speaker).run();
        // The handler posts to the main looper, so reply stays null until this runs.
        idle();
        return speaker;
    }
}
