/*
 * Checks, against a local MallServer, that AccessTokenControl fetches a token and stores it
 * DES-encrypted through SimpleConfiger. It then checks that the token is reused while still valid,
 * and that a new one is fetched once the stored expiry is pushed back. A second test checks that a
 * request signed with a secret the server rejects yields no token and stores nothing. Each test
 * gets a fresh server from setUp, which tearDown stops. The handshake helper builds a control and
 * pumps the main looper until the callback list holds the expected number of tokens.
 */
package com.velvatro.tempusmall.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zennolio.tool.httputil.DES;
import com.zennolio.tool.model.AccessToken;
import com.zennolio.tool.util.SimpleConfiger;

import java.util.ArrayList;
import java.util.List;

import mall.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The token handshake every request rests on: AppControl's app, then a signed AccessToken request. */
@RunWith(RobolectricTestRunner.class)
public class AccessTokenControlTest {
    private MallServer mall;
    private Context context;
    private SimpleConfiger config;
    /**
     * Collects every token delivered during one test, across all of its handshakes, so the nth
     * handshake waits for size n rather than 1.
     */
    private final List<AccessToken> got = new ArrayList<AccessToken>();

    @Before
    public void setUp() {
        mall = MallServer.start();
        context = RuntimeEnvironment.getApplication();
        config = new SimpleConfiger(context, "com.velvatro");
    }

    @After
    public void tearDown() {
        mall.stop();
    }

    /**
     * Idles the main looper for up to 200 rounds of 10 ms, about two seconds, until got holds
     * answers entries. On timeout it returns without failing, so a missing token surfaces at a
     * later get or isEmpty check.
     */
    private void handshake(int answers) throws InterruptedException {
        new AccessTokenControl(context, got::add);
        for (int i = 0; i < 200 && got.size() < answers; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void tokenIsFetchedStoredReusedAndFetchedAgainAfterExpiry() throws Exception {
        handshake(1);
        AccessToken first = got.get(0);
        assertTrue(mall.tokens.containsKey(first.getAccessToken()));
        assertEquals(32, first.getSessionKey().length());
        String stored = config.getString(AccessToken.KEY_ACCESS_TOKEN, "");
        assertTrue(DES.decryptDES("CHANGEME", stored).contains(first.getAccessToken()));

        handshake(2);
        assertEquals(first.getAccessToken(), got.get(1).getAccessToken());
        assertEquals(1, mall.tokens.size());

        // Moves the stored expiry back by the token's own lifetime, so the next handshake finds it
        // stale and requests a fresh token, leaving two on the server.
        config.putLong(AccessToken.KEY_EXPIRESIN, System.currentTimeMillis() / 1000 - first.getExpiresIn());
        handshake(3);
        assertNotEquals(first.getAccessToken(), got.get(2).getAccessToken());
        assertEquals(2, mall.tokens.size());
    }

    @Test
    public void badSignatureGetsNoToken() throws Exception {
        // Replaces the encrypted app record with one carrying a different secret, so the signature
        // the control computes no longer matches the server's.
        config.putString("com.velvatro.tempusmall.KEY_APP",
                DES.encryptDES("CHANGEME", "{\"AppId\":\"tm10001\",\"AppSecret\":\"stale\"}"));
        // No token arrives here, so this call runs the full polling limit before the assertions.
        handshake(1);
        assertTrue(got.isEmpty());
        assertTrue(mall.tokens.isEmpty());
        assertEquals("", config.getString(AccessToken.KEY_ACCESS_TOKEN, ""));
    }
}
