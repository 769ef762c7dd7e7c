package com.velvatro.tempusmall.my;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.controller.AccessTokenControl;
import com.velvatro.tempusmall.model.UserInfo;
import com.velvatro.tempusmall.wxapi.LoginSupport;

import com.zennolio.tool.model.AccessToken;

import java.util.ArrayList;
import java.util.List;

import mall.MallServer;

import org.robolectric.RuntimeEnvironment;

/** What the tests of the member's screens share: the seeded member 1001 logged in. */
public final class MyTestSupport {
    private MyTestSupport() {
    }

    /**
     * Logs in the seed's member as the app keeps a login (its ticket and user id), with the access
     * token fetched and stored as after the app's start.
     */
    public static void logIn() throws Exception {
        UserInfo user = new UserInfo();
        user.setAuthenUserId("1001");
        user.setAuthenTicket("ticket");
        ((MyApplication) RuntimeEnvironment.getApplication()).setUserInfo(user);
        final List<AccessToken> token = new ArrayList<AccessToken>();
        new AccessTokenControl(RuntimeEnvironment.getApplication(), token::add);
        LoginSupport.waitFor(() -> !token.isEmpty());
    }

    public static JsonObject member(MallServer mall) {
        return MallServer.find(mall.data.getAsJsonArray("members"), "UserId", "1001");
    }

    /** The rows of a list's own adapter (without its header and footer views). */
    public static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }
}
