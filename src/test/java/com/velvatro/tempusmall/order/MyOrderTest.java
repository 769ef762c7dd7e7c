/*
 * Exercises the my-orders screens against a MallServer seeded with member 1001 by changing that
 * member's Orders JSON before a screen opens and reading it after an action. openOrders starts
 * MyOrderActivity on a pager position, list finds the tab's fragment by the type in its tab_top
 * argument, and loaded polls until that list has rows. row and tap draw a single row through the
 * adapter and click its buttons; confirm presses the latest warning dialog's right button. Screens
 * that the list starts are taken from Robolectric's shadow intents and built with start, which
 * first checks the target class.
 */
package com.velvatro.tempusmall.order;

import static com.velvatro.tempusmall.wxapi.LoginSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.model.MyOrderResutItem;
import com.velvatro.tempusmall.model.PaymentParam;
import com.velvatro.tempusmall.my.LogisticsDetailActivity;
import com.velvatro.tempusmall.wxapi.LoginSupport;
import com.zennolio.tool.model.FragmentTabItem;

import java.util.ArrayList;
import java.util.List;

import mall.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** My orders, logged in as the seeded member (one past order in each status 1-10). */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {
    private MallServer mall;

    @Before
    public void setUp() {
        // Each test gets a fresh server, so changes made to the seed data don't carry over;
        // tearDown stops it again.
        mall = MallServer.start();
        LoginSupport.loginSeededMember();
    }

    @After
    public void tearDown() {
        mall.stop();
    }

    /**
     * The tests add to and remove from this array in place and expect the app to see the change on
     * its next load.
     */
    JsonArray orders() {
        return MallServer.find(mall.list("members"), "UserId", "1001").getAsJsonArray("Orders");
    }

    /**
     * The deletion test expects null here once the order is gone.
     */
    JsonObject order(String id) {
        return MallServer.find(orders(), "OrderId", id);
    }

    /** My orders opened on a tab (MyFragment's handler_item, a pager position). */
    static MyOrderActivity openOrders(int tab) {
        // The extra is a pager position, not a status type. As the tests pair them, positions 0 to
        // 3 open types 0 to 3, position 4 opens type 5 and position 5 opens the after-sales type
        // 10.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class)
                .putExtra(MyOrderActivity.HANDLER_ITEM, tab);
        return Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
    }

    /** The list of the tab whose status type is given (0 all, 1, 2, 3, 5, 10 after-sales). */
    static ListView list(MyOrderActivity a, int type) {
        // Only fragments whose view exists are considered, so the pager must already have created
        // the tab before its list can be found; otherwise the AssertionError names the missing
        // type.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyOrderFragment && f.getView() != null
                    && ((FragmentTabItem) f.getArguments().getSerializable("tab_top")).getType() == type) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.loading_data)).getRefreshableView();
            }
        }
        throw new AssertionError("no tab of type " + type);
    }

    static List<String> ids(ListView lv) {
        List<String> ids = new ArrayList<String>();
        // Skips header and footer views so that only order rows are read. With h headers and f
        // footers, the orders sit at positions h through count - f - 1.
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
            ids.add(((MyOrderResutItem) lv.getItemAtPosition(i)).getOrderId());
        }
        return ids;
    }

    /** The row (as the list draws it) of the order with that id. */
    static View row(ListView lv, String id) {
        // Callers must pass an id the list holds, because indexOf returns -1 for an unknown id and
        // the position then misses every order row.
        int at = ids(lv).indexOf(id) + lv.getHeaderViewsCount();
        return lv.getAdapter().getView(at, null, lv);
    }

    /** Whether the list's last footer (loading / no more) shows that text. */
    static boolean footerShows(ListView lv, int text) {
        ArrayList<View> found = new ArrayList<View>();
        // Draws the last position, where the footer sits, and searches it for the string
        // resource's text. Comparing by text lets the test tell the loading footer from the
        // no-more footer.
        lv.getAdapter().getView(lv.getCount() - 1, null, lv).findViewsWithText(found,
                lv.getContext().getString(text), View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void eachTabListsTheOrdersOfItsStatusPageByPage() throws Exception {
        JsonArray all = orders();
        // Twenty-four copies plus the seeded order make 25 unpaid orders. Each copy gets a
        // distinct id from 202405200050 to 202405200073, so the distinct count below can detect a
        // repeated page.
        for (int i = 0; i < 24; i++) { // 25 unpaid orders: two pages of 20
            JsonObject copy = order("202405200001").deepCopy();
            copy.addProperty("OrderId", "2024052000" + (50 + i));
            all.add(copy);
        }
        MyOrderActivity a = openOrders(1);
        ListView unpaid = list(a, 1);
        // The loading footer shows once the first page is in and more orders are expected.
        waitFor(() -> footerShows(unpaid, R.string.ptr_loading_label));
        assertEquals(20, ids(unpaid).size());
        // Selecting the row just above the footer moves the list to its bottom. The test then
        // waits for the no-more footer, and 25 ids show that the second page held the remaining 5.
        unpaid.setSelection(unpaid.getCount() - 2);
        waitFor(() -> footerShows(unpaid, R.string.ptr_no_more_label));
        assertEquals(25, ids(unpaid).size());
        assertEquals("202405200001", ids(unpaid).get(0));
        // A distinct count equal to the size shows the second page did not repeat orders from the
        // first.
        assertEquals(25, ids(unpaid).stream().distinct().count());

        ((android.support.v4.view.ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(5);
        ListView service = list(a, 10);
        waitFor(() -> ids(service).size() > 0);
        assertEquals(List.of("202405020006", "202404280007", "202404250008", "202404200009", "202404150010"),
                ids(service));
        assertEquals("申请退款(等待处理)", text(row(service, "202405020006"), R.id.tvProductStatus));
    }

    /** Taps a row's button (the list draws the row for the order with that id). */
    static void tap(ListView lv, String id, int button) {
        row(lv, id).findViewById(button).performClick();
    }

    /** Confirms the open warning dialog (its right button). */
    static void confirm() {
        // Uses the dialog Robolectric recorded last, so it must be called right after the tap that
        // opened the warning.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDlgRight).performClick();
    }

    /** The list of a tab once it shows its orders. */
    static ListView loaded(MyOrderActivity a, int type) throws InterruptedException {
        ListView lv = list(a, type);
        waitFor(() -> ids(lv).size() > 0);
        return lv;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Checking the target class first makes a wrong screen fail here, instead of being run
        // with another activity's extras.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent startedForResult(Activity a) {
        // Consumes the next intent the activity started for a result, so successive calls return
        // successive intents.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    @Test
    public void theListShowsEachStatusWithItsButtons() throws Exception {
        MyOrderActivity a = openOrders(0);
        ListView all = loaded(a, 0);
        assertEquals(10, ids(all).size());
        // Group i holds the buttons that only an order of status i + 1 shows, for statuses 1 to 5;
        // orders of statuses 6 to 10 show none of these buttons.
        int[][] buttons = {{R.id.tvOrderWaitPayment, R.id.tvOrderCancel}, {R.id.tvBackMoney},
                {R.id.tvOrderReceiver, R.id.tvOrderLogistics}, {R.id.tvDeleteOrder},
                {R.id.tvOrderComment, R.id.tvBackOrder, R.id.tvOrderRyoga}};
        String[] labels = {"等待付款", "等待发货", "已发货", "已关闭", "交易完成", "已申请退款", "已申请退货", "已撤销", "已退款",
                "已退货"};
        for (int status = 1; status <= 10; status++) {
            // Reading position status as the order of that status assumes one header view at
            // position 0, followed by the ten orders from status 1 to status 10.
            View row = all.getAdapter().getView(status, null, all); // newest first: status 1 to 10
            assertEquals(labels[status - 1], text(row, R.id.tvProductStatus));
            for (int[] group : buttons) {
                for (int b : group) {
                    View v = row.findViewById(b);
                    // A button counts as shown only when it exists and is VISIBLE. For status 3,
                    // for example, only the receipt and logistics buttons must be visible, and
                    // every other button must be hidden or absent. The group check compares array
                    // identity.
                    assertEquals(status <= 5 && group == buttons[status - 1], v != null && v.getVisibility() == View.VISIBLE);
                }
            }
        }
    }

    @Test
    public void anOrderOpensItsDetail() throws Exception {
        MyOrderActivity a = openOrders(0);
        ListView all = loaded(a, 0);
        // Adding the header count turns the order's index among ids into its list position; the
        // same number is passed as position and id.
        int at = ids(all).indexOf("202405150003") + all.getHeaderViewsCount();
        all.performItemClick(all.getAdapter().getView(at, null, all), at, at);
        MyOrderDetailActivity detail = start(MyOrderDetailActivity.class, shadowOf(a).getNextStartedActivity());
        TextView total = detail.findViewById(R.id.tvTotalFuK);
        // The detail loads after the screen opens, so the test polls for the total before reading
        // the status and buttons.
        waitFor(() -> total.getText().length() > 0);
        assertEquals("￥129.00", total.getText().toString());
        assertEquals("已发货", text(detail.findViewById(android.R.id.content), R.id.tvOrderStatus));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_shou_huo).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_pay).getVisibility());
    }

    @Test
    public void anUnpaidOrderIsCancelled() throws Exception {
        MyOrderActivity a = openOrders(1);
        ListView unpaid = loaded(a, 1);
        tap(unpaid, "202405200001", R.id.tvOrderCancel);
        confirm();
        // The unpaid tab empties because the seed holds only one unpaid order. Status 4 in the
        // data is the state the list labels as closed.
        waitFor(() -> ids(unpaid).isEmpty());
        assertEquals(4, order("202405200001").get("OrderStatus").getAsInt());
    }

    @Test
    public void anUnpaidOrderOpensItsPayment() throws Exception {
        MyOrderActivity a = openOrders(1);
        // The payment screen is started for a result, so its intent comes from the for-result
        // queue. Its PaymentParam carries the order's price as a string.
        tap(loaded(a, 1), "202405200001", R.id.tvOrderWaitPayment);
        Intent pay = startedForResult(a);
        assertEquals(OrderPaymentActivity.class.getName(), pay.getComponent().getClassName());
        PaymentParam param = (PaymentParam) pay.getSerializableExtra(OrderPaymentActivity.ORDER_PAYMENT_PARAS);
        assertEquals("568.89", param.getPrice());
    }

    @Test
    public void aShippedOrdersReceiptIsConfirmed() throws Exception {
        MyOrderActivity a = openOrders(0);
        ListView all = loaded(a, 0);
        tap(all, "202405150003", R.id.tvOrderReceiver);
        confirm();
        // Status 5 is the finished state. The row is redrawn from the adapter on each poll until
        // it shows the completed label.
        waitFor(() -> order("202405150003").get("OrderStatus").getAsInt() == 5);
        waitFor(() -> "交易完成".equals(text(row(all, "202405150003"), R.id.tvProductStatus)));
        assertEquals(TradeCompleteActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Each view has an area on the window (the looper idled first, so the layout is done). */
    static void onScreen(View... views) {
        // Idling the main looper runs the pending layout passes; before that, heights can still be
        // 0 and getGlobalVisibleRect can return false.
        shadowOf(Looper.getMainLooper()).idle();
        for (View v : views) {
            assertTrue(v.getGlobalVisibleRect(new Rect()) && v.getHeight() > 0);
        }
    }

    /**
     * The review of the finished order 202405050005, once its form is editable; the form is on screen
     * (the tests that call it run at AppStart's phone size: the page doesn't scroll).
     */
    OrderCommentActivity review() throws Exception {
        // Pager position 4 is the tab of type 5, where the finished order 0005 is listed.
        MyOrderActivity a = openOrders(4);
        tap(loaded(a, 5), "202405050005", R.id.tvOrderComment);
        OrderCommentActivity comment = start(OrderCommentActivity.class, startedForResult(a));
        RatingBar stars = comment.findViewById(R.id.rbEqualDes);
        // Polls until the rating bar accepts input and the content box is shown, the two signs
        // that the form has become editable.
        waitFor(() -> !stars.isIndicator() && comment.findViewById(R.id.etCommentContent).isShown());
        onScreen(stars, comment.findViewById(R.id.etCommentContent), comment.findViewById(R.id.btnComment));
        return comment;
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-mdpi")
    public void aFinishedOrderIsReviewedAndTheProductsCommentsHoldIt() throws Exception {
        // Because product 101 already has a review, the form covers product 109, which the saved
        // comment's ProductId confirms.
        OrderCommentActivity comment = review(); // two items, 101 reviewed already
        RatingBar stars = comment.findViewById(R.id.rbEqualDes);
        stars.setRating(4);
        ((EditText) comment.findViewById(R.id.etCommentContent)).setText("钙片好吞，孩子也爱吃");
        comment.findViewById(R.id.btnComment).performClick();
        waitFor(comment::isFinishing);
        JsonObject c = MallServer.find(mall.list("comments"), "Content", "钙片好吞，孩子也爱吃");
        assertEquals("109", c.get("ProductId").getAsString());
        // A four-star rating is stored as a score of 8, twice the stars.
        assertEquals(8, c.get("Score").getAsInt());
        assertFalse(order("202405050005").get("IsCanReview").getAsBoolean());
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-mdpi")
    public void aOneItemOrdersReviewShowsItsForm() throws Exception {
        // The item is removed before the screen opens. The test passes if review() still reaches
        // an editable, on-screen form with one item.
        order("202405050005").getAsJsonArray("Items").remove(1); // 109 alone
        review();
    }

    @Test
    public void aClosedOrderIsDeleted() throws Exception {
        MyOrderActivity a = openOrders(0);
        ListView all = loaded(a, 0);
        tap(all, "202405120004", R.id.tvDeleteOrder);
        confirm();
        waitFor(() -> !ids(all).contains("202405120004"));
        // The order is gone from the server data as well as from the list.
        assertNull(order("202405120004"));
    }

    @Test
    public void aRefundIsAppliedForAndTheOrderLeavesItsTab() throws Exception {
        // Pager position 2 is the to-ship tab of type 2.
        MyOrderActivity a = openOrders(2);
        ListView toShip = loaded(a, 2);
        tap(toShip, "202405180002", R.id.tvBackMoney);
        OrderBackMoneyActivity refund = start(OrderBackMoneyActivity.class, startedForResult(a));
        ((EditText) refund.findViewById(R.id.etCommentContent)).setText("买重复了");
        refund.findViewById(R.id.btnSend).performClick();
        waitFor(refund::isFinishing);
        JsonObject o = order("202405180002");
        // Status 6 is the refund-applied state, and the typed reason is stored as the order's
        // Comments.
        assertEquals(6, o.get("OrderStatus").getAsInt());
        assertEquals("买重复了", o.get("Comments").getAsString());
        // The order then leaves the to-ship tab, which held only this order.
        waitFor(() -> ids(toShip).isEmpty());
    }

    @Test
    public void aReturnIsAppliedForWithAReasonFromTheDictionary() throws Exception {
        MyOrderActivity a = openOrders(4);
        tap(loaded(a, 5), "202405050005", R.id.tvBackOrder);
        OrderSalesReturnActivity back = start(OrderSalesReturnActivity.class, startedForResult(a));
        assertEquals("退货原因：", text(back.findViewById(R.id.llytTraking), R.id.tvItemLabel));
        // Row 0 of the reason dictionary and row 1 of the carrier list become the ReturnReason and
        // ReturnExpressCompany asserted below.
        pick(back, R.id.llytTraking, 0);
        pick(back, R.id.llytLogistics, 1);
        ListView items = back.findViewById(R.id.lv_data);
        CheckBox first = (CheckBox) items.getAdapter().getView(0, null, items).findViewById(R.id.ivItemCheck);
        // Only the first row is checked, so the return holds one item, SKU 109_0.
        first.setPressed(true);
        first.performClick();
        ((EditText) back.findViewById(R.id.etLogisticsNum)).setText("YT123456");
        ((EditText) back.findViewById(R.id.etCommentContent)).setText("包装破损");
        back.findViewById(R.id.btnSend).performClick();
        waitFor(back::isFinishing);
        JsonObject o = order("202405050005");
        // Status 7 is the return-applied state.
        assertEquals(7, o.get("OrderStatus").getAsInt());
        assertEquals("商品质量问题", o.get("ReturnReason").getAsString());
        assertEquals("圆通速递", o.get("ReturnExpressCompany").getAsString());
        JsonArray returned = o.getAsJsonArray("ReturnItems");
        assertEquals(1, returned.size());
        assertEquals("109_0", returned.get(0).getAsJsonObject().get("SkuId").getAsString());
    }

    /** Taps a picker until its dictionary has arrived and its list opens, then picks a row. */
    static void pick(Activity a, int picker, int row) throws InterruptedException {
        // Comparing with the dialog recorded before the first tap tells a newly opened list apart
        // from an older dialog. Tapping on every poll covers taps made while the choices were not
        // yet ready.
        Dialog before = ShadowDialog.getLatestDialog();
        waitFor(() -> {
            a.findViewById(picker).performClick();
            return ShadowDialog.getLatestDialog() != before;
        });
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.lvChoices);
        // Clicks the chosen row in the dialog's choice list, passing the row as both position and
        // id.
        choices.performItemClick(choices.getAdapter().getView(row, null, choices), row, row);
    }

    @Test
    public void logisticsShowTheOrdersTracking() throws Exception {
        // Pager position 3 is the shipped tab of type 3.
        MyOrderActivity a = openOrders(3);
        tap(loaded(a, 3), "202405150003", R.id.tvOrderLogistics);
        LogisticsDetailActivity logistics = start(LogisticsDetailActivity.class, shadowOf(a).getNextStartedActivity());
        ListView rows = logistics.findViewById(R.id.lvLogistics);
        // Two tracking entries and the suggestion block being shown together mean the tracking
        // data has loaded.
        waitFor(() -> rows.getAdapter().getCount() == 2 && logistics.findViewById(R.id.llSuggest).isShown());
        assertTrue(text(logistics.findViewById(android.R.id.content), R.id.tvLogisticsDetail).contains("顺丰速运"));
        assertTrue(text(logistics.findViewById(android.R.id.content), R.id.tvLogisticsDetail).contains("SF1000000003"));
        assertEquals("快件正在派送中，派送员：张师傅 13700137000", text(rows.getAdapter().getView(0, null, rows), R.id.tvTrackingAddress));
        ListView products = logistics.findViewById(R.id.lvProduct);
        assertEquals("税率：11.9%", text(products.getAdapter().getView(0, null, products), R.id.tvProductTax));
        onScreen(logistics.findViewById(R.id.tvLogisticsDetail), rows);
        // After layout, both tracking rows are attached as children and each has an on-screen
        // area, so the list is not cut down to a single row.
        assertEquals(2, rows.getChildCount());
        onScreen(rows.getChildAt(0), rows.getChildAt(1));
    }
}
