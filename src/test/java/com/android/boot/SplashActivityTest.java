/*
 * Robolectric tests that start the app as its launcher would and check the splash screen. They
 * cover the white screen with two images fitted and centred, the hold time of each image, and the
 * start of the game's MainActivity after the last image, only once. Time moves only when a test
 * idles the paused main looper, so the idleFor steps in one test add up: 3900 then 2600 puts the
 * clock at 6500 ms.
 */
package com.android.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.test.game.R;

import java.time.Duration;

import jp.tyrano.tyranoplayerframework.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Starts the app as a phone's launcher does: the manifest's MAIN/LAUNCHER entry picks the activity. */
    private static Activity launch() throws Exception {
        // Reads the merged manifest; with no MAIN/LAUNCHER entry the intent is null and the next
        // statement throws.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.test.game");
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out before any size is read.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Runs the tasks posted at start-up, so the first image's turn has already begun when
        // launch returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static FrameLayout screen(Activity activity) {
        // The splash's own root is the single child of the content frame; the cast fails if that
        // root is not a FrameLayout.
        return (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Width and height come first, so a wrong scale is reported before the centring that depends
     * on it.
     */
    private static void assertBox(View image, int left, int top, int width, int height) {
        assertEquals(width, image.getWidth());
        assertEquals(height, image.getHeight());
        assertEquals(left, image.getLeft());
        assertEquals(top, image.getTop());
    }

    @Test
    @Config(qualifiers = "w2400dp-h1080dp")
    public void launchShowsBothImagesCentredAndFitToHeightOnAWideScreen() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof SplashActivity);

        FrameLayout layout = screen(activity);
        // The cast fails unless the background was set as a plain colour.
        assertEquals(Color.WHITE, ((ColorDrawable) layout.getBackground()).getColor());
        assertEquals(2, layout.getChildCount());
        int[] drawables = {R.drawable.splash_1, R.drawable.splash_2};
        for (int i = 0; i < drawables.length; i++) {
            ImageView image = (ImageView) layout.getChildAt(i);
            assertEquals(drawables[i], shadowOf(image.getDrawable()).getCreatedFromResId());
            // With no density qualifier, px equals dp: height 1080 sets width 1708, and the left
            // edge is (2400 - 1708) / 2 = 346.
            assertBox(image, (2400 - 1708) / 2, 0, 1708, 1080);
        }
        // The first image's turn has come at once; the second waits for its own.
        assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());
        assertEquals(View.INVISIBLE, layout.getChildAt(1).getVisibility());
    }

    @Test
    @Config(qualifiers = "w1080dp-h2400dp")
    public void aTallScreenFitsTheImagesToItsWidth() throws Exception {
        FrameLayout layout = screen(launch());
        // The same image aspect, fitted to width 1080, gives height 682, so the top is (2400 -
        // 682) / 2 = 859.
        assertBox(layout.getChildAt(0), 0, (2400 - 682) / 2, 1080, 682);
    }

    // Under Robolectric a fade may end at once or take its second, so each check lies where both agree.
    @Test
    public void eachImageHoldsForFourSecondsThenGivesWayToTheNext() throws Exception {
        FrameLayout layout = screen(launch());
        View first = layout.getChildAt(0);
        View second = layout.getChildAt(1);

        // At 3900 ms the first image has 100 ms left of its four seconds.
        idleFor(3900);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.INVISIBLE, second.getVisibility());

        // At 6500 ms the crossover has ended whether the fade took its second or not.
        idleFor(2600);
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());

        idleFor(1400);
        assertEquals(View.VISIBLE, second.getVisibility());

        // At 12500 ms the second image's own hold and fade are both over.
        idleFor(4600);
        assertEquals(View.GONE, second.getVisibility());
    }

    /** Also the README's start: it runs the whole splash and prints the activity started at the end. */
    @Test
    public void afterTheLastImageTheSplashStartsTheGameAndFinishes() throws Exception {
        Activity activity = launch();

        idleFor(7900);
        // getNextStartedActivity takes the intent it returns, so a null here means nothing has
        // started yet at 7900 ms.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // The clock is now 12500 ms, as in the visibility test.
        idleFor(4600);
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println(activity.getClass().getName() + " started "
                + started.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Turning the phone recreates the splash: only the new one may start the game, and only once. */
    @Test
    public void aSplashRecreatedMidwayStartsTheGameOnce() throws Exception {
        Activity old = launch();
        idleFor(2000);
        // Recreating at 2000 ms leaves the old splash's timers pending alongside the new one's.
        old.recreate();

        // 20000 ms is well past the end of both the old and the new splash.
        idleFor(20000);
        assertEquals(MainActivity.class.getName(),
                shadowOf(old).getNextStartedActivity().getComponent().getClassName());
        // The first read took the one start, so a second null proves the game started only once.
        assertNull(shadowOf(old).getNextStartedActivity());
    }
}
