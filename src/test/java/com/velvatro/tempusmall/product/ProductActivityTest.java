/*
 * Drives the product screen under Robolectric against a local mall server. Each test gets a fresh
 * server and starts with no logged-in user. A test opens the screen through open, which waits
 * until the product has loaded. It then acts through clicks, touch events and the SKU popup, and
 * checks the views, the intents the screen starts, or the member record the server now holds.
 * Replies from the server arrive asynchronously, so each check on them polls a condition with
 * waitFor instead of sleeping. Tests that need a member call loginSeededMember before opening the
 * screen.
 */
package com.velvatro.tempusmall.product;

import static com.velvatro.tempusmall.wxapi.LoginSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.ShareContentActivity;
import com.velvatro.tempusmall.WebViewActivity;
import com.velvatro.tempusmall.order.ConfirmOrderActivity;
import com.velvatro.tempusmall.views.GoodImageView;
import com.velvatro.tempusmall.views.WebViewWithProgress;
import com.velvatro.tempusmall.wxapi.LoginSupport;
import com.velvatro.tempusmall.wxapi.WXEntryActivity;
import com.zennolio.tool.FullImgActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import mall.MallServer;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

    /**
     * Started anew for every test in setUp and stopped in tearDown, so data a test changes never
     * reaches the next one.
     */
    private MallServer mall;
    private ActivityController<ProductActivity> controller;
    /**
     * The screen under test, set by open; the helpers below read their views from it.
     */
    private ProductActivity a;

    @Before
    public void setUp() {
        mall = MallServer.start();
        // Clears the static user so each test starts logged out unless it logs in itself.
        MyApplication.sUserInfo = null;
    }

    @After
    public void tearDown() {
        // The controller is still null when a test fails before open has built the screen.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        mall.stop();
    }

    /**
     * Builds the screen with the product id as the "id" extra and runs it through its whole
     * start-up.
     */
    private void open(String id) throws Exception {
        controller = Robolectric.buildActivity(ProductActivity.class, new Intent().putExtra("id", id)).setup();
        a = controller.get();
        // The product arrives from the server after start-up, so every assertion must wait until
        // the title has been filled in.
        waitFor(() -> text(R.id.tvProductTitle).length() > 0);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsNamePricesTaxStockAndPictures() throws Exception {
        open("104");
        assertEquals("雪花秀滋盈肌本润颜水 150ml", text(R.id.tvProductTitle));
        // Prices are checked through the same string resources the screen formats them with, so
        // only the numbers 288 and 320 are under test.
        assertEquals(a.getString(R.string.label_price, 288.0), text(R.id.tvPrice));
        assertEquals(a.getString(R.string.label_sale_price, 320.0), text(R.id.tvSalePrice));
        assertEquals("税率：47.00%", text(R.id.tvTax));
        assertEquals("库存25件", text(R.id.tvNum));
        // two pictures and the pull-for-details page
        assertEquals(3, ((ViewPager) a.findViewById(R.id.vpViewPager)).getAdapter().getCount());
    }

    @Test
    public void swipingUpShowsTheDescription() throws Exception {
        open("101");
        // Scrolling the info pane to its end first is what lets the upward drag below turn the
        // page instead of scrolling the pane.
        View sv = a.findViewById(R.id.svInfo);
        sv.scrollTo(0, 100000);
        long t = SystemClock.uptimeMillis();
        View root = a.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        // Ten moves of 35 pixels each drag the finger from y 400 up to y 50, the point where the
        // gesture is released.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 400 - i * 35, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 50, 0));
        // Gives the page change a second of main-looper time to settle before the current page is
        // read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, a.getViewPager().getCurrentItem());
        assertTrue(a.findViewById(R.id.tvTab1).isSelected());
        WebView web = ((WebViewWithProgress) a.findViewById(R.id.detail_webview)).getWebView();
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The description is loaded into the web view as HTML, with its images set to the full
        // width.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<img width='100%'"));
    }

    @Test
    public void picturesOpenFullScreen() throws Exception {
        open("104");
        ViewPager vp = (ViewPager) a.findViewById(R.id.vpViewPager);
        // The pager holds more than pictures, so the loop clicks the first GoodImageView child it
        // finds.
        for (int i = 0; i < vp.getChildCount(); i++) {
            if (vp.getChildAt(i) instanceof GoodImageView) {
                vp.getChildAt(i).performClick();
                break;
            }
        }
        Intent full = shadowOf(a).getNextStartedActivity();
        // Index 1 is the second picture; its URL is built on the test server's own address.
        assertEquals(mall.url + "img/p104b.png", full.getStringArrayListExtra("imgs").get(1));
        FullImgActivity f = Robolectric.buildActivity(FullImgActivity.class, full).setup().get();
        // The full-screen viewer shows only the two pictures, not the third page the product pager
        // adds for details.
        assertEquals(2, ((ViewPager) f.findViewById(R.id.vpFullImage)).getAdapter().getCount());
    }

    @Test
    public void skuChoiceSetsPriceAndStockBounds() throws Exception {
        open("102");
        // Opens the SKU popup, which starts on the first SKU: price 208 with 30 in stock.
        a.findViewById(R.id.btnAddCart).performClick();
        View pop = a.getSkuPopupWindow().getContentView();
        assertEquals(a.getString(R.string.label_price, 208.0), ((TextView) pop.findViewById(R.id.tvPrice)).getText().toString());
        assertEquals("可售30件", ((TextView) pop.findViewById(R.id.tvNum)).getText().toString());
        GridView values = (GridView) pop.findViewById(R.id.fdgvSkuItems);
        // Choosing the value at position 1 switches to a SKU priced at 198 with none in stock.
        values.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.label_price, 198.0), ((TextView) pop.findViewById(R.id.tvPrice)).getText().toString());
        assertEquals("可售0件", ((TextView) pop.findViewById(R.id.tvNum)).getText().toString());
        // With 0 in stock, plus raises a toast and the quantity stays at 1.
        a.getSkuPopupWindow().ivPlus.performClick();
        assertEquals("超出可购买数量", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) pop.findViewById(R.id.tvBuyNum)).getText().toString());
        // Confirming a SKU with no stock is refused with a toast, and nothing is started.
        a.getSkuPopupWindow().tvConfirm.performClick();
        assertEquals("商品库存不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void taxFollowsTheQuantityAndOverOneThousandBlocksConfirm() throws Exception {
        open("104");
        a.findViewById(R.id.btnQuickBuy).performClick();
        final SelectSkuPopupWindow pop = a.getSkuPopupWindow();
        final TextView tax = (TextView) pop.getContentView().findViewById(R.id.tvProductTax);
        // Tax for one unit is the discount price times the rate: 288 x 47% = 135.36.
        assertEquals("￥135.36", tax.getText().toString());
        assertFalse(tax.getPaint().isStrikeThruText());
        // Plus makes the quantity 2, and the tax is then recalculated.
        pop.ivPlus.performClick();
        // 2 x the discount price 288 x 47%
        waitFor(() -> "￥270.72".equals(tax.getText().toString()));
        // Two more clicks make the quantity 4: 4 x 288 = 1152, over one thousand, so confirm is
        // disabled and the warning is shown.
        pop.ivPlus.performClick();
        pop.ivPlus.performClick();
        waitFor(() -> !pop.tvConfirm.isEnabled());
        assertEquals(View.VISIBLE, pop.getContentView().findViewById(R.id.tvAllPriceWarning).getVisibility());
        // Back to 3, which is 864, under the limit, so confirm is enabled again.
        pop.ivSub.performClick();
        waitFor(() -> pop.tvConfirm.isEnabled());
    }

    @Test
    public void addToCartFillsTheCartAndTheBadge() throws Exception {
        LoginSupport.loginSeededMember();
        open("101");
        // The seeded member's cart already holds 6 items, and the badge shows this once the count
        // has loaded.
        waitFor(() -> "6".equals(text(R.id.tvCartMsgNum)));
        a.findViewById(R.id.btnAddCart).performClick();
        View pop = a.getSkuPopupWindow().getContentView();
        // Unlike product 104, the tax for this product is shown struck through.
        assertTrue(((TextView) pop.findViewById(R.id.tvProductTax)).getPaint().isStrikeThruText());
        a.getSkuPopupWindow().tvConfirm.performClick();
        waitFor(() -> "7".equals(text(R.id.tvCartMsgNum)));
        assertEquals(2, cartLine("101_0").get("Quantity").getAsInt());
    }

    /**
     * Reads the member's cart line for the given SKU id from the server's stored data, not from
     * the app.
     */
    private JsonObject cartLine(String skuId) {
        return MallServer.find(member().getAsJsonArray("Cart"), "SkuId", skuId);
    }

    /**
     * The seeded member, as the server currently stores it.
     */
    private JsonObject member() {
        return MallServer.find(mall.list("members"), "UserId", "1001");
    }

    @Test
    public void buyNowOpensTheOrderConfirmation() throws Exception {
        LoginSupport.loginSeededMember();
        open("101");
        a.findViewById(R.id.btnQuickBuy).performClick();
        a.getSkuPopupWindow().tvConfirm.performClick();
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(ConfirmOrderActivity.BuyType.QuickBuy, order.getSerializableExtra("buyType"));
        // The product travels to the order screen as a serialized object, not as a bare id.
        assertEquals("101", ((ProductBase) order.getSerializableExtra("product")).getProductId());
        assertEquals(1, order.getIntExtra("buyNum", 0));
        assertEquals("101_0", order.getStringExtra("skuId"));
    }

    @Test
    public void favouriteAndUnfavourite() throws Exception {
        LoginSupport.loginSeededMember();
        open("101");
        // the visit is the member's latest browse
        assertEquals("101", member().getAsJsonArray("History").get(0).getAsJsonObject().get("ProductId").getAsString());
        JsonPrimitive id = new JsonPrimitive("101");
        a.findViewById(R.id.tvFavorite).performClick();
        waitFor(() -> "已收藏".equals(text(R.id.tvFavorite)));
        // The server stores favourites as a plain array of product ids, so membership is checked
        // with a JSON string.
        assertTrue(member().getAsJsonArray("Favorites").contains(id));
        a.findViewById(R.id.tvFavorite).performClick();
        waitFor(() -> "收藏".equals(text(R.id.tvFavorite)));
        assertFalse(member().getAsJsonArray("Favorites").contains(id));
    }

    @Test
    public void commentsComePageByPage() throws Exception {
        // Adds 12 comments for product 101. Each is one day later than the one before, so "好评0" is
        // the oldest of them.
        for (int i = 0; i < 12; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("ProductId", "101");
            c.addProperty("DisplayName", "user" + i);
            c.addProperty("Content", "好评" + i);
            c.addProperty("Score", 8);
            c.addProperty("ReviewDate", "2024-01-" + (10 + i) + " 10:00:00");
            mall.list("comments").add(c);
        }
        open("101");
        waitFor(() -> text(R.id.tvContent).length() > 0); // the latest comment, 9 of 10
        assertEquals("包装完好，日期新鲜。", text(R.id.tvContent));
        assertEquals(4.5f, ((RatingBar) a.findViewById(R.id.ratingBar)).getRating(), 0f);
        a.findViewById(R.id.tvTab2).performClick();
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.ptrlvComments)).getRefreshableView();
        final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The first page fills the list's wrapped adapter with 11 rows.
        waitFor(() -> rows.getCount() == 11);
        assertEquals("共15条评价", text(R.id.tvPingLunNum));
        // A page asked for with the network down stops the loading footer; asked again, it comes.
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = cm.getActiveNetworkInfo();
        // With the network reported as down, the next page request fails before it reaches the
        // server.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The footer is the list's last row, and its second child holds the loading label.
        final ViewGroup footer = (ViewGroup) ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
        final String loading = a.getString(R.string.ptr_loading_label);
        // Each poll scrolls down a little more until the footer shows its loading label.
        waitFor(() -> {
            list.scrollListBy(200);
            return loading.equals(((TextView) footer.getChildAt(1)).getText().toString());
        });
        assertEquals(View.GONE, footer.getVisibility());
        // Restores the saved network state, then goes back to the top so the next downward scroll
        // asks for the page again.
        shadowOf(cm).setActiveNetworkInfo(up);
        list.setSelection(0);
        waitFor(() -> {
            list.scrollListBy(200);
            return rows.getCount() == 16;
        });
        // The list runs from newest to oldest, so the earliest-dated added comment ends up in the
        // last row.
        assertEquals("好评0", ((CommentResults.Comment) rows.getItem(15)).getContent());
    }

    @Test
    public void commentsThatFailToLoadShowTheErrorViewThatAsksAgain() throws Exception {
        final int[] asked = {0};
        // Every comments request fails, and the counter records how many requests were made.
        mall.route("Product/Comments", r -> {
            asked[0]++;
            return MallServer.error(50000, "down");
        });
        open("101");
        a.findViewById(R.id.tvTab2).performClick();
        final View group = a.findViewById(R.id.rlGroup);
        waitFor(() -> group.findViewById(R.id.llWarnNetworkError) != null
                && group.findViewById(R.id.llWarnNetworkError).isShown());
        // Tapping the error view sends a second request, which is why the count must reach 2.
        group.findViewById(R.id.llWarnNetworkError).performClick();
        waitFor(() -> asked[0] == 2);
    }

    @Test
    public void shareRunsToTheWeChatStandIn() throws Exception {
        open("101");
        a.findViewById(R.id.tvShare).performClick();
        ShareContentActivity share = Robolectric.buildActivity(ShareContentActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("爱他美婴儿配方奶粉1段 800g", ((TextView) share.findViewById(R.id.tvProductName)).getText().toString());
        // The share button finishes the share screen once it has handed the content on.
        share.findViewById(R.id.tvWXShare).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void customerServiceOpensTheChatPage() throws Exception {
        open("101");
        a.findViewById(R.id.tvKefu).performClick();
        Intent kefu = shadowOf(a).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, kefu).setup().get();
        assertEquals("在线客服", ((TextView) web.findViewById(R.id.tvTitle)).getText().toString());
        WebView view = ((WebViewWithProgress) web.findViewById(R.id.detail_webview)).getWebView();
        // The chat page loads exactly the URL the product screen passed in its intent.
        assertEquals(kefu.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void loggedOutAddToCartGoesThroughLogin() throws Exception {
        open("101");
        a.findViewById(R.id.btnAddCart).performClick();
        // Confirming with no user logged in starts the login screen for a result instead of adding
        // to the cart.
        a.getSkuPopupWindow().tvConfirm.performClick();
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(WXEntryActivity.class.getName(), login.intent.getComponent().getClassName());
        LoginSupport.loginSeededMember();
        // Logs in first and then hands RESULT_OK back, so the screen finishes the add it had put
        // off.
        shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
        // The seeded member already had one unit, so the completed add makes it 2.
        waitFor(() -> cartLine("101_0").get("Quantity").getAsInt() == 2);
    }
}
