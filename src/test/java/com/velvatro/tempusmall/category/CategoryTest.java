/*
 * Tests the category tab, the product list screen it opens, and the home-tab and search entries
 * into that list, all against a MallServer started fresh for each test. Activities are built
 * through one helper that records each controller so tearDown can destroy them all. Most steps
 * click a view and then wait for asynchronous loads to change an adapter's count or first item.
 * Sorting, brand and origin filters, free shipping, paging in grid and list mode, and adding to
 * the cart are checked, both by what the adapters show and by the server's JSON.
 */
package com.velvatro.tempusmall.category;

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
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvatro.tempusmall.MainActivity;
import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.category.model.CategoryModel;
import com.velvatro.tempusmall.search.SearchResult;
import com.velvatro.tempusmall.wxapi.LoginSupport;
import com.velvatro.tempusmall.wxapi.WXEntryActivity;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import com.google.gson.JsonObject;

/** The category tab and the product lists it, the home tab and the search open. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    private MallServer mall;
    /**
     * Static, so the static start helpers can record into it; tearDown destroys and clears it
     * after each test.
     */
    private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() {
        mall = MallServer.start();
        // Each test starts logged out; the add-to-cart test logs in on its own.
        MyApplication.sUserInfo = null;
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
        MyApplication.sUserInfo = null;
        mall.stop();
    }

    /**
     * Adapters here hold either products or category items; any other item type fails the cast.
     */
    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            names.add(item instanceof SearchResult.Product ? ((SearchResult.Product) item).getTitle()
                    : ((CategoryModel.CategoryItem) item).getCategoryName());
        }
        return names;
    }

    /**
     * Sets the activity up, records it for tearDown, then runs pending main-looper work so its
     * first posts have run.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static MainActivity main() {
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * The child-category grid fills after a load, so the tab is returned only once it has items.
     */
    private static MainActivity categoryTab() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.tvTabType).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final GridView children = (GridView) main.findViewById(R.id.gvCategory_1);
        waitFor(() -> children.getCount() > 0);
        return main;
    }

    /** The list screen opened by intent, with its first page in. */
    private static CategoryResultActivity open(Intent intent) throws Exception {
        // Waits for the first page, so callers can read the grid at once.
        final CategoryResultActivity list = start(CategoryResultActivity.class, intent);
        waitFor(() -> grid(list).getCount() > 0);
        return list;
    }

    private static GridView grid(Activity list) {
        return ((PullToRefreshGridView) list.findViewById(R.id.ptrgvResult)).getRefreshableView();
    }

    /**
     * Builds the intent with the category id and the title shown on the list screen.
     */
    private static Intent categoryList(String id, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), CategoryResultActivity.class)
                .putExtra("category_id", id).putExtra("category_name", name);
    }

    /**
     * Waiting only for a non-empty grid would pass on the old results, so this also waits until
     * the expected product comes first.
     */
    private static void tap(final Activity list, int id, final String first) throws Exception {
        list.findViewById(id).performClick();
        waitFor(() -> grid(list).getCount() > 0 && first.equals(names(grid(list).getAdapter()).get(0)));
    }

    @Test
    public void categoryTabListsCategoriesAndTheirChildren() throws Exception {
        MainActivity main = categoryTab();
        ListView parents = (ListView) main.findViewById(R.id.lvCategory_0);
        final GridView children = (GridView) main.findViewById(R.id.gvCategory_1);
        // The first parent's children show without a click.
        assertEquals(List.of("母婴用品", "美妆个护", "食品保健"), names(parents.getAdapter()));
        assertEquals(List.of("婴儿奶粉", "纸尿裤", "辅食营养"), names(children.getAdapter()));
        // Selecting the third parent replaces the grid with its four children.
        parents.performItemClick(parents.getChildAt(2), 2, 2);
        waitFor(() -> children.getCount() == 4);
        assertEquals(List.of("进口零食", "营养保健", "酒水饮料", "咖啡冲调"), names(children.getAdapter()));
    }

    @Test
    public void aCategoryOpensItsProductList() throws Exception {
        MainActivity main = categoryTab();
        GridView children = (GridView) main.findViewById(R.id.gvCategory_1);
        // The second child's category id is 12; the returned intent is then opened to check the
        // list it leads to.
        children.performItemClick(children.getChildAt(1), 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("12", intent.getStringExtra("category_id"));
        CategoryResultActivity list = open(intent);
        assertEquals("纸尿裤", ((TextView) list.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(List.of("花王妙而舒纸尿裤"), names(grid(list).getAdapter()));
    }

    @Test
    public void theListSortsInEachOrder() throws Exception {
        CategoryResultActivity list = open(categoryList("34", "咖啡冲调"));
        assertEquals("UCC 职人炭烧咖啡豆 200g", names(grid(list).getAdapter()).get(0));
        // The first price tap sorts ascending and adds ↑ to the label; the second tap reverses the
        // order.
        tap(list, R.id.tvSortPrice, "乐天冰爽咖啡饮料 6瓶");
        assertEquals("价格↑", ((TextView) list.findViewById(R.id.tvSortPrice)).getText().toString());
        tap(list, R.id.tvSortPrice, "UCC 无糖冷萃咖啡 12瓶");
        tap(list, R.id.tvSortXiaoLiang, "乐天香蕉牛奶 6盒");
        tap(list, R.id.tvSortXiaoLiang, "UCC 无糖冷萃咖啡 12瓶");
        // The overall sort resets the price label to its plain text.
        tap(list, R.id.tvSortZonghe, "UCC 职人炭烧咖啡豆 200g");
        assertEquals("价格", ((TextView) list.findViewById(R.id.tvSortPrice)).getText().toString());
    }

    @Test
    public void theListFiltersByBrandAndPlaceOfOrigin() throws Exception {
        final CategoryResultActivity list = open(categoryList("34", "咖啡冲调"));
        View filter = list.findViewById(R.id.tvSortFilter);
        // The filter opens a popup window, so its grids are found through the application's latest
        // popup.
        filter.performClick();
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView brands = (GridView) window.findViewById(R.id.fdgvBrand);
        GridView places = (GridView) window.findViewById(R.id.fdgvOriginalPlace);
        assertEquals(List.of("不限", "乐天", "UCC"), text(brands));
        assertEquals(List.of("不限", "日本", "韩国"), text(places));
        // Item 1 is the first brand: four products, all of that brand, and the filter shows as
        // selected.
        brands.performItemClick(null, 1, 1);
        waitFor(() -> grid(list).getCount() == 4);
        assertTrue(names(grid(list).getAdapter()).stream().allMatch(n -> n.startsWith("乐天")));
        assertTrue(filter.isSelected());
        // 乐天 from Japan: none, the empty state shows; back to any brand: the six Japanese
        places.performItemClick(null, 1, 1);
        waitFor(() -> list.findViewById(R.id.llWarnDataNull) != null
                && list.findViewById(R.id.llWarnDataNull).isShown());
        assertTrue(list.findViewById(R.id.llWarnDataNull).isShown());
        // Item 0 clears the brand, leaving six products of that origin.
        brands.performItemClick(null, 0, 0);
        waitFor(() -> grid(list).getCount() == 6 && grid(list).isShown());
        assertTrue(names(grid(list).getAdapter()).stream().allMatch(n -> n.startsWith("UCC")));
        // Clearing both filters returns all 8 products and deselects the filter button.
        places.performItemClick(null, 0, 0);
        waitFor(() -> grid(list).getCount() == 8);
        assertFalse(filter.isSelected());
    }

    private static List<String> text(GridView grid) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Builds each cell from the adapter, since cells that are not laid out cannot be read
            // from the grid.
            View cell = grid.getAdapter().getView(i, null, grid);
            names.add(((TextView) cell.findViewById(R.id.tvItem)).getText().toString());
        }
        return names;
    }

    @Test
    public void theListLoadsTheNextPageAtTheEndUntilThereIsNoMore() throws Exception {
        CategoryResultActivity list = open(categoryList("34", "咖啡冲调"));
        // Switches the results to list mode, which uses a separate ListView with header and footer
        // rows.
        list.findViewById(R.id.ivTitleRight).performClick();
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.ptrlvResult)).getRefreshableView();
        assertEquals(8, products(rows));
        // The first ask, with the network down, fails; the next end of the list asks again.
        ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Moving near the end asks for the next page; with no network that ask fails.
        rows.setSelection(rows.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).setActiveNetworkInfo(up);
        // Scrolling back to the top and then to the end again triggers a second ask, which now
        // succeeds and brings the count from 8 to 10.
        rows.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        rows.setSelection(rows.getCount() - 2);
        waitFor(() -> products(rows) == 10);
        assertEquals("乐天速溶奶茶 20条", ((SearchResult.Product) rows.getItemAtPosition(10)).getTitle());
        shadowOf(Looper.getMainLooper()).idle();
        // At 10 of 10 products, another move to the end makes the footer show the no-more label.
        rows.setSelection(rows.getCount() - 2);
        final String noMore = list.getString(R.string.ptr_no_more_label);
        waitFor(() -> footerShows(rows, noMore));
        assertTrue(footerShows(rows, noMore));
    }

    private static int products(ListView rows) {
        // Counts products only, without the header and footer rows.
        return rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    @Test
    public void aListSortedAgainAfterPagingLoadsItsNextPageAgain() throws Exception {
        CategoryResultActivity list = open(categoryList("34", "咖啡冲调"));
        // Pages the list to 10, then sorts by price, which reloads from page one; the next move to
        // the end must load page two again.
        list.findViewById(R.id.ivTitleRight).performClick();
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.ptrlvResult)).getRefreshableView();
        rows.setSelection(rows.getCount() - 2);
        waitFor(() -> products(rows) == 10);
        list.findViewById(R.id.tvSortPrice).performClick();
        // The sorted first product sits at position 1, after the header row.
        waitFor(() -> "乐天冰爽咖啡饮料 6瓶".equals(((SearchResult.Product) rows.getItemAtPosition(1)).getTitle()));
        rows.setSelection(rows.getCount() - 2);
        waitFor(() -> products(rows) == 10);
        assertEquals(10, products(rows));
    }

    /** Whether the list's last footer shows the text (a hidden view is not searched). */
    private static boolean footerShows(ListView rows, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // Builds the footer view fresh from the adapter, because its text changes with the paging
        // state.
        rows.getAdapter().getView(rows.getCount() - 1, null, rows).findViewsWithText(found, text,
                View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void gridPagesFollowInOrderAndStopAtTheTotal() throws Exception {
        final CategoryResultActivity list = open(categoryList("34", "咖啡冲调"));
        // Moving to position 7 reaches the end of the first 8-product page and loads the rest.
        grid(list).setSelection(7);
        waitFor(() -> grid(list).getCount() == 10);
        List<String> all = names(grid(list).getAdapter());
        assertEquals(List.of("乐天蜂蜜柚子茶 1kg", "乐天速溶奶茶 20条"), all.subList(8, 10));
        // Ten distinct names show that the second page neither repeats nor overlaps the first.
        assertEquals(10, all.stream().distinct().count());
        // Moving to the last of the 10 products must not ask for a third page.
        grid(list).setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        // at the total no page is asked for (the controller logs each page it asks for)
        assertTrue(ShadowLog.getLogsForTag("CategoryResultController").stream().noneMatch(l -> l.msg.equals("pageIndex  3")));
        assertEquals(10, grid(list).getCount());
    }

    @Test
    public void theFreeShippingChoiceKeepsOnlyFreeShippedProducts() throws Exception {
        final CategoryResultActivity list = open(categoryList("34", "咖啡冲调"));
        TextView baoYou = (TextView) list.findViewById(R.id.tvSortBaoYou);
        baoYou.performClick();
        ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lvSingleChoice);
        // Choice 1 in the popup keeps only the three free-shipped products and marks the button
        // with ▲.
        choices.getAdapter().getView(1, null, choices).performClick();
        waitFor(() -> grid(list).getCount() == 3);
        assertEquals(List.of("UCC 117速溶黑咖啡 90g", "UCC 无糖冷萃咖啡 12瓶", "乐天冰爽咖啡饮料 6瓶"),
                names(grid(list).getAdapter()));
        assertEquals("包邮▲", baoYou.getText().toString());
        assertTrue(baoYou.isSelected());
    }

    @Test
    public void aTopicOrCategoryFromTheHomeTabListsItsProducts() throws Exception {
        final MainActivity main = main();
        final GridView navigation = (GridView) main.findViewById(R.id.fdgvNavigation);
        // Waits for all eight navigation cells and for the topic image's listener, since both are
        // set after the home page loads.
        waitFor(() -> navigation.getChildCount() == 8 && main.findViewById(R.id.ivTopic_0).hasOnClickListeners());
        navigation.getChildAt(0).performClick();
        CategoryResultActivity category = open(shadowOf(main).getNextStartedActivity());
        assertEquals("母婴专区", ((TextView) category.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(List.of("爱他美婴儿配方奶粉1段 800g", "爱他美较大婴儿配方奶粉 800g", "花王妙而舒纸尿裤",
                "喜宝有机婴儿米粉 350g"), names(grid(category).getAdapter()));
        // The first topic leads to the same four products under its own title.
        main.findViewById(R.id.ivTopic_0).performClick();
        CategoryResultActivity topic = open(shadowOf(main).getNextStartedActivity());
        assertEquals("母婴特卖", ((TextView) topic.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(List.of("爱他美婴儿配方奶粉1段 800g", "爱他美较大婴儿配方奶粉 800g", "花王妙而舒纸尿裤",
                "喜宝有机婴儿米粉 350g"), names(grid(topic).getAdapter()));
    }

    @Test
    public void addingToTheCartAsksForTheSkuAndQuantityAndTheCartHoldsIt() throws Exception {
        LoginSupport.loginSeededMember();
        CategoryResultActivity list = open(categoryList("11", "婴儿奶粉"));
        // The second product's cart button opens the SKU and quantity picker for product 102.
        grid(list).getAdapter().getView(1, null, grid(list)).findViewById(R.id.ivAddCart).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("102", intent.getStringExtra("productId"));
        ActivityController<AddCartSelectActivity> controller = Robolectric
                .buildActivity(AddCartSelectActivity.class, intent).setup().windowFocusChanged(true);
        started.add(controller);
        final AddCartSelectActivity select = controller.get();
        assertTrue(select.popupWindow.isShowing());
        // One plus from the default makes quantity 2, sent to the server as SKU 102_1.
        select.popupWindow.ivPlus.performClick();
        select.popupWindow.tvConfirm.performClick();
        waitFor(() -> select.isFinishing());
        // Reads the first member's cart in the server's data to check the added line.
        JsonObject line = MallServer.find(mall.data.getAsJsonArray("members").get(0).getAsJsonObject()
                .getAsJsonArray("Cart"), "SkuId", "102_1");
        assertEquals(2, line.get("Quantity").getAsInt());
    }

    @Test
    public void aLoggedOutUserIsSentToTheLoginScreen() throws Exception {
        CategoryResultActivity list = open(categoryList("11", "婴儿奶粉"));
        // With no user, the same cart button opens the login screen instead of the picker.
        grid(list).getAdapter().getView(1, null, grid(list)).findViewById(R.id.ivAddCart).performClick();
        assertEquals(WXEntryActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
