/*
 * Walks the help flow opened as from the My tab. The first screen is the category list, with 3
 * rows and the feedback button visible. A category opens a second HelpAndFeedActivity, built from
 * the started intent, that shows 2 entries under the category's title and hides the feedback
 * button. An entry opens HelpActivity, whose web view receives the entry's text through
 * loadDataWithBaseURL. Each screen is built from the intent the previous one started, because
 * Robolectric does not launch them itself.
 */
package com.velvatro.tempusmall.my;

import static com.velvatro.tempusmall.wxapi.LoginSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.views.WebViewWithProgress;

import mall.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Help as the My tab opens it: its categories, a category's entries, an entry's text. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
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
    public void helpListsCategoriesThenEntriesThenText() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpAndFeedActivity.class);
        intent.putExtra("HelpEntrance", HelpAndFeedActivity.HelpEntrance.HelpCategory);
        HelpAndFeedActivity help = Robolectric.buildActivity(HelpAndFeedActivity.class, intent).setup().get();
        ListView categories = rows(help, 3);
        assertEquals("新手指南", rowText(categories, 0));
        assertEquals(View.VISIBLE, help.findViewById(R.id.btnFeed).getVisibility());

        // Item 1 is the second category; this list has no header, so positions match adapter rows.
        shadowOf(categories).performItemClick(1);
        Intent next = shadowOf(help).getNextStartedActivity();
        HelpAndFeedActivity category = Robolectric.buildActivity(HelpAndFeedActivity.class, next).setup().get();
        assertEquals("支付与配送", title(category));
        ListView entries = rows(category, 2);
        assertEquals("多久可以收到货", rowText(entries, 1));
        assertEquals(View.INVISIBLE, category.findViewById(R.id.btnFeed).getVisibility());

        shadowOf(entries).performItemClick(1);
        HelpActivity entry = Robolectric.buildActivity(HelpActivity.class,
                shadowOf(category).getNextStartedActivity()).setup().get();
        assertEquals("多久可以收到货", title(entry));
        ShadowWebView page = shadowOf(((WebViewWithProgress) entry.findViewById(R.id.detail_webview)).getWebView());
        // The entry's text reaches the web view asynchronously, so the wait lasts until any
        // loadDataWithBaseURL call has been recorded.
        waitFor(() -> page.getLastLoadDataWithBaseURL() != null);
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("3-5个工作日送达"));
    }

    /**
     * Returns the list only once its adapter holds exactly count rows, so callers read rows that
     * have loaded.
     */
    private static ListView rows(Activity a, int count) throws Exception {
        ListView list = (ListView) a.findViewById(R.id.lvHelp);
        waitFor(() -> list.getAdapter().getCount() == count);
        return list;
    }

    private static String rowText(ListView list, int position) {
        // Builds a fresh row view from the adapter, independent of what the list has laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tvHelpFeedTitle1)).getText().toString();
    }

    /**
     * The category list and the entry screen both put their heading in tvTitle.
     */
    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tvTitle)).getText().toString();
    }
}
