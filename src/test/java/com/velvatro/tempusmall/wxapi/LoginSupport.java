package com.velvatro.tempusmall.wxapi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.model.UserInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * For tests that need a logged-in member: logs in through the login screen (WXEntryActivity) against
 * the running mall stand-in (MallServer.start() first).
 */
public final class LoginSupport {
    /** The seed's member (stubs/mall/seed.json). */
    public static final String SEEDED_USER = "13800138000";
    public static final String SEEDED_PASSWORD = "123456";

    private LoginSupport() {
    }

    /** Logs the seeded member in; returns the member the app now holds (MyApplication.sUserInfo). */
    public static UserInfo loginSeededMember() {
        return login(SEEDED_USER, SEEDED_PASSWORD);
    }

    /** Types user and password into a new login screen, taps login and waits until the screen closes. */
    public static UserInfo login(String user, String password) {
        MyApplication.sUserInfo = null; // no one logged in, as the login gates open the screen (statics outlive a test)
        WXEntryActivity login = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText(user);
        ((EditText) login.findViewById(R.id.etPwd)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        return MyApplication.sUserInfo;
    }

    /** Idles the main looper (its clock moving on) until done holds, for at most about 20 s; fails after that. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
