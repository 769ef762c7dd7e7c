/*
 * Opens the member-information screen with member 1001 logged in and waits until its fields have
 * filled from the MallServer's seed. It then edits the QQ field and taps the title bar's right
 * button to save. The assertions read the saved member straight from the server's JSON data. The
 * mobile number is checked after the save to show that a field the test did not edit still holds
 * its seeded value.
 */
package com.velvatro.tempusmall.my;

import static com.velvatro.tempusmall.wxapi.LoginSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;

import mall.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My information: the member's profile from the stand-in, edited and saved back. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageTest {
    private MallServer mall;

    @Before
    public void setUp() throws Exception {
        mall = MallServer.start();
        MyTestSupport.logIn();
    }

    @After
    public void tearDown() {
        mall.stop();
        // Clears the static user so the next test's login starts with no member kept.
        MyApplication.sUserInfo = null;
    }

    @Test
    public void profileShowsAndSaves() throws Exception {
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyMessageActivity.class)).setup().get();
        final EditText qq = (EditText) activity.findViewById(R.id.etQQ);
        // The fields fill only after the profile has arrived, so the test polls until QQ holds the
        // seeded value before it reads any other field.
        waitFor(() -> "10001".equals(qq.getText().toString()));
        assertEquals("13800138000，您好", ((TextView) activity.findViewById(R.id.tvMyMessageTitle)).getText().toString());
        assertEquals("李美", ((EditText) activity.findViewById(R.id.etRealName)).getText().toString());

        qq.setText("20002");
        activity.findViewById(R.id.btnTitleRight).performClick();
        waitFor(activity::isFinishing);
        assertEquals("20002", MyTestSupport.member(mall).get("QQ").getAsString());
        assertEquals("13800138000", MyTestSupport.member(mall).get("Mobile").getAsString());
    }
}
