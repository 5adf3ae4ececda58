/*
 * Robolectric tests of MainActivity started as from the launcher. They cover the home fragment and
 * its banner, layout sized from the window, the play button revealing the camera and gallery
 * picker, back handling, and rating and sharing the app. Checks that depend on timing advance the
 * main looper by 300 ms so the show and hide animations can run out first.
 */
package com.calbetia.invert.photomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.briravan.fragment.MainFragment;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    MainActivity activity;

    @Before
    public void launch() {
        // The package's own launch intent starts the activity without a shared image, so it opens
        // on the home screen rather than the crop screen.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsOnTheHomeScreenWithItsBanner() {
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        assertTrue(activity.findViewById(R.id.play_button).isShown());
    }

    @Test
    public void placesTheBlocksByWindowSize() {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Each pair is a view id and a percentage of the window height. The expected margin
        // truncates the same way getPercentageHeight does, so on an 800 px high window 40 gives
        // 320.
        int[][] blocks = {{R.id.logo_layout, 13}, {R.id.rate_btn_layout, 40}, {R.id.image_pick_layout, 48}, {R.id.more_btn_layout, 81}};
        for (int[] block : blocks) {
            assertEquals(height * block[1] / 100, ((RelativeLayout.LayoutParams) activity.findViewById(block[0]).getLayoutParams()).topMargin);
        }
        // The camera and gallery blocks each take half the window width, truncated, so 481 px
        // gives 240.
        assertEquals(width / 2, activity.findViewById(R.id.camera_layout).getLayoutParams().width);
        assertEquals(width / 2, activity.findViewById(R.id.gallery_btn_layout).getLayoutParams().width);
    }

    @Test
    public void playRevealsThePickerAfterTheHideAnimations() {
        activity.findViewById(R.id.play_button).performClick();
        // These views turn invisible as soon as the click happens, before any time passes, since
        // hide animations set visibility when they start.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.play_button).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.begin_here_text).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.more_btn_layout).getVisibility());

        assertFalse(activity.findViewById(R.id.camera_btn).isShown());
        // The picker must still be hidden before this point and shown after 300 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.findViewById(R.id.camera_btn).isShown());
        assertTrue(activity.findViewById(R.id.gallery_btn).isShown());
        View featured = activity.findViewById(R.id.featuredText);
        assertTrue(featured.isShown());
        int[] text = new int[2], banner = new int[2];
        featured.getLocationInWindow(text);
        activity.findViewById(R.id.adView).getLocationInWindow(banner);
        // The featured text must have height, sit below the top of the window and end at or above
        // the banner's top, so the ad does not cover it.
        assertTrue(featured.getHeight() > 0 && text[1] > 0 && text[1] + featured.getHeight() <= banner[1]);
    }

    @Test
    public void backClosesThePickerThenLeaves() {
        activity.findViewById(R.id.play_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // The first back only closes the picker, and the play button returns once its animation
        // time has passed. The second back finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertFalse(activity.findViewById(R.id.camera_btn).isShown());
        assertFalse(activity.findViewById(R.id.featuredText).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.findViewById(R.id.play_button).isShown());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnTheUntouchedHomeScreenLeaves() {
        // With no picker open, a single back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateAndShareTheApp() {
        activity.findViewById(R.id.rate_btn).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store link ends with this app's package id.
        assertTrue(rate.getDataString().endsWith("details?id=com.calbetia.invert.photomaker"));

        activity.findViewById(R.id.share_app_btn).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must contain the app name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Invert Photo Maker"));
    }
}
