/*
 * Tests the cart screen, both stand-alone and as a tab of the main screen, against a MallServer
 * whose seeded cart belongs to member 1001. Each test logs that member in through MyApplication,
 * opens a host activity, waits for the CartFragment's adapter to fill, and then builds group and
 * child views straight from the adapter to read their texts. Some tests change the server's cart
 * JSON before opening the screen, or read it afterwards, to check what was sent. The host
 * controller and the static user are cleared after each test, so no state carries over.
 */
package com.velvatro.tempusmall.cart;

import static com.velvatro.tempusmall.wxapi.LoginSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvatro.tempusmall.MainActivity;
import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.cart.model.CartItem;
import com.velvatro.tempusmall.cart.model.ShopingCart;
import com.velvatro.tempusmall.model.UserInfo;
import com.velvatro.tempusmall.order.ConfirmOrderActivity;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.zennolio.tool.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import mall.MallServer;

/** The cart (CartActivity's, and the main screen's tab 3) against the mall stand-in's seeded cart. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    // Seed cart of member 1001: 101_0 x1 (宁波保税仓, 218, tax 11.9%), 103_2 x2 (广州保税仓, 129),
    // 107_0 x3 (not bonded, 25.9). Groups: 宁波保税仓, 广州保税仓, then the taxed group.
    private MallServer mall;
    /**
     * Holds either a CartActivity or a MainActivity controller, whichever the test opened; it
     * stays null when a test never opens a screen, and tearDown checks for that.
     */
    private ActivityController<? extends BaseActivity> controller;
    private BaseActivity host;
    /**
     * The fragment whose adapter every helper below reads; it is found in a different container
     * for each host.
     */
    private CartFragment cart;

    @Before
    public void setUp() {
        // A fresh server for each test, so cart changes made by one test are gone by the next.
        mall = MallServer.start();
        UserInfo user = new UserInfo();
        user.setAuthenUserId("1001");
        user.setAuthenTicket("ticket");
        ((MyApplication) RuntimeEnvironment.getApplication()).setUserInfo(user);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        mall.stop();
        // The user is a static field, so it is cleared here; otherwise the next test would start
        // logged in.
        MyApplication.sUserInfo = null;
    }

    @Test
    public void showsLinesGroupedWithPricesTaxAndTotals() throws Exception {
        open();
        assertEquals(3, cart.mCartAdapter.getGroupCount());
        assertEquals("宁波保税仓", text(group(0), R.id.tvItemName));
        assertEquals("保税商品", text(group(0), R.id.tvTitleName));
        assertEquals("广州保税仓", text(group(1), R.id.tvItemName));
        assertEquals("国内发货", text(group(2), R.id.tvItemName));
        assertEquals("完税商品", text(group(2), R.id.tvTitleName));
        // Child 0 of group 1 is the 103_2 line: 129 x 2 = 258.00, and 11.9% of 258 = 30.702, shown
        // as 30.70.
        View line = child(1, 0);
        assertEquals("花王妙而舒纸尿裤", text(line, R.id.tvName));
        assertEquals("尺码：M", text(line, R.id.tvSku));
        assertEquals("￥129.00", text(line, R.id.tvPrice));
        assertEquals("适用税率：11.90%", text(line, R.id.tvsyTax));
        assertEquals("金额：￥258.00 税费：￥30.70", text(line, R.id.tvJinTax));
        assertEquals("库存紧张", text(line, R.id.tvStockTip));
        // A group's footer is its last child, here index 1 after the group's single line.
        View footer = child(1, 1);
        assertEquals("￥258.00", text(footer, R.id.tvSpzj));
        assertEquals("￥30.70", text(footer, R.id.tvTaxTotal));
        assertTrue(footer.findViewById(R.id.tvJieSuan).isEnabled());
        // The taxed group holds 107_0 x3: 25.9 x 3 = 77.70. Its footer hides the tax total.
        View taxed = child(2, 1);
        assertEquals("￥77.70", text(taxed, R.id.tvSpzj));
        assertEquals(View.GONE, taxed.findViewById(R.id.tvTaxTotal).getVisibility());
    }

    @Test
    public void taxOfFiftyOrLessIsStruckThrough() throws Exception {
        setQuantity("101_0", 3);
        setQuantity("103_2", 1);
        open();
        // 101_0 x3 = 654 at 11.9% gives 77.826, shown as 77.83; that is over 50, so the text is
        // not struck.
        TextView over = (TextView) child(0, 1).findViewById(R.id.tvTaxTotal);
        assertEquals("￥77.83", over.getText().toString());
        assertEquals(0, over.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        // 103_2 x1 = 129 at 11.9% gives 15.351, shown as 15.35; that is at most 50, so the
        // strike-through flag is set.
        TextView waived = (TextView) child(1, 1).findViewById(R.id.tvTaxTotal);
        assertEquals("￥15.35", waived.getText().toString());
        assertTrue((waived.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    @Test
    public void bondedGroupOverThousandWarnsAndBlocksCheckout() throws Exception {
        setQuantity("101_0", 5); // one line of 5 x 218 = 1090
        addLine("105_0", 1); // 广州: 258 + 560 + 230 = 1048 over three lines
        addLine("106_1", 1);
        setQuantity("107_0", 50); // 1295 in the taxed group: no warning there
        open();
        assertWarning(true, child(0, 1));
        // Group 1 has three lines here, so its footer is child 3.
        assertWarning(true, child(1, 3));
        assertWarning(false, child(2, 1));
        // Unchecking the 258.00 line leaves 1048 - 258 = 790, which is under 1000, so the warning
        // goes and checkout is enabled again.
        child(1, 0).findViewById(R.id.ivItemCheck).performClick(); // 560 + 230 = 790
        assertWarning(false, child(1, 3));
        assertEquals("￥790.00", text(child(1, 3), R.id.tvSpzj));
    }

    @Test
    public void selectingLinesChangesTotals() throws Exception {
        open();
        // Unchecking the group's only line leaves nothing selected, so the totals become zero,
        // checkout is disabled and the group checkbox clears.
        child(1, 0).findViewById(R.id.ivItemCheck).performClick();
        idle();
        assertEquals("￥0.00", text(child(1, 1), R.id.tvSpzj));
        assertEquals("￥0.00", text(child(1, 1), R.id.tvTaxTotal));
        assertFalse(child(1, 1).findViewById(R.id.tvJieSuan).isEnabled());
        assertFalse(group(1).findViewById(R.id.ivItemCheck).isSelected());
        // Tapping the supplier row selects every line of the group again.
        group(1).findViewById(R.id.llSupplierItem).performClick();
        idle();
        assertEquals("￥258.00", text(child(1, 1), R.id.tvSpzj));
        assertTrue(group(1).findViewById(R.id.ivItemCheck).isSelected());
    }

    @Test
    public void changingQuantityChangesStandInCartAndBadge() throws Exception {
        openTab();
        child(1, 0).findViewById(R.id.ivPlus).performClick();
        // Waits because the quantity change goes to the server and back before the badge updates.
        waitFor(() -> "7".equals(badge()));
        // Reads the server's JSON to prove the change was sent, not only shown.
        assertEquals(3, quantity("103_2"));
        assertEquals("3", text(child(1, 0), R.id.tvBuyNum));
        assertEquals("￥387.00", text(child(1, 1), R.id.tvSpzj));
        child(1, 0).findViewById(R.id.ivSub).performClick();
        waitFor(() -> "6".equals(badge()));
        assertEquals(2, quantity("103_2"));
    }

    @Test
    public void removingOneLineChangesStandInCartAndBadge() throws Exception {
        openTab();
        child(0, 0).findViewById(R.id.ivItemRemove).performClick();
        // The removal only goes ahead after the confirm dialog's right button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDlgRight).performClick();
        waitFor(() -> "5".equals(badge()));
        assertEquals(-1, quantity("101_0"));
        assertEquals(2, cart.mCartAdapter.getGroupCount());
        assertEquals("广州保税仓", text(group(0), R.id.tvItemName));
    }

    @Test
    public void removingSeveralLinesChangesStandInCartAndBadge() throws Exception {
        openTab();
        host.findViewById(R.id.btnTitleRight).performClick(); // edit mode: nothing selected
        idle();
        // In edit mode nothing starts selected, so these two clicks select exactly the two lines
        // to delete.
        child(0, 0).findViewById(R.id.ivItemCheck).performClick();
        child(2, 0).findViewById(R.id.ivItemCheck).performClick();
        idle();
        host.findViewById(R.id.tvDel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDlgRight).performClick();
        waitFor(() -> "2".equals(badge()));
        assertEquals(1, member().getAsJsonArray("Cart").size());
        assertEquals(2, quantity("103_2"));
        assertEquals(1, cart.mCartAdapter.getGroupCount());
    }

    @Test
    public void emptyCartShowsEmptyStateAndGoShoppingGoesHome() throws Exception {
        member().add("Cart", new JsonArray());
        startTab();
        // The empty state's button is added only after the load finishes, so the test waits for it
        // to exist.
        waitFor(() -> host.findViewById(R.id.btnDataNull) != null);
        assertEquals("购物车还是空的", text(host.getWindow().getDecorView(), R.id.tvWarnContent));
        assertEquals(View.GONE, host.findViewById(R.id.btnTitleRight).getVisibility());
        // The go-shopping button switches the main screen to the home tab.
        host.findViewById(R.id.btnDataNull).performClick();
        idle();
        assertTrue(host.findViewById(R.id.tvTabIndex).isSelected());
        assertFalse(host.findViewById(R.id.tvTabCart).isSelected());
    }

    @Test
    public void checkoutOpensConfirmationWithTheGroupsSelectedLines() throws Exception {
        open();
        child(1, 1).findViewById(R.id.tvJieSuan).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("isTaxed", true));
        List<String> selected = new ArrayList<String>();
        // The whole cart is passed in the intent, so only the lines with the select flag are
        // collected.
        for (CartItem item : ((ShopingCart) next.getSerializableExtra("ShopingCart")).getCartItems()) {
            if (item.isSelect()) {
                selected.add(item.getSkuId() + " x" + item.getQuantity());
            }
        }
        assertEquals("[103_2 x2]", selected.toString());
    }

    @Test
    public void loggedOutUserGetsTheEmptyCart() throws Exception {
        MyApplication.sUserInfo = null;
        start();
        waitFor(() -> host.findViewById(R.id.btnDataNull) != null);
        assertEquals("购物车还是空的", text(host.getWindow().getDecorView(), R.id.tvWarnContent));
        assertEquals(0, cart.mCartAdapter.getGroupCount());
    }

    // ------------------------------------------------------------------ helpers

    /** The stand-alone cart screen, as the product page opens it. */
    private void start() {
        controller = Robolectric.buildActivity(CartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CartActivity.class)).setup();
        host = controller.get();
        cart = (CartFragment) host.getSupportFragmentManager().findFragmentById(R.id.rlContent);
    }

    /** The main screen's cart tab (tab 3), with the cart badge. */
    private void startTab() {
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        host = controller.get();
        // The cart tab's fragment only exists after this click and an idle main looper.
        host.findViewById(R.id.tvTabCart).performClick();
        idle();
        cart = (CartFragment) host.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    private void open() throws Exception {
        // Returns once the first group is in, so the fetch from the server has finished.
        start();
        waitFor(() -> cart.mCartAdapter.getGroupCount() > 0);
    }

    private void openTab() throws Exception {
        startTab();
        waitFor(() -> cart.mCartAdapter.getGroupCount() > 0);
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds a fresh group view from the adapter with no view to reuse, so it reflects the
     * adapter's current state.
     */
    private View group(int g) {
        return cart.mCartAdapter.getGroupView(g, true, null, list());
    }

    /**
     * The adapter gets the isLastChild flag that a list would pass; it is true for a group's
     * footer, e.g. c = 1 when the group has two children.
     */
    private View child(int g, int c) {
        boolean last = c == cart.mCartAdapter.getChildrenCount(g) - 1;
        return cart.mCartAdapter.getChildView(g, c, last, null, list());
    }

    private ExpandableListView list() {
        // The pull-to-refresh wrapper holds the actual ExpandableListView, which serves as the
        // parent for the built views.
        return ((PullToRefreshExpandableListView) host.findViewById(R.id.lvCart)).getRefreshableView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The warning and checkout are tied: the warning is shown exactly when the checkout button is
     * disabled.
     */
    private static void assertWarning(boolean shown, View footer) {
        assertEquals(shown ? View.VISIBLE : View.GONE, footer.findViewById(R.id.tvAllPriceWarning).getVisibility());
        assertEquals(!shown, footer.findViewById(R.id.tvJieSuan).isEnabled());
    }

    private String badge() {
        return ((TextView) host.findViewById(R.id.tvCartNum)).getText().toString();
    }

    private JsonObject member() {
        // The test member's record in the server's data; the cart lines live in its Cart array.
        return MallServer.find(mall.list("members"), "UserId", "1001");
    }

    /**
     * Finds a cart line by linear search and returns null when the SKU is absent.
     */
    private JsonObject line(String skuId) {
        for (JsonElement e : member().getAsJsonArray("Cart")) {
            if (e.getAsJsonObject().get("SkuId").getAsString().equals(skuId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private int quantity(String skuId) {
        JsonObject line = line(skuId);
        // -1 marks a line that has been removed from the cart.
        return line == null ? -1 : line.get("Quantity").getAsInt();
    }

    /**
     * Changes the server's data in place. The SKU must already be in the cart, or line returns
     * null and this call fails.
     */
    private void setQuantity(String skuId, int quantity) {
        line(skuId).addProperty("Quantity", quantity);
    }

    /**
     * Appends a new line to the server's cart; it is only seen by a screen opened afterwards.
     */
    private void addLine(String skuId, int quantity) {
        JsonObject line = new JsonObject();
        line.addProperty("SkuId", skuId);
        line.addProperty("Quantity", quantity);
        member().getAsJsonArray("Cart").add(line);
    }
}
