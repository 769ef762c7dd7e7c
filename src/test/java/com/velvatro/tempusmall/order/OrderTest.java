/*
 * Walks order confirmation and payment against MallServer's seed for member 1001, with pointRate
 * set so that the points shown are half the product amount. confirmFromCart opens the cart, taps a
 * group's checkout in that group's footer row and builds ConfirmOrderActivity from the intent the
 * cart started. confirm then polls until the consignee, the total, the point rate, the payment
 * ways and the controller's getmParam_ps value are all present, and every assertion reads the
 * screen after that. Payment tests build OrderPaymentActivity directly with a PaymentParam for the
 * seeded unpaid order and check that the order stays at status 1 after an unpaid answer.
 */
package com.velvatro.tempusmall.order;

import static com.velvatro.tempusmall.wxapi.LoginSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.address.AddressActivity;
import com.velvatro.tempusmall.cart.CartActivity;
import com.velvatro.tempusmall.cart.CartFragment;
import com.velvatro.tempusmall.model.PaymentParam;
import com.velvatro.tempusmall.my.MyTestSupport;
import com.velvatro.tempusmall.product.ProductActivity;
import com.velvatro.tempusmall.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import mall.MallServer;

/**
 * Order confirmation and payment against the mall stand-in, member 1001 logged in. Seed cart:
 * 101_0 x1 (宁波保税仓, 218, tax 11.9%), 103_2 x2 (广州保税仓, 129), 107_0 x3 (taxed, 25.9); coupons
 * 满199减20 and 满500减60 unused; order 202405200001 awaits payment (568.89, 支付宝).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    private MallServer mall;

    /** The member logged in, with the access token fetched and kept as after the app's start. */
    @Before
    public void setUp() throws Exception {
        mall = MallServer.start();
        // With a rate of 0.5 the points line is half the product total: 654 gives 327 and 258
        // gives 129.
        mall.data.addProperty("pointRate", 0.5);
        MyTestSupport.logIn();
    }

    @After
    public void tearDown() {
        mall.stop();
        // Clears the static user so the login does not carry into the next test.
        MyApplication.sUserInfo = null;
    }

    @Test
    public void checkoutFromCartShowsLinesAddressCouponPointsAndTotals() throws Exception {
        // Three units at 218 make 654, and the tax is 654 x 11.9% = 77.826, shown rounded as
        // 77.83.
        cartLine("101_0").addProperty("Quantity", 3); // 654, tax 77.83
        ConfirmOrderActivity a = confirmFromCart(0);
        assertEquals(1, ((ListView) a.findViewById(R.id.fdlvProducts)).getAdapter().getCount());
        assertEquals("爱他美婴儿配方奶粉1段 800g", text(row(a, R.id.fdlvProducts, 0), R.id.tvName));
        assertEquals("收货人：李美", text(a, R.id.tvConsignee));
        assertTrue(text(a, R.id.tvConsigneeAddress).endsWith("科技园南区深南大道10000号"));
        assertEquals("工作日、双休日与节假日均可送货", text(a.findViewById(R.id.llPeiSong), R.id.tvSelectName));
        // Both seeded coupons' thresholds are reached at 654, so two are offered. The 199 coupon
        // is the one applied, as the total below shows.
        assertEquals("可用优惠券(2张)", text(a, R.id.tvYhq));
        assertEquals("满199减20(满199.0减20.0)", text(a.findViewById(R.id.llItemYhq), R.id.tvItemName));
        assertEquals("支付宝", text(row(a, R.id.fdlvPayWays, 0), R.id.tvItemName));
        assertEquals("￥654.00", text(a, R.id.tvProductPrices));
        assertEquals("￥77.83", text(a, R.id.tvAllTax));
        // Tax above 50 is drawn without strike-through and is added into the total.
        assertEquals(0, ((TextView) a.findViewById(R.id.tvAllTax)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals("327", text(a, R.id.tvAllPoint)); // 654 x 0.5
        assertEquals("￥711.83 (不含运费)", text(a, R.id.tvTotal)); // 654 + 77.83 - 20
    }

    @Test
    public void buyNowFromProductShowsTheProductAddressCouponPointsAndTotals() throws Exception {
        // Product 104 is bought directly: the quick-buy tap, then the SKU popup's confirm, and the
        // intent that results feeds the same confirmation checks.
        ProductActivity p = Robolectric.buildActivity(ProductActivity.class, new Intent().putExtra("id", "104")).setup().get();
        waitFor(() -> text(p, R.id.tvProductTitle).length() > 0);
        p.findViewById(R.id.btnQuickBuy).performClick();
        p.getSkuPopupWindow().tvConfirm.performClick();
        ConfirmOrderActivity a = confirm(shadowOf(p).getNextStartedActivity());
        assertEquals("雪花秀滋盈肌本润颜水 150ml", text(row(a, R.id.fdlvProducts, 0), R.id.tvName));
        assertEquals("收货人：李美", text(a, R.id.tvConsignee));
        assertEquals("可用优惠券(1张)", text(a, R.id.tvYhq)); // 288 reaches only the 199 threshold
        assertEquals("￥288.00", text(a, R.id.tvProductPrices));
        // The tax of 135.36 is 47% of 288, and the 144 points are 288 x 0.5.
        assertEquals("￥135.36", text(a, R.id.tvAllTax));
        assertEquals("144", text(a, R.id.tvAllPoint));
        assertEquals("￥403.36 (不含运费)", text(a, R.id.tvTotal)); // 288 + 135.36 - 20
    }

    @Test
    public void taxOfFiftyOrLessIsStruckAndLeftOutAndAnUncheckedCouponIsNotTakenOff() throws Exception {
        ConfirmOrderActivity a = confirmFromCart(1); // 129 x 2, tax 30.70
        assertEquals("￥30.70", text(a, R.id.tvAllTax));
        assertTrue((((TextView) a.findViewById(R.id.tvAllTax)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // 238.00 is 258 minus the 20 coupon, with the struck 30.70 tax left out of the sum.
        assertEquals("￥238.00 (不含运费)", text(a, R.id.tvTotal));
        a.findViewById(R.id.llItemYhq).performClick();
        // Idling runs the posted refresh, so the check mark and total are read after the coupon
        // has been unticked.
        ShadowLooper.idleMainLooper();
        assertFalse(a.findViewById(R.id.llItemYhq).findViewById(R.id.ivItemCheck).isSelected());
        // With no coupon the total returns to the full 258, and the tax stays out.
        assertEquals("￥258.00 (不含运费)", text(a, R.id.tvTotal));
        assertEquals("129", text(a, R.id.tvAllPoint));
    }

    @Test
    public void choosingAnotherAddressOrCouponChangesThem() throws Exception {
        cartLine("101_0").addProperty("Quantity", 3);
        ConfirmOrderActivity a = confirmFromCart(0);
        a.findViewById(R.id.llAddress).performClick();
        // Row 1 of the address list is the member's second address, which then becomes the
        // consignee.
        answer(a, AddressActivity.class, R.id.lvAddress, 1);
        assertEquals("收货人：王强", text(a, R.id.tvConsignee));
        a.findViewById(R.id.llYhq).performClick();
        // Row 1 of the coupon list is the 500-threshold coupon, so 60 instead of 20 comes off the
        // total.
        answer(a, UserCouponActivity.class, R.id.lvCoupon, 1);
        assertEquals("满500减60(满500.0减60.0)", text(a.findViewById(R.id.llItemYhq), R.id.tvItemName));
        assertEquals("￥671.83 (不含运费)", text(a, R.id.tvTotal)); // 654 + 77.83 - 60
    }

    @Test
    public void customsOrderWithoutRegisteredNameAndIdIsNotSubmitted() throws Exception {
        ConfirmOrderActivity a = confirmFromCart(0); // bonded goods: customs clearance
        a.findViewById(R.id.tvConfirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.order_without_register_info),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvDlgWarnTitle));
        // 10 is the seeded order count, so no order was created while the warning showed.
        assertEquals(10, member().getAsJsonArray("Orders").size());
    }

    @Test
    public void submittingCreatesTheOrderAndOpensThePayment() throws Exception {
        // Giving the first address a registered name and ID number lets the customs order pass the
        // check the previous test trips on.
        JsonObject address = member().getAsJsonArray("Addresses").get(0).getAsJsonObject();
        address.addProperty("Register", "李美");
        address.addProperty("RegisterIdNo", "44030519900101123X");
        cartLine("101_0").addProperty("Quantity", 3);
        ConfirmOrderActivity a = confirmFromCart(0);
        a.findViewById(R.id.tvConfirm).performClick();
        // Submission finishes asynchronously. Peeking waits for the next screen without taking its
        // intent off the queue that getNextStartedActivity reads.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        // The new order is expected at index 0 of Orders, ahead of the seeded ones.
        JsonObject order = member().getAsJsonArray("Orders").get(0).getAsJsonObject();
        assertEquals(1, order.get("OrderStatus").getAsInt());
        assertEquals(711.83, order.get("Total").getAsDouble(), 0.001);
        assertEquals("满199减20", order.get("CouponName").getAsString());
        // Placing the order removes the bought line from the cart and sets coupon CP1001's UseType
        // to 2 in the server data.
        assertEquals(null, cartLine("101_0"));
        assertEquals(2, MallServer.find(member().getAsJsonArray("Coupons"), "Code", "CP1001").get("UseType").getAsInt());

        OrderNewPayActivity placed = Robolectric.buildActivity(OrderNewPayActivity.class, next).setup().get();
        assertEquals("￥711.83", text(placed, R.id.tvAmount));
        assertEquals(order.get("OrderId").getAsString(), text(placed, R.id.tvOrderId));
        assertEquals("支付宝", text(placed, R.id.tvPayName));
        placed.findViewById(R.id.tvPay).performClick();
        // The pay tap starts the payment screen, whose PaymentParam extra carries the new order's
        // id and the ALIPAYMENT gateway.
        PaymentParam p = (PaymentParam) shadowOf(placed).getNextStartedActivity().getSerializableExtra("order_payment_paras");
        assertEquals(order.get("OrderId").getAsString(), p.getOrderId());
        assertEquals(OrderPaymentActivity.ALIPAYMENT, p.getPaymentRecognize());
    }

    @Test
    public void alipayAnswersUnpaidAndTheOrderStaysAwaitingPayment() throws Exception {
        OrderPaymentActivity a = pay(1, "支付宝", OrderPaymentActivity.ALIPAYMENT);
        // The top note is polled until it shows the failure text; only then is the order checked
        // to still be at status 1.
        waitFor(() -> alert(a).equals("支付失败"));
        assertEquals(1, seededOrder().get("OrderStatus").getAsInt());
    }

    @Test
    public void weChatPayAnswersUnpaidAndTheOrderStaysAwaitingPayment() throws Exception {
        OrderPaymentActivity a = pay(2, "微信支付", OrderPaymentActivity.WXPAYMENT);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the prepay is back
        assertEquals(null, ShadowToast.getTextOfLatestToast()); // its sign checked
        assertEquals("", alert(a));
        // WeChat hands its answer to the pay result screen: -2, the payer left without paying.
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()
                .putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", -2)).setup();
        // The failure note can only appear after the -2 answer has been delivered, so it is polled
        // for.
        waitFor(() -> alert(a).equals("支付失败"));
        assertEquals(1, seededOrder().get("OrderStatus").getAsInt());
    }

    @Test
    public void tftPayPromptsToInstallItsPlugInAndTheOrderStaysAwaitingPayment() throws Exception {
        OrderPaymentActivity a = pay(3, "天付通", OrderPaymentActivity.TFTPAYMENT);
        a.findViewById(R.id.btnPayment).performClick();
        // Tapping pay finishes the payment screen and starts TFTPaymentActivity, which is then
        // built from that intent.
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TFTPaymentActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(TFTPaymentActivity.class, next).setup();
        // The plug-in screen answers with an alert, and the test polls for that alert's title.
        waitFor(() -> "安装提示".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertEquals(1, seededOrder().get("OrderStatus").getAsInt());
    }

    @Test
    public void changingThePaymentMethodIsKeptByTheStandIn() throws Exception {
        OrderPaymentActivity a = pay(1, "支付宝", OrderPaymentActivity.ALIPAYMENT);
        a.findViewById(R.id.rtlyChangePayment).performClick();
        ListView methods = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvChoices);
        // The chooser fills asynchronously, so the test waits for four methods before tapping row
        // 1.
        waitFor(() -> methods.getAdapter().getCount() == 4);
        methods.performItemClick(methods.getAdapter().getView(1, null, methods), 1, 1);
        waitFor(() -> text(a, R.id.tvPaymentType).equals("支付方式：微信支付"));
        assertEquals("微信支付", seededOrder().get("PaymentTypeName").getAsString());
        // The change is saved on the seeded order: both its payment name and its Gateway now match
        // the second method.
        assertEquals(OrderPaymentActivity.WXPAYMENT, seededOrder().get("Gateway").getAsString());
    }

    // ------------------------------------------------------------------ helpers

    /** The cart screen, then its group's checkout, then the confirmation with the intent it built. */
    private ConfirmOrderActivity confirmFromCart(int group) throws Exception {
        CartActivity cart = Robolectric.buildActivity(CartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CartActivity.class)).setup().get();
        CartFragment f = (CartFragment) cart.getSupportFragmentManager().findFragmentById(R.id.rlContent);
        // Waits for the cart's groups to load. Each group's last child row is its footer, which
        // holds the checkout button.
        waitFor(() -> f.mCartAdapter.getGroupCount() > 0);
        ViewGroup list = ((PullToRefreshExpandableListView) cart.findViewById(R.id.lvCart)).getRefreshableView();
        int footer = f.mCartAdapter.getChildrenCount(group) - 1;
        // Draws the footer child straight from the adapter and clicks its checkout button, without
        // any scrolling.
        f.mCartAdapter.getChildView(group, footer, true, null, list).findViewById(R.id.tvJieSuan).performClick();
        return confirm(shadowOf(cart).getNextStartedActivity());
    }

    private ConfirmOrderActivity confirm(Intent intent) throws Exception {
        ConfirmOrderActivity a = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        // The test waits for all of these parts together before any assertion reads the screen. A
        // total containing "(" is the formatted one, with the freight note.
        waitFor(() -> text(a, R.id.tvConsignee).length() > 0 && text(a, R.id.tvTotal).contains("(")
                && a.getConfirmOrderController().getPointRateInfo() != null
                && ((ListView) a.findViewById(R.id.fdlvPayWays)).getAdapter().getCount() > 0
                && a.getConfirmOrderController().getmParam_ps() != null);
        return a;
    }

    /**
     * The screen a started for a result (of class screen), run with the intent a built: its list's
     * row is tapped and its answer handed back to a.
     */
    private void answer(Activity a, Class<? extends Activity> screen, int listId, int position) throws Exception {
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), request.getComponent().getClassName());
        Activity s = Robolectric.buildActivity(screen, request).setup().get();
        ListView list = (ListView) s.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertTrue(s.isFinishing());
        // The result code and intent the picker set are handed to a explicitly, and the looper is
        // then idled so a applies the choice before the assertions.
        shadowOf(a).receiveResult(request, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The payment screen for the seeded unpaid order, opened as the order list opens it. */
    private OrderPaymentActivity pay(int payTypeId, String name, String gateway) {
        // Title, price and order id match the seeded unpaid order; payTypeId, name and gateway
        // select the method under test.
        PaymentParam p = new PaymentParam("雪花秀滋盈肌本润颜水 150ml", "568.89", "202405200001");
        p.setPayTypeId(payTypeId);
        p.setPaymentTypeName(name);
        p.setPaymentRecognize(gateway);
        return Robolectric.buildActivity(OrderPaymentActivity.class, new Intent()
                .putExtra(OrderPaymentActivity.ORDER_PAYMENT_PARAS, p)).setup().get();
    }

    /** The red or green note the screen shows on top ("" when none). */
    private static String alert(Activity a) {
        ViewGroup alert = (ViewGroup) a.findViewById(R.id.llyt_alert);
        // An empty alert layout means no note is shown; otherwise the first child holds the note's
        // text.
        return alert.getChildCount() == 0 ? "" : ((TextView) alert.getChildAt(0)).getText().toString();
    }

    private JsonObject seededOrder() {
        return MallServer.find(member().getAsJsonArray("Orders"), "OrderId", "202405200001");
    }

    private JsonObject member() {
        return MallServer.find(mall.list("members"), "UserId", "1001");
    }

    private JsonObject cartLine(String skuId) {
        return MallServer.find(member().getAsJsonArray("Cart"), "SkuId", skuId);
    }

    private static View row(Activity a, int listId, int position) {
        ListView list = (ListView) a.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
