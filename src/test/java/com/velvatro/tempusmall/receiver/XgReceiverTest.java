/*
 * Sends one push broadcast for each row of a table and checks the notification it posts and the
 * screen its tap opens. Each row sets whether the app counts as open and whether a member is
 * logged in, then sends the push. The test finds the notification by its id and fires its content
 * intent. It reduces the started intent to a target plus the extras the row names, which it
 * compares with the row's expected text. Opening the screen depends on the push type, on whether a
 * member is logged in, and on whether the app counts as open.
 */
package com.velvatro.tempusmall.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.model.UserInfo;
import com.velvatro.tempusmall.wxapi.LoginSupport;

import mall.MallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A shown push (the XG broadcast) posts a notification whose tap opens the screen its type names. */
@RunWith(RobolectricTestRunner.class)
public class XgReceiverTest {

    @Test
    public void eachPushOpensItsScreen() throws Exception {
        MallServer mall = MallServer.start();
        try {
            // The server must be running for the member login. The finally block stops it and
            // clears the static user even if an assertion fails.
            pushes(LoginSupport.loginSeededMember());
        } finally {
            mall.stop();
            MyApplication.sUserInfo = null;
        }
    }

    private void pushes(UserInfo member) throws Exception {
        // Type 104 carries an address without a scheme, and the tap opens it with http added. Rows
        // with empty content or type 105 go to the message list. Logged-out users are sent to
        // login. A closed app opens the main screen, tagged with an extra.
        String[][] pushes = { // custom content, app open, logged in, the screen (or data) the tap opens, its extras
                {"{\"type\":\"100\",\"value\":\"12\",\"name\":\"奶粉\"}", "open", "in", "category.CategoryResultActivity", "category_id=12 category_name=奶粉"},
                {"{\"type\":\"101\",\"value\":\"7\"}", "open", "in", "category.CategoryResultActivity", "brandId=7"},
                {"{\"type\":\"102\",\"value\":\"P1\"}", "open", "in", "product.ProductActivity", "id=P1"},
                {"{\"type\":\"103\",\"value\":\"5\"}", "open", "in", "category.CategoryResultActivity", "topicId=5 list_type=Topic category_name=专题商品"},
                {"{\"type\":\"104\",\"value\":\"www.mall.example/sale\"}", "open", "in", "http://www.mall.example/sale", ""},
                {"", "open", "in", "MallMessagesActivity", ""},
                {"{\"type\":\"105\"}", "open", "in", "MallMessagesActivity", ""},
                {"{\"type\":\"102\",\"value\":\"P1\"}", "open", "out", "wxapi.WXEntryActivity", ""},
                {"{\"type\":\"102\",\"value\":\"P1\"}", "closed", "in", "MainActivity", "XgReceiver=XgReceiver"}};
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < pushes.length; i++) {
            String[] p = pushes[i];
            // These static flags are what the receiver reads to decide between the open and closed
            // and the logged-in and logged-out cases.
            MyApplication.sAppOpen = p[1].equals("open");
            MyApplication.sUserInfo = p[2].equals("in") ? member : null;
            app.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
                    .putExtra("title", "上新").putExtra("content", "点击查看").putExtra("custom_content", p[0])
                    .putExtra("notification_id", 40 + i));
            // The broadcast is delivered on the main looper, so the looper must run before the
            // notification exists.
            shadowOf(Looper.getMainLooper()).idle();
            Notification n = shadowOf(nm).getNotification(40 + i);
            // The ticker text numbers each message by its order in the run: the third row gives
            // 第3条.
            assertEquals("上新(第" + (i + 1) + "条消息)", n.tickerText.toString());
            n.contentIntent.send();
            Intent opened = shadowOf(app).getNextStartedActivity();
            // A web link is sent without a component, so it is identified by its data string.
            // Activities are identified by their class name with the app's package removed.
            String target = opened.getComponent() == null ? opened.getDataString()
                    : opened.getComponent().getClassName().replace("com.velvatro.tempusmall.", "");
            StringBuilder extras = new StringBuilder(target);
            // An empty extras field splits into a single empty key, which adds only a space. The
            // result then still equals the expected text plus a space.
            for (String e : p[4].split(" ")) {
                String key = e.split("=")[0];
                extras.append(" ").append(key).append(key.isEmpty() ? "" : "=" + opened.getExtras().get(key));
            }
            assertEquals(p[3] + " " + p[4], extras.toString());
        }
    }
}
