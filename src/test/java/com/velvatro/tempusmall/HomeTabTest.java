/*
 * Drives MainActivity's home tab against a fresh MallServer for each test. It checks what the
 * index screen builds from the server's seed: banners, the navigation grid, promotion slots,
 * topics and the product list. setUp clears the cached home page so every test starts from a
 * network load, then waits until the list holds products; suggested counts them by unpacking each
 * MultiSuggestProducts row. The tests trigger refresh, paging and failure paths and poll with
 * waitFor for the results of background work.
 */
package com.velvatro.tempusmall;

import static com.velvatro.tempusmall.wxapi.LoginSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvatro.tempusmall.baibaoxiang.BaiBaoXiangActivity;
import com.velvatro.tempusmall.index.IndexFragment;
import com.velvatro.tempusmall.index.model.MultiSuggestProducts;
import com.velvatro.tempusmall.index.model.Navigation;
import com.velvatro.tempusmall.views.AdvertShowView;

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

/** The home tab, the main screen's first tab, filled from the mall stand-in's seed. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private MallServer mall;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        mall = MallServer.start();
        // Without this, a home page cached by an earlier test could fill the tab before the
        // request returns, and the counts below would reflect that data.
        SiteSwitchTest.forgetHomePage();
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main = controller.get();
        list = ((PullToRefreshListView) main.findViewById(R.id.ptrListView)).getRefreshableView();
        // Blocks until the first page of products arrives, so every test starts with a loaded tab.
        waitFor(() -> suggested() > 0);
    }

    @After
    public void tearDown() {
        // The activity is taken through the rest of its lifecycle before its server stops.
        controller.pause().stop().destroy();
        mall.stop();
    }

    /** Products in the list (two a row). */
    private int suggested() {
        int count = 0;
        // The adapter is checked on every round because it can still be null before the first
        // load; a null adapter counts as zero.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof MultiSuggestProducts) {
                for (Object product : ((MultiSuggestProducts) list.getAdapter().getItem(i)).getProductArray()) {
                    // A row has two slots and an empty slot is null, so a total of 9 fills four
                    // rows and half of a fifth.
                    count += product == null ? 0 : 1;
                }
            }
        }
        return count;
    }

    /** Whether the view shows the text (itself or a child, each visible). */
    private static boolean shows(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, so the search stops there even if a
        // child's text would match.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeTabShowsBannersNavigationSectionsAndSuggestions() {
        AdvertShowView banners = (AdvertShowView) ((FrameLayout) main.findViewById(R.id.flAdvert)).getChildAt(0);
        // The seed gives the default site five banners and eight navigation entries.
        assertEquals(5, banners.getAdvertViews().length);
        GridView navigation = (GridView) main.findViewById(R.id.fdgvNavigation);
        assertEquals(8, navigation.getCount());
        assertEquals("母婴专区", ((Navigation) navigation.getItemAtPosition(0)).getTitle());
        // The last entry is the one that opens the full navigation screen, checked in
        // navigationEntriesOpenTheirScreens.
        assertEquals("全部", ((Navigation) navigation.getItemAtPosition(7)).getTitle());
        assertTrue(main.findViewById(R.id.ivHot_4).hasOnClickListeners());
        assertTrue(main.findViewById(R.id.ivRecommend_6).hasOnClickListeners());
        assertTrue(main.findViewById(R.id.ivPromotional_8).hasOnClickListeners());
        assertEquals(2, ((GridView) main.findViewById(R.id.fdgvTopic)).getCount());
        assertEquals(9, suggested());
        // Header views come before the data rows, so the first product row sits at
        // getHeaderViewsCount(). getView builds it directly instead of relying on laid-out
        // children.
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("爱他美婴儿配方奶粉1段 800g", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("￥218.00", ((TextView) first.findViewById(R.id.tvPrice)).getText().toString());
    }

    @Test
    public void aRefreshThatBringsNoBannersKeepsTheHomeTab() throws Exception {
        // Empties the server's banner list in place, so the next home request returns no banners
        // while all other data stays.
        mall.list("banners").asList().clear();
        // Refresh is started on the IndexFragment directly, as a pull gesture would start it.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof IndexFragment) {
                ((IndexFragment) f).onRefresh(null);
            }
        }
        FrameLayout advert = (FrameLayout) main.findViewById(R.id.flAdvert);
        // Waiting for zero banners shows the refreshed response was applied before the product
        // count is checked.
        waitFor(() -> ((AdvertShowView) advert.getChildAt(0)).getAdvertViews().length == 0);
        // Runs any remaining posted work, so a late change to the list would show up in the count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, suggested());
    }

    @Test
    public void homeTabLoadsMoreSuggestionsAtTheEnd() throws Exception {
        // Selecting the second-to-last row scrolls to the end and triggers a load of the next
        // page; the seed adds 4 products, taking the count from 9 to 13.
        list.setSelection(list.getCount() - 2);
        waitFor(() -> suggested() > 9);
        assertEquals(13, suggested());
        // A second scroll to the end requests a page that is empty, so the footer turns to the
        // no-more label and the count stays at 13.
        list.setSelection(list.getCount() - 2);
        final String noMore = main.getString(R.string.ptr_no_more_label);
        // The footer is the adapter's last position.
        final View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        waitFor(() -> shows(footer, noMore));
        assertTrue(shows(footer, noMore));
        assertEquals(13, suggested());
    }

    @Test
    public void aRefreshOrLoadMoreThatFailsCanBeTriedAgain() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = cm.getActiveNetworkInfo();
        // With no active network the requests fail; the original network info is kept so it can be
        // restored.
        shadowOf(cm).setActiveNetworkInfo(null);
        PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.ptrListView);
        // The failed refresh must still end, or isRefreshing would stay true and the wait below
        // would never succeed.
        pull.setRefreshing();
        waitFor(() -> !pull.isRefreshing());
        // A load-more at the end also fails while the network is down.
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).setActiveNetworkInfo(up);
        // Scrolling back to the top and then to the end again retries the load-more. It now
        // succeeds and takes the count from 9 to 13, as a normal load does.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.setSelection(list.getCount() - 2);
        waitFor(() -> suggested() > 9);
        assertEquals(13, suggested());
    }

    @Test
    public void navigationEntriesOpenTheirScreens() {
        GridView navigation = (GridView) main.findViewById(R.id.fdgvNavigation);
        // Child 7 is the last grid cell. Its click opens BaiBaoXiangActivity and passes all eight
        // entries as a serializable extra.
        navigation.getChildAt(7).performClick();
        Intent all = shadowOf(main).getNextStartedActivity();
        assertEquals(BaiBaoXiangActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(8, ((List<?>) all.getSerializableExtra("navigations")).size());

        // The next screen is built from that intent, as the system would start it.
        BaiBaoXiangActivity box = Robolectric.buildActivity(BaiBaoXiangActivity.class, all).setup().get();
        GridView entries = (GridView) box.findViewById(R.id.gvNavigation);
        assertEquals(8, entries.getCount());
        entries.getChildAt(0).performClick();
        Intent category = shadowOf(box).getNextStartedActivity();
        assertEquals("com.velvatro.tempusmall.category.CategoryResultActivity", category.getComponent().getClassName());
        // The first entry's category id and name travel as string extras to the category result
        // screen.
        assertEquals("1", category.getStringExtra("category_id"));
        assertEquals("母婴专区", category.getStringExtra("category_name"));
    }
}
