/*
 * Drives MainActivity's settings tab under Robolectric: each row opens its screen, picking a
 * language stores it and restarts the main screen in that language, and picking a mode drops the
 * connected lights so the service can reconnect in the new mode. Every test starts from startMain
 * and reaches a setting through openSetting, which clicks the settings tab and then a row, and
 * returns the intent that click started. The setting screens are built from that intent and
 * clicked through their shadows. State shared with the app (stored preferences, BleDataUtils's
 * light list and the service's messages on the main looper) is read back after each step.
 */
package com.ixreno.meisen.aplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.ixreno.meisen.aplay.AppTestCase;
import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.service.BleDataUtils;
import com.ixreno.meisen.aplay.service.InLuxService;
import com.ixreno.meisen.aplay.stub.StandInBulb;
import com.ixreno.meisen.aplay.utils.ModeManager;
import com.ixreno.meisen.aplay.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The settings list, the language and the mode. */
public class SettingsTest extends AppTestCase {

    @Test
    public void settingRowsOpenGuideLanguageAndMode() throws Exception {
        MainActivity main = startMain().get();
        // Rows and screens are paired by index, and the index is also the list position
        // openSetting clicks.
        String[] rows = {"User guide", "Language", "Mode"};
        Class<?>[] screens = {GuideActivity.class, LanguageSettingActivity.class, ModeSettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Intent opened = openSetting(main, i);
            ListView list = main.findViewById(R.id.settingList);
            // The row text is read after the click, once idle inside openSetting has laid the list
            // out.
            assertEquals(rows[i], ((TextView) list.getChildAt(i).findViewById(R.id.settingitem)).getText());
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
    }

    @Test
    public void choosingALanguageRestartsMainInIt() throws Exception {
        ActivityController<MainActivity> main = startMain();
        // Each step is {language clicked first, language switched to, expected label of the lights
        // tab}, going en, zh, ru and back to en, so every step starts in the language the step
        // before left.
        String[][] steps = {{"en", "zh", "灯光"}, {"zh", "ru", "Свет"}, {"ru", "en", "Lights"}};
        for (String[] step : steps) {
            Intent open = openSetting(main.get(), 1);
            ListView list = Robolectric.buildActivity(LanguageSettingActivity.class, open).setup().get()
                    .findViewById(R.id.LanguageList);
            // Clicking the stored language must start no activity and leave the preference
            // unchanged.
            shadowOf(list).performItemClick(row(step[0]));
            assertNull("the current language changes nothing", shadowOf(app).peekNextStartedActivity());
            assertEquals(step[0], PreferencesUtils.getString(app, BaseActivity.languageKey, ""));

            shadowOf(list).performItemClick(row(step[1]));
            assertEquals(step[1], PreferencesUtils.getString(app, BaseActivity.languageKey, ""));
            // getNextStartedActivity removes the intent it returns, so the peek in the next round
            // only sees starts made after this one.
            Intent restart = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
            assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            main.newIntent(restart); // singleTask: the running main screen gets it
            // Receiving the intent finishes the old instance, which starts a fresh MainActivity of
            // its own.
            assertTrue(main.get().isFinishing());
            Intent fresh = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), fresh.getComponent().getClassName());
            main.pause(); // the order Android keeps: old paused, new one up, old stopped
            // The new controller is built before the old one is stopped and destroyed, keeping the
            // order the comment above names.
            ActivityController<MainActivity> next = buildMain(fresh);
            main.stop().destroy();
            main = next;
            idle();
            // The lights tab label, read on the new instance after idle, shows it was built in the
            // stored language.
            assertEquals(step[2], ((TextView) main.get().findViewById(R.id.led_menu)).getText().toString());
        }
        StandInBulb bulb = StandInBulb.bulb("C0:00:00:00:00:01"); // the restarted screen still finds lights
        connect(bulb);
    }

    @Test
    public void switchingModeReconnectsInTheNewMode() throws Exception {
        ActivityController<MainActivity> main = startMain();
        StandInBulb a = StandInBulb.bulb("C0:00:00:00:00:01"), b = StandInBulb.bulb("C0:00:00:00:00:02");
        connect(a, b);
        // In multiple-light mode both connected bulbs end up in BleDataUtils's list.
        assertEquals(2, BleDataUtils.getInstance().getLightSize());

        Intent open = openSetting(main.get(), 2);
        // Main is paused before the mode screen is built and stopped after, as Android orders the
        // two.
        main.pause();
        Activity screen = Robolectric.buildActivity(ModeSettingActivity.class, open).setup().get();
        main.stop();
        ListView modes = screen.findViewById(R.id.modeList);
        shadowOf(modes).performItemClick(1); // the current one: multiple lights
        // Clicking the mode already in use only shows mode_switch_msg and leaves the screen open.
        assertEquals(app.getString(R.string.mode_switch_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(ModeManager.isMultipleLightMode(app));
        assertFalse(screen.isFinishing());

        // Row 0 switches to single-light mode and finishes the screen.
        shadowOf(modes).performItemClick(0);
        assertEquals("SingleLightMode", ModeManager.getCurrentMode(app));
        assertTrue(screen.isFinishing());
        // the screen opened again before the switch has run
        ListView again = Robolectric.buildActivity(ModeSettingActivity.class, open).create().get()
                .findViewById(R.id.modeList);
        // Clicking the other mode on this second copy must show one more mode_switch_msg and leave
        // the stored mode as it is.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(again).performItemClick(1);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.mode_switch_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("SingleLightMode", ModeManager.getCurrentMode(app));

        // Letting the switch run drops both bulbs and empties the light list.
        idle();
        assertFalse(a.isConnected() || b.isConnected());
        assertEquals(0, BleDataUtils.getInstance().getLightSize());
        main.restart().resume();
        // Restarting and resuming main must not post the loop a second time.
        assertEquals("one BLE loop runs after the switch", 1, pendingBleLoops());
        // Twenty rounds of advertising from both bulbs, 700 ms apart, give the single loop time to
        // scan and connect.
        for (int i = 0; i < 20; i++) {
            a.advertise();
            b.advertise();
            idleFor(700);
        }
        // Exactly one of the two bulbs is connected, and only one light is listed.
        assertTrue(a.isConnected() ^ b.isConnected());
        assertEquals(1, BleDataUtils.getInstance().getLightSize());
    }

    /** Copies of the service's BLE loop waiting in the main looper's queue: each runs once a tick. */
    private static int pendingBleLoops() {
        // Reads the service's static mThis and its bleManager field; a message counts when its
        // callback is that very object.
        Object loop = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(InLuxService.class, "mThis"), "bleManager");
        int copies = 0;
        // Walks MessageQueue's private mMessages list through each message's next field; an empty
        // queue counts 0.
        for (Message m = (Message) ReflectionHelpers.getField(mainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next"))
            if (m.getCallback() == loop) copies++;
        return copies;
    }

    private static int row(String language) {
        // The position of a language code in BaseActivity.languages is the row it occupies in the
        // language list.
        for (int i = 0; i < BaseActivity.languages.size(); i++)
            if (BaseActivity.languages.get(i).getCode().equals(language)) return i;
        // An unknown code fails the test, carrying the code in the error.
        throw new AssertionError(language);
    }

    /** Settings tab, then a tap on the row; returns the intent it started. */
    private Intent openSetting(MainActivity main, int position) {
        main.findViewById(R.id.setting_menu).performClick();
        // idle lets the tab switch finish before the list is clicked.
        idle();
        shadowOf((ListView) main.findViewById(R.id.settingList)).performItemClick(position);
        // Gives null if the click started nothing.
        return shadowOf(app).getNextStartedActivity();
    }
}
