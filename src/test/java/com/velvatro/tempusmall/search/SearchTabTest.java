/*
 * Checks the search tab of the main screen. Before each test the tab is opened and the hot
 * keywords have loaded. A search types a keyword and presses Enter, and the screen it starts is
 * run as a separate result activity. That activity is destroyed in tearDown, together with the
 * main screen. The search history is only re-read when the main screen resumes, so tests call
 * comeBack before checking it. The tests check hot keywords, keyword searches, the history's rules
 * (no duplicates, the last eight kept, clearing, empty input ignored) and the return from search
 * to the tab shown before it.
 */
package com.velvatro.tempusmall.search;

import static com.velvatro.tempusmall.wxapi.LoginSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.velvatro.tempusmall.MainActivity;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.category.CategoryResultActivity;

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
import org.robolectric.shadows.ShadowDialog;

/** The search tab, opened from the main screen's search box as a new user would. */
@RunWith(RobolectricTestRunner.class)
public class SearchTabTest {
    private MallServer mall;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Result screens started during a test; each is destroyed in tearDown so none stays alive into
     * the next test.
     */
    private final List<ActivityController<?>> lists = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        mall = MallServer.start();
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main = controller.get();
        main.findViewById(R.id.tvSearch).performClick();
        // The tab switch is posted to the main looper, and the wait then covers the hot keywords
        // arriving from the server.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> grid(R.id.gvHotSearch).getChildCount() > 0);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> list : lists) {
            list.pause().stop().destroy();
        }
        controller.pause().stop().destroy();
        mall.stop();
    }

    private GridView grid(int id) {
        return (GridView) main.findViewById(id);
    }

    /**
     * Reads the keyword text of every child the grid has laid out, in display order.
     */
    private List<String> keywords(int id) {
        List<String> shown = new ArrayList<String>();
        GridView grid = grid(id);
        for (int i = 0; i < grid.getChildCount(); i++) {
            shown.add(((TextView) grid.getChildAt(i).findViewById(R.id.tvKeyword)).getText().toString());
        }
        return shown;
    }

    /** Types the keyword into the tab's box and presses Enter; returns what was started. */
    private Intent search(String keyword) {
        EditText box = (EditText) main.findViewById(R.id.etKeyword);
        box.setText(keyword);
        // Both the key down and the key up are sent, as a real Enter press would send them.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Returns null when the search started nothing, as for blank input.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Back from the result list: the tab resumes and reloads its history. */
    private void comeBack() throws InterruptedException {
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The result list the tab started, with its first page in: its search box and its products. */
    private List<String> resultList(Intent intent) throws Exception {
        // The controller is recorded before setup, so it is destroyed even if setup or the wait
        // that follows fails.
        ActivityController<CategoryResultActivity> list = Robolectric.buildActivity(CategoryResultActivity.class, intent);
        lists.add(list);
        CategoryResultActivity screen = list.setup().get();
        final ListAdapter products = ((PullToRefreshGridView) screen.findViewById(R.id.ptrgvResult))
                .getRefreshableView().getAdapter();
        waitFor(() -> products.getCount() > 0);
        List<String> shown = new ArrayList<String>();
        // The first entry is the keyword the result screen shows in its own box, followed by the
        // product titles of its first page.
        shown.add(((EditText) screen.findViewById(R.id.etKeyword)).getText().toString());
        for (int i = 0; i < products.getCount(); i++) {
            shown.add(((SearchResult.Product) products.getItem(i)).getTitle());
        }
        return shown;
    }

    private Fragment shownTab() {
        // The list can hold null entries, which are skipped; the first fragment still added counts
        // as the one shown.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab != null && tab.isAdded()) {
                return tab;
            }
        }
        return null;
    }

    @Test
    public void showsTheMallsHotKeywords() {
        assertEquals(List.of("奶粉", "纸尿裤", "精华", "唇膏", "巧克力", "维生素", "葡萄酒"), keywords(R.id.gvHotSearch));
        assertEquals(View.GONE, main.findViewById(R.id.tvHotNull).getVisibility());
    }

    @Test
    public void aHotKeywordListsItsProducts() throws Exception {
        grid(R.id.gvHotSearch).getChildAt(0).performClick();
        assertEquals(List.of("奶粉", "爱他美婴儿配方奶粉1段 800g", "爱他美较大婴儿配方奶粉 800g"),
                resultList(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void aTypedKeywordListsItsProducts() throws Exception {
        assertEquals(List.of("资生堂", "资生堂红腰子精华 50ml", "资生堂臻致唇膏"), resultList(search("资生堂")));
        // the keyword goes out encoded, so a "+" in it isn't read as a space
        assertEquals(List.of("钙+维生素", "Swisse 钙+维生素D片 150粒"), resultList(search("钙+维生素")));
    }

    @Test
    public void searchesAreKeptOnceShownAndCleared() throws Exception {
        search("奶粉");
        search("爱他美");
        search("奶粉");
        comeBack();
        // A repeated keyword is kept once and stays where it was first put, so the second "奶粉"
        // adds nothing.
        assertEquals(List.of("奶粉", "爱他美"), keywords(R.id.gvHistory));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvClearHistory).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tvHistoryNull).getVisibility());
        // The history entry at position 1 is "爱他美", and tapping it searches for that keyword
        // again.
        grid(R.id.gvHistory).getChildAt(1).performClick();
        assertEquals("爱他美", shadowOf(main).getNextStartedActivity().getStringExtra("keyword"));

        main.findViewById(R.id.tvClearHistory).performClick();
        // Clearing asks for confirmation first, and the dialog's right button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDlgRight).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, grid(R.id.gvHistory).getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvHistoryNull).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tvClearHistory).getVisibility());
    }

    @Test
    public void theHistoryKeepsTheLastEight() throws Exception {
        for (int i = 1; i <= 9; i++) {
            search("k" + i);
        }
        comeBack();
        // Nine searches leave eight entries: the oldest, k1, is dropped and the rest stay oldest
        // first.
        assertEquals(List.of("k2", "k3", "k4", "k5", "k6", "k7", "k8", "k9"), keywords(R.id.gvHistory));
    }

    @Test
    public void anEmptySearchDoesNothing() throws Exception {
        // Input of only spaces counts as empty, so nothing is started and nothing is stored in the
        // history.
        assertNull(search("   "));
        comeBack();
        assertEquals(0, grid(R.id.gvHistory).getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvHistoryNull).getVisibility());
    }

    @Test
    public void cancelReturnsToTheTabShownBefore() throws Exception {
        // Switches to another tab first, so the test can check that cancel goes back to it and not
        // to the default tab.
        main.findViewById(R.id.tvTabType).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment before = shownTab();
        main.findViewById(R.id.tvSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownTab() instanceof SearchFragment);
        main.findViewById(R.id.tvCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel shows the same fragment instance again rather than creating a new one.
        assertSame(before, shownTab());
        assertTrue(main.findViewById(R.id.tvTabType).isSelected());
    }
}
