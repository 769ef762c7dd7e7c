package com.velvatro.tempusmall;

import static com.velvatro.tempusmall.my.MyTestSupport.rows;
import static com.velvatro.tempusmall.wxapi.LoginSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvatro.tempusmall.model.MallMessagesResutInfo;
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
        MyApplication.sUserInfo = null;
    }

    @Test
    public void listsTheMembersMessages() throws Exception {
        MallMessagesActivity activity = Robolectric.buildActivity(MallMessagesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MallMessagesActivity.class)).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.loading_data)).getRefreshableView();
        waitFor(() -> rows(list).getCount() == 3);
        assertEquals("订单已发货", ((MallMessagesResutInfo.MallMessageItem) rows(list).getItem(0)).getTitle());
    }
}
