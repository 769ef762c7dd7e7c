/*
 * Each test starts a MallServer before it runs and stops it afterwards, so the app's network calls
 * have a local server to answer them. A test builds an activity with Robolectric, clicks a view
 * and then reads what the click produced. For the stores tab that is the URL the embedded WebView
 * last loaded. For the customer-service button it is the intent of the next activity started.
 */
package com.velvatro.tempusmall.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.velvatro.tempusmall.MainActivity;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.WebViewActivity;
import com.velvatro.tempusmall.my.CallmyActivity;
import com.velvatro.tempusmall.views.WebViewWithProgress;

import mall.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The stores tab and the online customer service show their pages in the app's WebView. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private MallServer mall;

    @Before
    public void setUp() {
        mall = MallServer.start();
    }

    @After
    public void tearDown() {
        mall.stop();
    }

    @Test
    public void theStoresTabLoadsTheStoresPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tvTabStores).performClick();
        // Runs the work the click posted to the main looper, so the tab switch and page load have
        // happened before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.tvTabStores).isSelected());
        assertEquals("http://www.stores.example/statics/index.html", loadedUrl(main));
    }

    @Test
    public void customerServiceOpensTheChatPage() {
        CallmyActivity callmy = Robolectric.buildActivity(CallmyActivity.class).setup().get();
        callmy.findViewById(R.id.tvKefu).performClick();
        // Robolectric starts no real activity; it records the intent, and this returns the next
        // one recorded.
        Intent kefu = shadowOf(callmy).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), kefu.getComponent().getClassName());
        // Only the prefix is compared, because the rest of the URL carries query parameters the
        // test does not fix.
        assertTrue(kefu.getStringExtra("url").startsWith("http://chat16.live800.com/live800/chatClient/chatbox.jsp?"));
    }

    private static String loadedUrl(Activity a) {
        // The page view is a WebViewWithProgress wrapping the WebView. The shadow records the last
        // loadUrl call instead of fetching anything.
        return shadowOf(((WebViewWithProgress) a.findViewById(R.id.detail_webview)).getWebView()).getLastLoadedUrl();
    }
}
