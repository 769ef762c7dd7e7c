/*
 * Drives the points ledger and the top-up records on PointsAndChargeActivity against a MallServer
 * whose member 1001 gets extra copies of its last record, so that each list needs several pages to
 * load in full. open() starts the activity with the handler_type extra choosing the list and a
 * points extra. It then polls until the adapter's row count reaches the expected total, which only
 * happens once every page has been appended. Rows are drawn through the wrapped adapter, so header
 * and footer views don't shift row positions.
 */
package com.velvatro.tempusmall.my;

import static com.velvatro.tempusmall.my.MyTestSupport.rows;
import static com.velvatro.tempusmall.wxapi.LoginSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

/** The points ledger and the top-up records, as MyFragment opens them, loaded page after page. */
@RunWith(RobolectricTestRunner.class)
public class PointsAndChargeTest {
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
    public void pointsAndTopUpsListPageByPage() throws Exception {
        // 4 seeded point records + 41 = 45: pages of 20, 20 and 5.
        copies("PointRecords", 41);
        ListView points = open(PointsAndChargeActivity.HandlerType.JifenType, 45);
        assertEquals("累计：1200积分", text(points, R.id.tvTotalPoint));
        assertEquals("当前可用1000积分", text(points, R.id.tvEnablePoint));
        View first = rows(points).getView(0, null, points);
        assertEquals("500", text(first, R.id.tvPointsCount));
        assertEquals("注册赠送", text(first, R.id.tvPointsType));
        assertEquals("未知", text(rows(points).getView(3, null, points), R.id.tvPointsExplain));

        // 3 seeded top-ups + 19 = 22: pages of 20 and 2.
        copies("Recharges", 19);
        ListView charges = open(PointsAndChargeActivity.HandlerType.ChongzhiType, 22);
        assertEquals("账户余额：1280.5", text(charges, R.id.tvTotalBalance));
        View top = rows(charges).getView(1, null, charges);
        assertEquals("1000.0", text(top, R.id.tvChargeMoney));
        assertEquals("微信支付", text(top, R.id.tvChargeStyle));
    }

    /**
     * Appends n deep copies of the list's last record to the member's JSON array in place.
     * deepCopy keeps each copy independent of the original and of the others. With an empty array,
     * size() - 1 is -1 and get fails.
     */
    private void copies(String list, int n) {
        JsonArray records = MyTestSupport.member(mall).getAsJsonArray(list);
        JsonObject last = records.get(records.size() - 1).getAsJsonObject();
        for (int i = 0; i < n; i++) {
            records.add(last.deepCopy());
        }
    }

    private ListView open(PointsAndChargeActivity.HandlerType type, int total) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointsAndChargeActivity.class);
        intent.putExtra("handler_type", type);
        // The points header's cumulative line is asserted to show 1200, the value this extra
        // carries.
        intent.putExtra("points", 1200);
        PointsAndChargeActivity activity = Robolectric.buildActivity(PointsAndChargeActivity.class, intent)
                .setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.loading_data))
                .getRefreshableView();
        // Waiting for the exact total rather than for any row makes the test cover the later
        // pages. For example, 45 rows means pages of 20, 20 and 5 have all arrived.
        waitFor(() -> rows(list).getCount() == total);
        return list;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
