/*
 * Robolectric tests drive MainActivity through its three bottom tabs, the back key, and the
 * start-up checks for Bluetooth, BLE, location services and the location permission. The phone's
 * state is set on the Robolectric shadows before the activity is built, because the first check's
 * dialog is already showing once buildMain returns. Dialogs are then found with
 * ShadowDialog.getLatestDialog and matched by their message text. Their buttons are clicked, and
 * idle drains the looper so that posted work has run before each assertion. The exits are run
 * inside assertExits from AppTestCase, and each one is checked afterwards with isFinishing.
 */
package com.ixreno.meisen.aplay.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ixreno.meisen.aplay.AppTestCase;
import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.fragment.InfFragment;
import com.ixreno.meisen.aplay.fragment.LEDFragment;
import com.ixreno.meisen.aplay.fragment.MusicFragment;
import com.ixreno.meisen.aplay.fragment.SingleFragment;
import com.ixreno.meisen.aplay.utils.ModeManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The tabs, back, and the start-up checks. */
public class MainActivityTest extends AppTestCase {
    /**
     * Tab ids in menu order; assertTab walks all of them, so exactly one must be checked at any
     * time.
     */
    private static final int[] TABS = {R.id.led_menu, R.id.music_menu, R.id.setting_menu};

    @Test
    public void tabsShowTheirFragmentsAndBackTwiceExits() throws Exception {
        // Straight after start-up the light tab is selected and LEDFragment is the only visible
        // fragment.
        MainActivity main = startMain().get();
        assertTab(main, R.id.led_menu, LEDFragment.class);
        tap(main, R.id.music_menu);
        assertTab(main, R.id.music_menu, MusicFragment.class);
        tap(main, R.id.setting_menu);
        assertTab(main, R.id.setting_menu, InfFragment.class);
        tap(main, R.id.led_menu);
        assertTab(main, R.id.led_menu, LEDFragment.class);

        // The first press (down and up) only shows the "press again" toast and leaves the activity
        // running.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(main.getString(R.string.pressagain), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second down event of the same press ends the app. It runs inside assertExits with
        // status 0, and no up event follows it.
        assertExits(0, () -> main.dispatchKeyEvent(back));
        assertTrue(main.isFinishing());
    }

    @Test
    public void lightTabShowsSingleFragmentInSingleLightMode() throws Exception {
        // The mode is stored before start-up, so the light tab opens SingleFragment instead of
        // LEDFragment. Switching to settings and back keeps SingleFragment.
        ModeManager.setMode(app, "SingleLightMode");
        MainActivity main = startMain().get();
        assertTab(main, R.id.led_menu, SingleFragment.class);
        tap(main, R.id.setting_menu);
        tap(main, R.id.led_menu);
        assertTab(main, R.id.led_menu, SingleFragment.class);
    }

    /** Bluetooth off, location off and no location permission: three dialogs, one after another. */
    @Test
    public void startUpDialogsQueueAndTheirButtonsAct() throws Exception {
        // Three checks fail on this phone, yet only one dialog is shown at a time. Each later
        // dialog appears only after the one before it has been answered.
        phoneReady();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        locationOff();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = buildMain();
        ShadowActivity screen = shadowOf(main);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // The positive button asks the system to enable Bluetooth, and answering it brings up the
        // location dialog next.
        click(showing(main, R.string.turn_on_bluetooth), DialogInterface.BUTTON_POSITIVE);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, screen.getNextStartedActivity().getAction());

        click(showing(main, R.string.gpsmsg), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = screen.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // 1001 is the request code the activity uses for the location settings screen. Handing
        // back RESULT_CANCELED with location still off produces the "open" toast and moves on to
        // the permission dialog.
        assertEquals(1001, settings.requestCode);
        screen.receiveResult(settings.intent, Activity.RESULT_CANCELED, null); // back, location still off
        assertEquals(main.getString(R.string.open), ShadowToast.getTextOfLatestToast());

        click(showing(main, R.string.location_permission), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest asked = screen.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, asked.requestedPermissions);
        // Robolectric never calls onRequestPermissionsResult itself. The test therefore grants the
        // permissions on the shadow and delivers matching PERMISSION_GRANTED results by hand.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        // The activity logs this exact message under the tag RBQLog when the grant arrives.
        assertTrue(ShadowLog.getLogsForTag("RBQLog").stream().anyMatch(l -> l.msg.equals("同意了权限")));
        // Exactly three dialogs were shown over the whole run, and the last one is now dismissed,
        // so no further check is pending.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Each check's dialog, alone on a phone that fails only that check, and the buttons that end the app. */
    @Test
    public void startUpDialogsExitButtonsEndTheApp() throws Exception {
        // Each row gives the failing check, the message its dialog must show, and the button to
        // press. Both buttons of the two "unsupported" dialogs end the app. The other three
        // dialogs are tried only with their negative button, since their positive buttons act as
        // the test above shows.
        Object[][] cases = {
                {"no Bluetooth", R.string.no_support, DialogInterface.BUTTON_POSITIVE},
                {"no Bluetooth", R.string.no_support, DialogInterface.BUTTON_NEGATIVE},
                {"no BLE", R.string.ble_not_supported, DialogInterface.BUTTON_POSITIVE},
                {"no BLE", R.string.ble_not_supported, DialogInterface.BUTTON_NEGATIVE},
                {"Bluetooth off", R.string.turn_on_bluetooth, DialogInterface.BUTTON_NEGATIVE},
                {"location off", R.string.gpsmsg, DialogInterface.BUTTON_NEGATIVE},
                {"no permission", R.string.location_permission, DialogInterface.BUTTON_NEGATIVE}};
        for (Object[] c : cases) {
            // Each case starts from a fresh process state. Bluetooth support is switched on before
            // phoneReady runs, and the case's own support flag is applied only after it.
            freshProcess();
            ShadowBluetoothAdapter.setIsBluetoothSupported(true);
            phoneReady();
            // Every flag is derived from the case label, so only the check under test fails and
            // its dialog is the first and only one shown.
            ShadowBluetoothAdapter.setIsBluetoothSupported(!c[0].equals("no Bluetooth"));
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE,
                    !c[0].equals("no BLE"));
            if (c[0].equals("Bluetooth off")) shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
            if (c[0].equals("location off")) locationOff();
            if (c[0].equals("no permission")) shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            MainActivity main = buildMain();
            AlertDialog dialog = showing(main, (Integer) c[1]);
            // The dialog cannot be cancelled, so the user has to pick a button.
            assertFalse(c[0] + "", shadowOf(dialog).isCancelable());
            assertExits(0, () -> click(dialog, (Integer) c[2]));
            assertTrue(c[0] + "", main.isFinishing());
            idle(); // what the trapped exit left on the looper
        }
    }

    /**
     * Both the GPS and the network provider are disabled before the start-up location check runs.
     */
    private void locationOff() {
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    /** Starts MainActivity as the phone is now (no service), and waits for its rooms. */
    private MainActivity buildMain() throws Exception {
        return buildMain(null).get();
    }

    /** The dialog on screen, which must be the one with this message. */
    private static AlertDialog showing(Activity main, int message) {
        // The latest dialog must be showing and must carry this message. The cast fails if it is
        // not an AlertDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return (AlertDialog) dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        // The click is followed by idle so that whatever the button posts, such as the next dialog
        // or a started intent, has run.
        dialog.getButton(button).performClick();
        idle();
    }

    private static void tap(Activity main, int tab) {
        main.findViewById(tab).performClick();
        idle();
    }

    /** The tab is checked and the others not; its fragment is the only one shown. */
    private static void assertTab(MainActivity main, int tab, Class<? extends Fragment> fragment) {
        // Every id in TABS must be checked exactly when it equals the expected tab.
        for (int id : TABS)
            assertEquals(id == tab, ((CheckedTextView) main.findViewById(id)).isChecked());
        Class<?> shown = null;
        // Each visible fragment is recorded; a second visible one trips the assertNull. If none is
        // visible, shown stays null and the final assertEquals fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertNull("one fragment shown", shown);
                shown = f.getClass();
            }
        }
        assertEquals(fragment, shown);
    }
}
