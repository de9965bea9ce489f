/*
 * Checks CustomDialog as MyBuilder assembles it. A message far too long for the screen must fit
 * with the title and buttons inside half the screen height. Parts the builder is not given are
 * hidden. Each dialog is shown inside a real activity built by Robolectric.
 */
package com.ixreno.meisen.aplay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixreno.meisen.aplay.AppTestCase;
import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.activity.LanguageSettingActivity;
import com.ixreno.meisen.aplay.utils.DensityUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** CustomDialog.MyBuilder shows the content and buttons it is given, at most half the screen tall. */
public class CustomDialogTest extends AppTestCase {

    @Test
    public void longMessageScrollsWithinHalfTheScreenAboveItsButtons() {
        // A set-up activity supplies the window and the screen size that the height limit is
        // measured against.
        FragmentActivity activity = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        StringBuilder lines = new StringBuilder();
        // One hundred lines make the message much taller than half the screen, so the content band
        // has to be capped.
        for (int i = 0; i < 100; i++) lines.append("line ").append(i).append('\n');
        CustomDialog dialog = new CustomDialog.MyBuilder(activity).setTitle("Title").setMSG(lines.toString())
                .setNegativeButtonText("No", null).setPositiveButtonText("Yes", null).Create();
        dialog.show();
        // Heights are read only after the queued layout passes have run; before that they would be
        // zero.
        idle();
        int title = dialog.findViewById(R.id.title_layout).getHeight();
        int content = dialog.findViewById(R.id.container_layout).getHeight();
        int buttons = dialog.findViewById(R.id.bottom_layout).getHeight();
        // A zero height here would mean the long content had pushed the buttons out of view.
        assertTrue(buttons > 0);
        // The title, content and button bands together may take at most half the screen. For
        // example, with an 800 px screen their heights must add up to 400 px or less.
        assertTrue(title + content + buttons <= DensityUtil.getScreenHeight(activity) / 2);
    }

    @Test
    public void showsOnlyTheButtonsAndTheContentItIsGiven() {
        FragmentActivity activity = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        CustomDialog bare = new CustomDialog.MyBuilder(activity).setMSG("Saved").Create();
        bare.show();
        // No button text was given, so the whole bottom bar is gone, not just empty.
        assertEquals(View.GONE, bare.findViewById(R.id.bottom_layout).getVisibility());

        // A custom view takes the message's place.
        TextView custom = new TextView(activity);
        CustomDialog both = new CustomDialog.MyBuilder(activity).setMSG("Message").setCustomView(custom)
                .setNegativeButtonText("No", null).Create();
        both.show();
        // The container's first child is the scrolling group that holds the content.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) both.findViewById(R.id.container_layout)).getChildAt(0);
        // Exactly one child shows that the custom view replaced the message rather than being
        // added next to it.
        assertEquals(1, scroll.getChildCount());
        assertSame(custom, scroll.getChildAt(0));
        // Only the negative text was set, so only the positive button is hidden.
        assertEquals(View.GONE, both.findViewById(R.id.positiveButton).getVisibility());
    }
}
