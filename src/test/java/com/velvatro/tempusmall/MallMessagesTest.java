/*
 * Logs in the seeded member against a fresh MallServer, then checks the messages screen together
 * with the unread badge on MainActivity. The badge starts at the unread count and the list shows
 * the member's messages. Opening an unread message lowers the badge and changes that row's text
 * color. title builds a row view straight from the adapter, offset past the header views.
 */
package com.velvatro.tempusmall;

import static com.velvatro.tempusmall.my.MyTestSupport.rows;
import static com.velvatro.tempusmall.wxapi.LoginSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvatro.tempusmall.my.MyTestSupport;

import mall.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mall's messages to the member (the list a push without a target opens). */
@RunWith(RobolectricTestRunner.class)
public class MallMessagesTest {
    private MallServer mall;

    @Before
    public void setUp() throws Exception {
        mall = MallServer.start();
        MyTestSupport.logIn();
    }

    @After
    public void tearDown() {
        mall.stop();
        // Clears the static login so later tests in the same JVM do not start logged in.
        MyApplication.sUserInfo = null;
    }

    static TextView title(ListView list, int row) {
        // Row numbers count data rows only; with one header view, row 2 is adapter position 3.
        int at = list.getHeaderViewsCount() + row;
        return list.getAdapter().getView(at, null, list).findViewById(R.id.tvTitle);
    }

    @Test
    public void listsTheMembersMessagesAndOpeningAnUnreadOneLowersTheBadge() throws Exception {
        TextView badge = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.tvMsgNum);
        // The badge belongs to a MainActivity that stays alive, so its text keeps updating after
        // the messages screen opens.
        waitFor(() -> "2".equals(badge.getText().toString()));
        MallMessagesActivity activity = Robolectric.buildActivity(MallMessagesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MallMessagesActivity.class)).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.loading_data)).getRefreshableView();
        waitFor(() -> rows(list).getCount() == 3);
        assertEquals("订单已发货", title(list, 0).getText().toString());
        assertEquals("欢迎加入", title(list, 2).getText().toString());
        // Text color serves as the read marker, so unread and read rows must differ in it.
        int unread = title(list, 0).getCurrentTextColor();
        assertNotEquals(unread, title(list, 2).getCurrentTextColor()); // the third is read already
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The click runs the list's item listener, which marks the message read; the badge then
        // drops from 2 to 1.
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        waitFor(() -> "1".equals(badge.getText().toString()));
        // The first row, built again, no longer has the unread color.
        assertNotEquals(unread, title(list, 0).getCurrentTextColor());
    }
}
