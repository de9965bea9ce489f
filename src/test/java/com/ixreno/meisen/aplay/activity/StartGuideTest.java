/*
 * Checks the launch path: the manifest's launcher activity is the splash, which after its fade
 * starts the guide on the first launch and the main screen after that. The guide's four pages are
 * also checked to show images for the stored language, with a dot row that follows the current
 * page. launch drives the splash through its lifecycle and returns the intent it started, so the
 * first test can call it twice, with startMain in between changing what the splash picks.
 */
package com.ixreno.meisen.aplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.ixreno.meisen.aplay.AppTestCase;
import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.utils.DensityUtil;
import com.ixreno.meisen.aplay.utils.ImageUtils;
import com.ixreno.meisen.aplay.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The splash and the guide. */
public class StartGuideTest extends AppTestCase {
    /**
     * Image views of the guide pages, in page order, indexed by page number.
     */
    private static final int[] PAGE_IMAGES = {R.id.guide_image_one, R.id.guide_image_two, R.id.guide_image_three,
            R.id.guide_image_four};

    /** Starts the manifest's launcher activity and lets its fade run; returns the screen it asks for. */
    private Intent launch() {
        // Resolving the launcher through the package manager checks that the manifest makes
        // StartActivity the launcher.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), launcher.getComponent().getClassName());
        ActivityController<StartActivity> splash =
                Robolectric.buildActivity(StartActivity.class, launcher).create().start().resume();
        assertNull("nothing before the fade", shadowOf(app).peekNextStartedActivity());
        long shown = SystemClock.uptimeMillis();
        splash.visible(); // Robolectric runs the fade's frames, moving the clock along
        idle();
        // The clock difference shows the splash waited at least 1000 ms before it started
        // anything.
        assertTrue("the splash shows for its 1 s fade", SystemClock.uptimeMillis() - shown >= 1000);
        assertTrue(splash.get().isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void splashOpensGuideOnFirstLaunchThenMain() throws Exception {
        assertEquals(GuideActivity.class.getName(), launch().getComponent().getClassName());
        // The test relies on one run of the main screen making the next launch skip the guide.
        startMain();
        // Clearing the intents startMain left keeps launch's assertNull from seeing them.
        shadowOf(app).clearNextStartedActivities();
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void guidePagesShowLanguageImagesDotsFollowPageLastOpensMain() {
        GuideActivity guide = null;
        for (String language : new String[]{"zh", "ru", "en"}) {
            // The language is stored before each guide is built, so the guide is created in it.
            PreferencesUtils.putString(app, BaseActivity.languageKey, language);
            guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
            ViewPager pager = guide.findViewById(R.id.guide_viewpage);
            ViewGroup dots = guide.findViewById(R.id.viewGroup);
            assertEquals(4, pager.getAdapter().getCount());
            assertEquals(4, dots.getChildCount());
            for (int page = 0; page < 4; page++) {
                pager.setCurrentItem(page);
                idle();
                // Only the dot of the current page may show the selected bitmap.
                for (int i = 0; i < 4; i++)
                    assertTrue(language + " page " + page + " dot " + i, sameImage(dots.getChildAt(i), dot(i == page)));
                // Drawable names join "guid", the page number from 1 and the language code: page 0
                // in ru looks up guid1ru.
                int image = app.getResources().getIdentifier("guid" + (page + 1) + language, "drawable",
                        app.getPackageName());
                assertTrue(language + " page " + page,
                        sameImage(guide.findViewById(PAGE_IMAGES[page]), ImageUtils.readBitmap(app, image)));
            }
        }
        // After the loop, guide is the en instance; its go-main button starts MainActivity.
        guide.findViewById(R.id.gomain_button).performClick();
        idle();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    private Bitmap dot(boolean selected) {
        // Expected dots are 8 dp square, converted to pixels for the test's screen density.
        int side = DensityUtil.dip2px(app, 8);
        return ImageUtils.getBitmapForSize(app, selected ? R.drawable.dot1 : R.drawable.dot0, side, side);
    }

    private static boolean sameImage(View view, Bitmap expected) {
        // sameAs compares the pixels; the view must be an ImageView holding a BitmapDrawable or
        // the casts throw.
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().sameAs(expected);
    }
}
