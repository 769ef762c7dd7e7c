/*
 * Opens CollectionActivity for a logged-in member and waits for the three seeded favourites. It
 * checks the first row's title, discounted price and original price. Tapping the second row must
 * start ProductActivity for product 109. In edit mode, marking the first row and pressing delete
 * must leave two rows, with 104 removed from the member's Favorites on the server.
 */
package com.velvatro.tempusmall.my;

import static com.velvatro.tempusmall.my.MyTestSupport.rows;
import static com.velvatro.tempusmall.wxapi.LoginSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.product.ProductActivity;

import mall.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My favourites: listed from the stand-in, a row opens its product, edit mode removes one. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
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
    public void favouritesListOpenAProductAndRemoveOne() throws Exception {
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectionActivity.class)).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.loading_data)).getRefreshableView();
        waitFor(() -> rows(list).getCount() == 3);
        // Seeded favourites 104 (discounted 288 from 320), 109, 111.
        View first = rows(list).getView(0, null, list);
        assertEquals("雪花秀滋盈肌本润颜水 150ml", text(first, R.id.tvTitle));
        // tvPrice carries the discounted 288 and tvSalePrice the original 320, both with two
        // decimals.
        assertEquals("￥288.00", text(first, R.id.tvPrice));
        assertEquals("￥320.00", text(first, R.id.tvSalePrice));

        // List position 2 is the second favourite, 109, once the header at 0 is skipped.
        list.performItemClick(null, 2, 0); // the PTR header is position 0
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("109", opened.getStringExtra("id"));

        activity.findViewById(R.id.btnTitleRight).performClick(); // 编辑
        // The delete mark is clicked on a row view built by the adapter, which selects favourite
        // 104; btnDelButtom then sends the removal to the server.
        rows(list).getView(0, null, list).findViewById(R.id.rlDel).performClick();
        activity.findViewById(R.id.btnDelButtom).performClick();
        waitFor(() -> rows(list).getCount() == 2);
        JsonArray left = MyTestSupport.member(mall).getAsJsonArray("Favorites");
        // The remaining ids keep their order, 109 then 111.
        assertEquals("[\"109\",\"111\"]", left.toString());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
