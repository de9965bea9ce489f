/*
 * Rebuilds the app's static state before every Robolectric test and gives subclasses helpers that
 * start MainActivity with its service, connect bulbs, run the main looper and catch System.exit.
 * JUnit runs freshProcess before each test, so every helper works on singletons made for that
 * test. startMain calls phoneReady and buildMain, then creates InLuxService; connect comes after
 * it, because it only advertises the bulbs and runs the looper until each reports itself
 * connected.
 */
package com.ixreno.meisen.aplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.ixreno.meisen.aplay.activity.BaseActivity;
import com.ixreno.meisen.aplay.activity.MainActivity;
import com.ixreno.meisen.aplay.bean.CacheUtils;
import com.ixreno.meisen.aplay.db.DaoManager;
import com.ixreno.meisen.aplay.db.HotKeysUtils;
import com.ixreno.meisen.aplay.db.LightChangeUtils;
import com.ixreno.meisen.aplay.db.RoomsUtils;
import com.ixreno.meisen.aplay.intface.LightColorListenerUtils;
import com.ixreno.meisen.aplay.service.BleDataUtils;
import com.ixreno.meisen.aplay.service.InLuxService;
import com.ixreno.meisen.aplay.service.NoticeAudio;
import com.ixreno.meisen.aplay.service.ServiceCallBackUtils;
import com.ixreno.meisen.aplay.service.SwitchModeUtils;
import com.ixreno.meisen.aplay.service.VisualizerUtils;
import com.ixreno.meisen.aplay.stub.StandInBulb;
import com.ixreno.meisen.aplay.utils.AppManager;
import com.ixreno.meisen.aplay.utils.DialogUtils;
import com.ixreno.meisen.aplay.utils.MusicUtils;
import com.ixreno.meisen.aplay.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Base of the app's Robolectric tests. The app keeps its state in static singletons, which live as long as
 * Robolectric's sandbox and so across tests: each test starts from fresh ones, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Each listed class has its non-final static fields reset in freshProcess: collections are
     * emptied in place, and fields of the class's own type get a new object. Any other static
     * field keeps its value from the previous test.
     */
    private static final Class<?>[] SINGLETONS = {BleDataUtils.class, RoomsUtils.class, HotKeysUtils.class,
            LightChangeUtils.class, MusicUtils.class, VisualizerUtils.class, ServiceCallBackUtils.class,
            DialogUtils.class, CacheUtils.class, SwitchModeUtils.class, LightColorListenerUtils.class,
            NoticeAudio.class, DaoManager.class, AppManager.class};

    /**
     * Set at the start of freshProcess, so subclasses can use it in any test or helper.
     */
    protected Application app;

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before the loop, while getInstance still returns the instance from the previous
        // test; after the loop it would return the new instance.
        DaoManager.getInstance().closeConnection();
        for (Class<?> type : SINGLETONS) {
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Instance fields do not belong to the class, and Field.set on a static final
                // field throws IllegalAccessException, so both kinds are skipped.
                if (!Modifier.isStatic(mod) || Modifier.isFinal(mod)) continue;
                field.setAccessible(true);
                // The collection is emptied rather than replaced, so the same object stays in the
                // field.
                if (Collection.class.isAssignableFrom(field.getType())) {
                    ((Collection<?>) field.get(null)).clear();
                } else if (field.getType() == type) {
                    // If the class has no no-argument constructor, newInstance returns null and
                    // the field ends up null.
                    field.set(null, newInstance(type));
                }
            }
        }
        // Runs after the loop, which has already given AppManager's own-type statics a new
        // instance, so This is the Robolectric application. The cast fails if that application is
        // not an AppManager.
        AppManager.This = (AppManager) app;
        // PreferencesUtils is not in SINGLETONS, so its two cached fields are cleared here by
        // hand.
        PreferencesUtils.sharedPreferences = null;
        PreferencesUtils.editor = null;
        setStatic(InLuxService.class, "mThis", null);
        BaseActivity.defaultLanguage = "en";
    }

    /**
     * Takes the first declared constructor with no parameters, and makes it accessible so a
     * private one also works.
     */
    private static Object newInstance(Class<?> type) throws Exception {
        for (Constructor<?> c : type.getDeclaredConstructors()) {
            if (c.getParameterCount() == 0) {
                c.setAccessible(true);
                return c.newInstance();
            }
        }
        return null;
    }

    /**
     * getDeclaredField looks only at the class's own fields, not at inherited ones, and throws
     * NoSuchFieldException when the name is missing.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A phone that passes all of MainActivity's start-up checks: Bluetooth LE on, location on and granted. */
    protected void phoneReady() {
        StandInBulb.enableBluetooth();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Besides the two location permissions, storage, audio and camera are also granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
    }

    /** Starts MainActivity on a ready phone with its service, and waits for the rooms to load. */
    protected ActivityController<MainActivity> startMain() throws Exception {
        phoneReady();
        ActivityController<MainActivity> main = buildMain(null);
        // The service is created after the activity is set up, then idle runs what both have
        // posted.
        Robolectric.buildService(InLuxService.class).create();
        idle();
        return main;
    }

    /**
     * Starts MainActivity (with the app's intent, or none) and waits for the threads it starts: initData loads the
     * rooms and memory keys on one, then tells the screens.
     */
    protected static ActivityController<MainActivity> buildMain(Intent intent) throws InterruptedException {
        // Snapshot of the live threads before setup. Threads that appear afterwards and are not
        // daemons are joined for up to 5 seconds each, so the waits add up: three stuck threads
        // can take 15 seconds.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && !thread.isDaemon()) thread.join(5000);
        }
        // Runs the work those threads posted to the main looper while they ran.
        idle();
        return main;
    }

    /** Lets the service's BLE loop hear and connect the bulbs, in this order (one per 700 ms tick). */
    protected static void connect(StandInBulb... bulbs) {
        // Gives at most 40 ticks of 700 ms, which is 28 seconds of looper time. On each tick only
        // bulbs not yet connected advertise again.
        for (int tick = 0; tick < 40; tick++) {
            int connected = 0;
            for (StandInBulb bulb : bulbs) {
                if (bulb.isConnected()) connected++;
                else bulb.advertise();
            }
            // Checked before idling, so the loop stops as soon as every bulb is connected, without
            // one more 700 ms wait.
            if (connected == bulbs.length) break;
            idleFor(700);
        }
        // Fails the test if some bulb is still not connected after all 40 ticks.
        for (StandInBulb bulb : bulbs) assertTrue(bulb.isConnected());
        idle();
    }

    protected static void idle() {
        // Runs the tasks on the main looper that are due now, without moving the clock.
        ShadowLooper.idleMainLooper();
    }

    protected static void idleFor(long ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due before
        // that time.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    protected static Looper mainLooper() {
        return Looper.getMainLooper();
    }

    /** Runs the action and asserts that it ends the process through System.exit(status). */
    protected static void assertExits(int status, Runnable action) {
        SecurityManager before = System.getSecurityManager();
        // Both checkPermission overrides allow everything, so this manager blocks nothing but
        // exit, and the finally block can still put the previous manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int code) {
                // The exception is thrown from inside System.exit, so the process does not end and
                // the exception unwinds out of action.run.
                throw new ExitTrapped(code);
            }
        });
        try {
            action.run();
            // The AssertionError thrown by fail is not an ExitTrapped, so it passes through the
            // catch below.
            fail("expected System.exit");
        } catch (ExitTrapped exit) {
            assertEquals(status, exit.status);
        } finally {
            // Runs on every path, including a failed assertion, so later tests run under the
            // previous manager.
            System.setSecurityManager(before);
        }
    }

    /**
     * Extends SecurityException because checkExit may throw that unchecked type, which passes
     * through a Runnable. It carries the status so the catch can compare it.
     */
    static final class ExitTrapped extends SecurityException {
        final int status;

        ExitTrapped(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }
}
