/*
 * Reaches FeedActivity through the help screen's feedback button, the way a member does, and waits
 * until the type field shows its default. The first test checks that empty content is refused. It
 * then picks the third row of the type dialog and submits content and contact. The server must
 * store them with type 3 and the member id 1001. The second test walks the contact rules: a
 * missing contact is refused, 1234 is refused, and a phone number is accepted.
 */
package com.velvatro.tempusmall.my;

import static com.velvatro.tempusmall.wxapi.LoginSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback, opened by the help screen's feedback button for a logged-in member. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    private MallServer mall;
    private FeedActivity feed;

    @Before
    public void setUp() throws Exception {
        mall = MallServer.start();
        // Logging in before the screens are built is what lets the submitted feedback carry the
        // member's UserId.
        MyTestSupport.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpAndFeedActivity.class);
        intent.putExtra("HelpEntrance", HelpAndFeedActivity.HelpEntrance.HelpCategory);
        HelpAndFeedActivity help = Robolectric.buildActivity(HelpAndFeedActivity.class, intent).setup().get();
        help.findViewById(R.id.btnFeed).performClick();
        feed = Robolectric.buildActivity(FeedActivity.class, shadowOf(help).getNextStartedActivity()).setup().get();
        // The default type is filled in after the screen starts; waiting for it keeps the tests
        // from acting on a half-ready screen.
        waitFor(() -> "功能建议".equals(text(R.id.tvPsMethod)));
    }

    @After
    public void tearDown() {
        mall.stop();
        MyApplication.sUserInfo = null;
    }

    @Test
    public void feedbackOfAChosenTypeIsKeptAndAnEmptyOneIsRefused() throws Exception {
        feed.findViewById(R.id.btnSubmit).performClick();
        // With no content the submit stops at this check, before anything is sent.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        feed.findViewById(R.id.tvPsMethod).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        ListView rows = (ListView) types.findViewById(R.id.lvChoices);
        // Picking row 2 of the choices sets the third type, which the server then stores as
        // FeedbackType 3.
        shadowOf(rows).performItemClick(2);
        assertEquals("物流问题", text(R.id.tvPsMethod));
        type(R.id.etFeedContent, "快递太慢了");
        type(R.id.etLianxiMethod, "mei@example.com");
        feed.findViewById(R.id.btnSubmit).performClick();
        // A successful submit closes the screen, so finishing marks the end of the round trip.
        waitFor(() -> feed.isFinishing());

        assertEquals("感谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
        // Each test starts a fresh server, so entry 0 of feedbacks is the one just submitted.
        JsonObject kept = mall.list("feedbacks").get(0).getAsJsonObject();
        assertEquals("3", kept.get("FeedbackType").getAsString());
        assertEquals("快递太慢了", kept.get("Content").getAsString());
        assertEquals("mei@example.com", kept.get("ContactWay").getAsString());
        assertEquals("1001", kept.get("UserId").getAsString());
    }

    @Test
    public void aContactMustBeGivenAsAnEmailPhoneOrQQ() throws Exception {
        type(R.id.etFeedContent, "建议");
        feed.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
        type(R.id.etLianxiMethod, "1234");
        feed.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入正确的邮箱、手机号或QQ号", ShadowToast.getTextOfLatestToast());
        // Both refused attempts stopped before any request, so the server's list is still empty.
        assertTrue(mall.list("feedbacks").isEmpty());
        type(R.id.etLianxiMethod, "13800138000");
        feed.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> feed.isFinishing());
        assertEquals(1, mall.list("feedbacks").size());
    }

    private String text(int id) {
        return ((TextView) feed.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly without key events; the screen reads the fields only when submit is
     * clicked.
     */
    private void type(int id, String s) {
        ((EditText) feed.findViewById(id)).setText(s);
    }
}
