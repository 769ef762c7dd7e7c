/*
 * Keeps a local shopping cart in step with the server and tells the cart screen when to redraw.
 * Each request method builds a parameter map that includes the logged-in user's id, or an empty id
 * when nobody is logged in. It sends the map through one shared dialog-backed HTTP helper. On
 * success it changes the local cart and sends a message to the Handler the fragment supplied.
 * requestCartList replaces the whole ShopingCart, while the remove, update, selection and total
 * methods work on the list it holds, so a cart list response must have arrived before they are
 * used. On failure, the callbacks only dismiss the dialog and log, and the local cart is left as
 * it was.
 */
package com.velvatro.tempusmall.cart;

import android.os.Handler;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.cart.model.CartItem;
import com.velvatro.tempusmall.cart.model.ShopingCart;
import com.velvatro.tempusmall.model.MeberSummaryInfo;
import com.velvatro.tempusmall.model.UserInfo;
import com.velvatro.tempusmall.otto.BusProvider;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.httputil.HttpRequestWithDlg;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 本地购物车的控制连接fragment与网络请求部分的业务逻辑
 *
 */
public class CartController {

    private static final String TAG = "CartController";
    /**
     * Created once in init and shared by every request and callback in this class; each callback
     * dismisses its dialog whatever the outcome.
     */
    private HttpRequestWithDlg mHttpRequestWithDlg;
    private CartFragment mFragment;
    /**
     * Null until the first successful requestCartList response; getCartItems and everything built
     * on it dereferences this field.
     */
    private ShopingCart mCart;
    // 从外部传入，负责更新UI
    private Handler mHandler;

    /**
     * Listener for the cart list request only. Every branch calls onRefreshComplete so the
     * fragment's refresh indicator stops on success and on each kind of failure.
     */
    private HttpRequest.ResponseListener mResponseListener = new HttpRequest.ResponseListener() {
        @Override
        public void serviceError(int i) {
            mFragment.onRefreshComplete();
            CommUtil.logE(TAG, "serviceError " + i);
            mHttpRequestWithDlg.dismissDlg();
        }

        @Override
        public void responseSuccessed(String json) {
            mFragment.onRefreshComplete();
            mHttpRequestWithDlg.dismissDlg();
            CommUtil.logV(TAG, "responseSuccessed " + json);
            // Replaces the previous cart object entirely, so items removed or changed locally are
            // overwritten by the server's view.
            mCart = (ShopingCart) JSONUtils.getObject(json, ShopingCart.class);
            // An empty item list sends MSG_CODE_CART_EMPTY instead of MSG_CODE_GET_DATA, letting
            // the fragment show its empty state.
            if (mCart.getCartItems().size() == 0) {
                mHandler.sendEmptyMessage(CartFragment.MSG_CODE_CART_EMPTY);
            } else {
                // The data message carries this controller's hashCode as its obj.
                mHandler.sendMessage(mHandler.obtainMessage(CartFragment.MSG_CODE_GET_DATA, CartController.this.hashCode()));
            }
        }

        @Override
        public void responseError(int i) {
            mFragment.onRefreshComplete();
            CommUtil.logE(TAG, "responseError " + i);
            mHttpRequestWithDlg.dismissDlg();

        }

        @Override
        public void resolveDataError(Exception e) {
            mFragment.onRefreshComplete();
            CommUtil.logE(TAG, "resolveDataError " + e.getMessage());
            mHttpRequestWithDlg.dismissDlg();

        }

        @Override
        public void noNetWorkError() {
            mFragment.onRefreshComplete();
            CommUtil.logE(TAG, "noNetWorkError");
            mHttpRequestWithDlg.dismissDlg();
        }
    };

    /**
     * The fragment must already be able to return its base activity, because init asks that
     * activity for the HTTP helper during construction.
     */
    public CartController(CartFragment fragment, Handler handler) {
        mFragment = fragment;
        mHandler = handler;
        init();
    }

    // 初始化数据
    private void init() {
        mHttpRequestWithDlg = mFragment.getBaseActivity().getHttpRequest(null);
    }

    public ShopingCart getShopingCart() {
        return mCart;
    }

    /**
     * 购物车项目
     */
    public List<CartItem> getCartItems() {
        // Returns the list inside mCart directly, so removals, clears and selection changes made
        // through it change the cart itself.
        return mCart.getCartItems();
    }

    /**
     * 商品总额
     */
    public double getProductsPriceTotal(int whichSupplier) {

        double totalPrice = 0.0;
        // Items come from the adapter for the given supplier and are filtered again by isSelect,
        // so only items that are both returned and selected count.
        List<CartItem> temp = mFragment.mCartAdapter.getSelectItems(whichSupplier);
        for (CartItem item : temp) {
            if (item.isSelect()) {
                // A discount price of 0 means no discount and the member price is used; for
                // example discount 0, member price 10 and quantity 3 add 30, while discount 8 and
                // quantity 3 add 24.
                totalPrice = totalPrice
                        + (item.getDiscountPrice() == 0 ? item.getMemberPrice() : item.getDiscountPrice())
                        * item.getQuantity();
            }
        }
        return totalPrice;
    }

    /**
     * 购物车税额总计
     */
    public double getTaxTotal(int whichSupplier) {
        double taxTotal = 0.0;
        List<CartItem> temp = mFragment.mCartAdapter.getSelectItems(whichSupplier);
        for (CartItem item : temp) {
            if (item.isSelect()) {
                // Same price choice as the product total, multiplied by the item's tax rate; for
                // example member price 10, quantity 3 and rate 0.1 add 3.0.
                taxTotal = taxTotal
                        + (item.getDiscountPrice() == 0 ? item.getMemberPrice() : item.getDiscountPrice())
                        * item.getQuantity() * item.getTaxRate();
            }
        }
        return taxTotal;
    }

    /**
     * 设置购物车所有项目的选中状态
     *
     * @param isAllSelect 是否全选
     */
    public void setAllSelect(boolean isAllSelect) {
        // Changes the flag on every item in the cart, not only those of one supplier.
        for (CartItem item : getCartItems()) {
            item.setSelect(isAllSelect);
        }
    }

    /**
     * 移除购物车项目
     */
    private void removeCartItem(CartItem cartItem) {
        // Removal relies on the list's remove, which matches by equals on CartItem.
        getCartItems().remove(cartItem);
    }

    /**
     * 判断购物车是否全选
     */
    public boolean isAllSelect() {
        // An empty cart has no unselected item, so this returns true.
        for (CartItem item : getCartItems()) {
            if (!item.isSelect()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断购物车是否存在选中项目
     */
    public boolean isHasSelect() {
        // An empty cart returns false.
        for (CartItem item : getCartItems()) {
            if (item.isSelect()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将购物车列表通过访问服务器刷新
     */
    public void requestCartList() {

        Map<String, Object> params = new HashMap<>();
        UserInfo userInfo = MyApplication.sUserInfo;
        if (userInfo != null) {
            // Server calls identify the cart by this user id; without a logged-in user an empty id
            // is sent instead of skipping the request.
            params.put("userId", userInfo.getAuthenUserId());
        } else {
            params.put("userId", "");
            CommUtil.logV(TAG, "Not logged in");
        }
        mHttpRequestWithDlg.getHttpRequest(CustomURL.GET_CART, params,
                mResponseListener);
    }

    /**
     * 将购物车项目移除
     *
     * @param cartItem 要移除的项目
     */
    public void requestRemoveCartItem(final CartItem cartItem) {

        Map<String, Object> params = new HashMap<>();
        UserInfo userInfo = MyApplication.sUserInfo;
        // The product, quantity and SKU of the item identify the line to remove on the server.
        params.put("productId", cartItem.getProductId());
        params.put("quantity", cartItem.getQuantity());
        params.put("skuId", cartItem.getSkuId());
        if (userInfo != null) {
            params.put("userId", userInfo.getAuthenUserId());
        } else {
            params.put("userId", "");
            CommUtil.logV(TAG, "Not logged in");
        }
        mHttpRequestWithDlg.postHttpRequest(CustomURL.POST_REMOVE_CART_ITEM, params,
                new HttpRequest.ResponseListener() {

                    @Override
                    public void serviceError(int i) {
                        mHttpRequestWithDlg.dismissDlg();
                        CommUtil.logE(TAG, "serviceError " + i);
                    }

                    @Override
                    public void responseSuccessed(String json) {
                        mHttpRequestWithDlg.dismissDlg();
                        CommUtil.logV(TAG, "responseSuccessed :" + json);
                        // The item leaves the local list only after the server confirms, so a
                        // failed request leaves the screen unchanged.
                        removeCartItem(cartItem);
                        MeberSummaryInfo meberSummaryInfo = new MeberSummaryInfo();
                        meberSummaryInfo.setQuestNetwork(true);
                        // Posts a MeberSummaryInfo with setQuestNetwork(true) on the shared event
                        // bus so subscribers elsewhere can react to the cart change.
                        BusProvider.getInstance().post(meberSummaryInfo);
                        // Checking the size after removal decides between the empty-cart message
                        // and a redraw of the remaining items.
                        if (getCartItems().size() == 0) {
                            mHandler.sendEmptyMessage(CartFragment.MSG_CODE_CART_EMPTY);
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(CartFragment.MSG_CODE_GET_DATA, CartController.this.hashCode()));
                        }

                    }

                    @Override
                    public void responseError(int i) {
                        mHttpRequestWithDlg.dismissDlg();
                        CommUtil.logE(TAG, "responseError " + i);
                    }

                    @Override
                    public void resolveDataError(Exception e) {
                        mHttpRequestWithDlg.dismissDlg();
                        CommUtil.logE(TAG, "resolveDataError " + e.getMessage());
                    }

                    @Override
                    public void noNetWorkError() {
                        mHttpRequestWithDlg.dismissDlg();
                        CommUtil.logE(TAG, "noNetWorkError");
                    }
                });

    }

    /**
     * 将购物车项目移除
     *
     * @param cartItems 要移除的项目
     */
    public void requestRemoveCartItems(final List<Map<String, String>> cartItems) {

        Map<String, Object> params = new HashMap<>();
        UserInfo userInfo = MyApplication.sUserInfo;
        if (userInfo != null) {
            params.put("userId", userInfo.getAuthenUserId());
        } else {
            params.put("userId", "");
            CommUtil.logV(TAG, "Not logged in");
        }
        // The caller's list of maps is sent as is under "items"; this method does not read its
        // contents.
        params.put("items", cartItems);

        mHttpRequestWithDlg.postHttpRequest(CustomURL.POST_REMOVE_CART_ITEMS, params,
                new HttpRequest.ResponseListener() {
                    @Override
                    public void serviceError(int i) {
                        mHttpRequestWithDlg.dismissDlg();
                        CommUtil.logE(TAG, "serviceError " + i);
                    }

                    @Override
                    public void responseSuccessed(String json) {
                        mHttpRequestWithDlg.dismissDlg();
                        CommUtil.logD(TAG, "responseSuccessed " + json);
                        MeberSummaryInfo meberSummaryInfo = new MeberSummaryInfo();
                        meberSummaryInfo.setQuestNetwork(true);
                        BusProvider.getInstance().post(meberSummaryInfo);
                        // Local removal is decided by each item's selection flag, not by the maps
                        // that were sent, so the selection must match the list passed in. The
                        // iterator's remove is used because removing through the list while
                        // looping over it would throw a ConcurrentModificationException.
                        for (Iterator<CartItem> it = getCartItems().iterator(); it.hasNext(); ) {
                            CartItem item = it.next();
                            if (item.isSelect()) {
                                it.remove();
                            }
                        }
                        if (getCartItems().size() == 0) {
                            mHandler.sendEmptyMessage(CartFragment.MSG_CODE_CART_EMPTY);
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(CartFragment.MSG_CODE_GET_DATA, CartController.this.hashCode()));
                        }
                    }

                    @Override
                    public void responseError(int i) {
                        mHttpRequestWithDlg.dismissDlg();
                        CommUtil.logE(TAG, "responseError " + i);
                    }

                    @Override
                    public void resolveDataError(Exception e) {
                        mHttpRequestWithDlg.dismissDlg();
                        CommUtil.logE(TAG, "resolveDataError " + e.getMessage());
                    }

                    @Override
                    public void noNetWorkError() {
                        mHttpRequestWithDlg.dismissDlg();
                        CommUtil.logE(TAG, "noNetWorkError ");
                    }
                });
    }

    /**
     * 移除购物车所有项目
     */
    public void requestRemoveAllCartItem() {

        Map<String, Object> params = new HashMap<>();
        UserInfo userInfo = MyApplication.sUserInfo;
        if (userInfo != null) {
            params.put("userId", userInfo.getAuthenUserId());
        } else {
            params.put("userId", "");
            CommUtil.logV(TAG, "Not logged in");
        }
        mHttpRequestWithDlg.postHttpRequest(CustomURL.POST_REMOVE_ALL_CART_ITEM, params,
                new HttpRequest.ResponseListener() {
                    @Override
                    public void serviceError(int i) {
                        mHttpRequestWithDlg.dismissDlg();
                        CommUtil.logE(TAG, "serviceError " + i);
                    }

                    @Override
                    public void responseSuccessed(String json) {
                        mHttpRequestWithDlg.dismissDlg();
                        CommUtil.logV(TAG, "responseSuccessed " + json);
                        MeberSummaryInfo meberSummaryInfo = new MeberSummaryInfo();
                        meberSummaryInfo.setQuestNetwork(true);
                        BusProvider.getInstance().post(meberSummaryInfo);
                        // Clears the list in place, after which the cart is always empty, so the
                        // empty-cart message is sent without checking the size.
                        getCartItems().clear();
                        mHandler.sendEmptyMessage(CartFragment.MSG_CODE_CART_EMPTY);

                    }

                    @Override
                    public void responseError(int i) {
                        mHttpRequestWithDlg.dismissDlg();
                        CommUtil.logE(TAG, "responseError " + i);
                    }

                    @Override
                    public void resolveDataError(Exception e) {
                        mHttpRequestWithDlg.dismissDlg();
                        CommUtil.logE(TAG, "resolveDataError  " + e.getMessage());
                    }

                    @Override
                    public void noNetWorkError() {
                        mHttpRequestWithDlg.dismissDlg();
                        CommUtil.logE(TAG, "noNetWorkError ");
                    }
                });
    }

    /**
     * 更新购物车项目数量
     *
     * @param cartItem 要更新的项目
     * @param qty      新数量
     */
    public void requestUpdateCartItem(final CartItem cartItem, final int qty) {

        Map<String, Object> params = new HashMap<>();
        UserInfo userInfo = MyApplication.sUserInfo;
        params.put("productId", cartItem.getProductId());
        // The new quantity is sent, not the item's current one, and the item keeps its old
        // quantity until the server accepts the change.
        params.put("quantity", qty);
        params.put("skuId", cartItem.getSkuId());
        if (userInfo != null) {
            params.put("userId", userInfo.getAuthenUserId());
        } else {
            params.put("userId", "");
            CommUtil.logV(TAG, "Not logged in");
        }
        mHttpRequestWithDlg.postHttpRequest(CustomURL.POST_UPDATE_CART_ITEM, params,
                new HttpRequest.ResponseListener() {

                    @Override
                    public void responseSuccessed(String json) {
                        mHttpRequestWithDlg.dismissDlg();
                        CommUtil.logV(TAG, json);
                        // Local quantity is updated only on success, so on any failure the item
                        // and screen keep the previous quantity.
                        cartItem.setQuantity(qty);
                        // A separate update message is sent rather than the data message, leaving
                        // any redraw or total update to the fragment.
                        mHandler.sendEmptyMessage(CartFragment.MSG_CODE_UPDATE_CARTITEM);
                    }

                    @Override
                    public void serviceError(int i) {
                        CommUtil.logE(TAG, "serviceError " + i);
                        mHttpRequestWithDlg.dismissDlg();
                    }

                    @Override
                    public void responseError(int i) {
                        CommUtil.logE(TAG, "responseError " + i);
                        mHttpRequestWithDlg.dismissDlg();
                    }

                    @Override
                    public void resolveDataError(Exception e) {
                        CommUtil.logE(TAG, "resolveDataError " + e.getMessage());
                        mHttpRequestWithDlg.dismissDlg();
                    }

                    @Override
                    public void noNetWorkError() {
                        CommUtil.logE(TAG, "noNetWorkError ");
                        mHttpRequestWithDlg.dismissDlg();
                    }
                });
    }

}
