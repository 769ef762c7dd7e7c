/*
 * Hosts a `CartFragment` in `R.id.rlContent` and closes itself when a `GoShopingEvent` is posted
 * on the Otto bus. It subscribes in `onCreate` and unsubscribes in `onDestroy`, so events are
 * received only between those two calls.
 */
package com.velvatro.tempusmall.cart;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.otto.BusProvider;
import com.velvatro.tempusmall.otto.GoShopingEvent;
import com.squareup.otto.Subscribe;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.util.CommUtil;

import java.util.Map;

public class CartActivity extends BaseActivity {
    private FragmentManager mFragmentManager;
    private CartFragment mCartFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before `super.onCreate`, so the content view exists while the base
        // class's `onCreate` runs.
        setContentView(R.layout.layout_new);
        super.onCreate(savedInstanceState);
        //订阅事件
        BusProvider.getInstance().register(this);
    }

    @Override
    public void getExtra() {
    }

    @Override
    public void findView() {

    }

    @Override
    public void init() {
        mFragmentManager=getSupportFragmentManager();
        // After the activity is recreated, the `FragmentManager` has already restored the cart
        // fragment; reusing it avoids stacking a second `CartFragment` in the same container.
        if (mFragmentManager.findFragmentById(R.id.rlContent) instanceof CartFragment) {
            mCartFragment = (CartFragment) mFragmentManager.findFragmentById(R.id.rlContent);
        } else {
            mCartFragment = new CartFragment();
            mFragmentManager.beginTransaction().add(R.id.rlContent,mCartFragment).commit();
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public Map<String, Object> getRequestMap(TypeNum flag) {
        return null;
    }

    /**
     * 收到去购物事件后，关闭此页面
     */
    @Subscribe
    public void onGoShopingEvent(GoShopingEvent event) {
        // Any posted `GoShopingEvent` closes the cart page.
        CommUtil.finishActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The activity unregisters before `super.onDestroy`, so the bus holds no reference to a
        // destroyed activity.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
}
