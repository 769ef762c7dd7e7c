/*
 * Walks the app's startup path as a user sees it and records each screen. It launches
 * StartPageActivity with a launcher intent, lets the splash delay pass, and then follows every
 * activity started next by building it from the intent it was given. show lists the visible texts
 * through the recursive texts walk and draws the decor view into a numbered PNG; mScreen numbers
 * the screens across the walk. One MallServer serves the whole class: it is started before the
 * test and stopped after it.
 */
package com.velvatro.tempusmall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mall.MallServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: runs the app from its launcher as a person would see it, against the mall
 * stand-in, and for each screen prints its activity and texts and writes target/start/NN-Name.png.
 * Run by name: mvn -o -q test -Dtest=AppStart (surefire's default includes leave it out of the
 * normal suite). A first start shows the guide, whose start button opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class AppStart {
    private static MallServer sMall;
    /**
     * Screen counter, pre-incremented in show, so the first picture is numbered 01.
     */
    private int mScreen;

    @BeforeClass
    public static void startMall() {
        sMall = MallServer.start();
    }

    @AfterClass
    public static void stopMall() {
        sMall.stop();
    }

    @Test
    public void start() throws Exception {
        // setClassName gives the intent an explicit component, as a launcher's intent has.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.velvatro.tempusmall", StartPageActivity.class.getName());
        Activity activity = Robolectric.buildActivity(StartPageActivity.class, launcher).setup().get();
        show(activity);
        // the splash's delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // getNextStartedActivity removes the intent it returns, so each started screen is followed
        // once, and null ends the walk.
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null) {
            // The class is loaded from the intent's component name; asSubclass throws at once if
            // that class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            settle();
            show(activity);
            next = shadowOf(activity).getNextStartedActivity();
            // A screen that starts nothing by itself ends the walk, except the guide, which waits
            // for its start button.
            if (next == null && activity instanceof GuidanceActivity) {
                // the guide's last page and its start button
                ViewPager pager = (ViewPager) activity.findViewById(R.id.vpViewPager);
                // Jumps without animation to the last page, the one holding the start button, so
                // the click below reaches it.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                settle();
                show(activity);
                activity.findViewById(R.id.btnStart).performClick();
                next = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    /** Lets the screen's requests to the stand-in and its pictures land. */
    private static void settle() throws InterruptedException {
        // 40 rounds of 100 ms looper time plus 50 ms of real sleep give about 4 s of main-thread
        // time and 2 s of wall time. This lets background network and image threads post results
        // for the looper to run.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        texts(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName());
        System.out.println("   texts: " + texts);
        File dir = new File("target/start");
        dir.mkdirs();
        // %02d zero-pads the number, so the third screen, if it is GuidanceActivity, becomes
        // 03-GuidanceActivity.png, and the files sort in visit order.
        File png = new File(dir, String.format("%02d-%s.png", ++mScreen, activity.getClass().getSimpleName()));
        // Depends on the decor view having been laid out; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("   picture: " + png.getPath());
    }

    private static void texts(View view, List<String> out) {
        // Skips hidden subtrees and views with no on-screen area, so off-screen pages and rows
        // scrolled out of view add no text.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are dropped, and the order follows a depth-first walk of the view tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
