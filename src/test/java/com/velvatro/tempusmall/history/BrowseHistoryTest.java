/*
 * Seeds the logged-in member's browse history on the local server with 14 products, newest first,
 * then opens BrowseHistoryActivity. It checks that the first page holds 9 rows, with product 114's
 * title and date on top. It then checks that scrolling to the end loads the remaining 5. Last,
 * tapping the first row must start ProductActivity with that product's id.
 */
package com.velvatro.tempusmall.history;

import static com.velvatro.tempusmall.my.MyTestSupport.rows;
import static com.velvatro.tempusmall.wxapi.LoginSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.my.MyTestSupport;
import com.velvatro.tempusmall.product.ProductActivity;

import mall.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My footprints: the products the member viewed, newest first, nine a page. */
@RunWith(RobolectricTestRunner.class)
public class BrowseHistoryTest {
    private MallServer mall;

    @Before
    public void setUp() throws Exception {
        mall = MallServer.start();
        MyTestSupport.logIn();
    }

    @After
    public void tearDown() {
        mall.stop();
        MyApplication.sUserInfo = null;
    }

    @Test
    public void historyListsTheProductsViewedPageByPage() throws Exception {
        // The member viewed all 14 products, 114 last: a page of 9, then 5.
        JsonArray history = new JsonArray();
        // Counting down puts 114 first, the order the list is expected to show; the day number is
        // id minus 90, so 114 gives 24 and 101 gives 11.
        for (int id = 114; id >= 101; id--) {
            JsonObject seen = new JsonObject();
            seen.addProperty("ProductId", String.valueOf(id));
            seen.addProperty("BrowseTime", "2024-05-" + (id - 90) + " 10:00:00");
            history.add(seen);
        }
        // Adding History to the member record held by the server is what the activity's request
        // then reads back.
        MyTestSupport.member(mall).add("History", history);

        BrowseHistoryActivity activity = Robolectric.buildActivity(BrowseHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrowseHistoryActivity.class)).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.ptrlvResult)).getRefreshableView();
        waitFor(() -> rows(list).getCount() == 9);
        View first = rows(list).getView(0, null, list);
        assertEquals("花王蒸汽眼罩 12片", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
        // The row shows only the day part of BrowseTime; the time part of the seeded value is
        // dropped.
        assertEquals("2024-05-24", ((TextView) first.findViewById(R.id.tvDate)).getText().toString());

        list.setSelection(9); // scrolled to the end: the next page comes
        // 9 rows from the first page plus 5 from the second gives all 14 seeded entries.
        waitFor(() -> rows(list).getCount() == 14);

        list.performItemClick(null, 1, 0); // the PTR header is position 0
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        // Row position 1 maps to the first history entry, product 114, whose id travels as a
        // string extra.
        assertEquals("114", product.getStringExtra("id"));
    }
}
