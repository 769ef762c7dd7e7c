/*
 * Launches StartPageActivity and, after its delay, reads which activity it started. The guide or
 * the main screen is chosen by the isFirstStartApp flag in the "com.velvatro" preferences. Both
 * tests share splash(), and each runs with its own MallServer.
 */
package com.velvatro.tempusmall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.zennolio.tool.util.SimpleConfiger;

import java.time.Duration;

import mall.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's splash: the guide on a first start, the main screen on every later one. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private MallServer mall;

    @Before
    public void setUp() {
        mall = MallServer.start();
    }

    @After
    public void tearDown() {
        mall.stop();
    }

    /** Launches the splash, lets its delay pass and returns what it started. */
    private static Intent splash() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class, launcher).setup().get();
        // Advances the main looper by three seconds so the splash's delayed work runs without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsTheGuideWhoseStartButtonOpensTheMainScreen() {
        Intent guide = splash();
        assertEquals(GuidanceActivity.class.getName(), guide.getComponent().getClassName());

        GuidanceActivity activity = Robolectric.buildActivity(GuidanceActivity.class, guide).setup().get();
        ((ViewPager) activity.findViewById(R.id.vpViewPager)).setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnStart).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartGoesStraightToTheMainScreen() {
        // Setting the flag to false before the splash is built makes this a later start; the test
        // above leaves the flag unset and gets the first-start path.
        new SimpleConfiger(RuntimeEnvironment.getApplication(), "com.velvatro").putBoolean("isFirstStartApp", false);
        assertEquals(MainActivity.class.getName(), splash().getComponent().getClassName());
    }
}
