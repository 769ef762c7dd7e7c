/*
 * Holds the product shown by ProductActivity and makes its network calls. requestData fetches the
 * product; on success it parses the response into mProductBase and signals the activity's Handler
 * with MSG_CODE_GET_DATA. The getters read that parsed object, so they belong after that message:
 * until then mProductBase is null and most of them would throw. The chosen sku (mSelectSku) and
 * quantity (mBuyNum) are kept here and read by the stock, price and add-to-cart calls. Cart and
 * favorite requests send a userId, empty when no user is logged in, and report success through
 * Handler messages, while failures are only logged.
 */
package com.velvatro.tempusmall.product;

import android.os.Handler;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.model.MeberSummaryInfo;
import com.velvatro.tempusmall.model.UserInfo;
import com.velvatro.tempusmall.otto.BusProvider;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.httputil.HttpRequestWithDlg;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductController {


    private static final String TAG = "ProductController";

    private ProductActivity mActivity;
    private Handler mHandler;
    /**
     * Request object taken from the activity; the cart and favorite calls use it, while product
     * loading uses the dialog-backed mHttpRequestWithDlg instead.
     */
    private HttpRequest mHttpRequest;
    /**
     * Created anew by each requestData call and dismissed by every mResponseListener callback.
     */
    private HttpRequestWithDlg mHttpRequestWithDlg;
    /**
     * Null until the product request succeeds, and replaced on every successful response.
     */
    public ProductBase mProductBase;
    /**
     * Id of the chosen sku, set by setSkuItemsStr; the per-sku lookups compare it with equals and
     * find a match only once it holds an existing sku id.
     */
    private String mSelectSku = "";
    /**
     * Quantity for the cart request. It starts at 1, subBuyNum keeps it at or above 1, and
     * addBuyNum caps it at the current stock.
     */
    private int mBuyNum = 1;




    public ProductController(ProductActivity activity, Handler mHandler) {
        this.mActivity = activity;
        this.mHandler = mHandler;
        init();
    }

    private void init() {
        this.mHttpRequest = mActivity.getHttpRequest();
    }

    /**
     * @return 获取该商品的sku下拉信息
     */
    public List<ProductBase.SkuItem> getProductSkuItems() {
        return mProductBase.getSkuItems();
    }
    /**
     * @return 获取该商品的sku信息
     */
    public List<ProductBase.Sku> getProductSkus() {
        return mProductBase.getSkus();
    }

    /**
     * @return 当前商品是否有sku附属信息，如果有sku信息，则要弹出菜单
     */
    public boolean isProductHasSku() {
        return mProductBase.isHasSku();
    }


    /**
     * @param sku 设置该商品选择的sku字符串组合
     */
    public void setSkuItemsStr(String sku) {
        mSelectSku = sku;
    }



    public String getSelectSku() {
        return mSelectSku;
    }

    public ProductBase getProduct() {
        return mProductBase;
    }

    public boolean isFavorite() {
        return mProductBase.isIsFavorite();
    }

    public void setIsFavorite(boolean istrue) {
        mProductBase.setIsFavorite(istrue);
    }

    public String getProductTitle() {
        return mProductBase.getTitle();
    }

    public ProductBase getProductBase() {
        return mProductBase;
    }

    /**
     * 获取商品价格
     */
    public double getPrice() {
        return mProductBase.getSalePrice();
    }

    /**
     * @return 获取有sku的商品单价
     */
    public double getPriceBySku() {

        // Linear search by sku id; the first Sku whose id equals the current selection supplies
        // the price.
        for (ProductBase.Sku sku : mProductBase.getSkus()) {
            if (sku.getSkuId().equals(getSelectSku())) {
                return sku.getSalePrice();
            }
        }
        CommUtil.logD(TAG, "skuId non-existent");
        // -1 marks an unmatched selection; SelectSkuPopupWindow.setPrice shows -1.0 as unknown
        // text.
        return -1;
    }

    /**
     * 获取商品关税
     */
    public double getTaxRate() {
        return mProductBase.getTaxRate();
    }

    /**
     * 获取商品库存
     */
    public int getRemainderNum() {
        return mProductBase.getStock();
    }


    /**
     * @return 商品当前ku存
     */
    public int getCommonKuCun() {
        // Products with skus report the selected sku's stock, which is -1 when the selection
        // matches none; others report the product-wide stock.
        if (mProductBase.isHasSku()) {
            return getRemainderNumBySku();
        } else {
            return getRemainderNum();
        }
    }


    /**
     * @return 有sku情况下，获取当前选中该sku的商品总库存数
     */
    public int getRemainderNumBySku() {
        for (ProductBase.Sku sku : mProductBase.getSkus()) {
            if (sku.getSkuId().equals(getSelectSku())) {
                return sku.getStock();
            }
        }
        CommUtil.logD(TAG, "skuId non-existent");
        return -1;
    }

    /**
     * @return 有sku，获取所有sku库存总数
     */
    public int getRemainderNumWithAllSku() {
        // Sums the stock of every sku, e.g. skus with 2, 0 and 5 give 7; an empty sku list gives
        // 0.
        int num = 0;
        for (ProductBase.Sku sku : mProductBase.getSkus()) {
            num += sku.getStock();
        }
        return num;
    }

    /**
     * 获取配送方式
     */
    public String getPeiSongName() {
        return mProductBase.getShippingModeName();
    }

    /**
     * @return 获取产品对应所有将要显示的图片下载地址列表
     */
    public List<String> getImgs() {
        List<String> imgs = new ArrayList<String>();
        // Each image entry is a map; only its "Url" value is kept, in the same order, and an entry
        // without that key adds null.
        for (int i = 0; i < mProductBase.getImageUrls().size(); i++) {
            imgs.add(mProductBase.getImageUrls().get(i).get("Url"));
        }
        return imgs;
    }

    /**
     * @return 获取该SKU的ID；
     */
    public String getSkuId() {

        // Only null check in this class: without loaded data it shows a toast and returns an empty
        // id.
        if (mProductBase == null) {
            CommUtil.showToast(mActivity, R.string.get_sku_error);
            return "";
        } else if (mProductBase.isHasSku()) {
            return getSelectSku();
        } else {
            // Products without skus use the product id with "_0" appended, e.g. product 123 gives
            // "123_0".
            return mProductBase.getProductId() + "_" + 0;
        }
    }


    /**
     * 初始化页面....................................................................................
     */
    private HttpRequest.ResponseListener mResponseListener = new HttpRequest.ResponseListener() {
        @Override
        public void serviceError(int arg0) {
            CommUtil.logE(TAG, "serviceError " + arg0);
            // Every callback dismisses the dialog that requestData opened, so the dialog closes on
            // failure as well as on success.
            mHttpRequestWithDlg.dismissDlg();
        }

        @Override
        public void responseSuccessed(String arg0) {
            CommUtil.logV(TAG, "responseSuccessed " + arg0);
            mHttpRequestWithDlg.dismissDlg();
            // The new parse replaces the whole product, so data derived from the old one is stale
            // once MSG_CODE_GET_DATA arrives.
            mProductBase = (ProductBase) JSONUtils.getObject(arg0, ProductBase.class);
            // 商品数据加载完成
            mHandler.sendEmptyMessage(ProductActivity.MSG_CODE_GET_DATA);
        }

        @Override
        public void responseError(int arg0) {
            CommUtil.logE(TAG, "responseError " + arg0);
            mHttpRequestWithDlg.dismissDlg();
        }

        @Override
        public void resolveDataError(Exception arg0) {
            CommUtil.logE(TAG, "resolveDataError " + arg0.getMessage());
            mHttpRequestWithDlg.dismissDlg();
        }

        @Override
        public void noNetWorkError() {
            CommUtil.logE(TAG, "noNetWorkError");
            mHttpRequestWithDlg.dismissDlg();
        }
    };

    /**
     * 请求数据
     */
    public void requestData(String productId) {
        // The listener's callbacks dismiss this instance, so it must be assigned before the
        // request starts.
        mHttpRequestWithDlg = mActivity.getHttpRequest(null);
        Map<String, Object> map = new HashMap<String, Object>();
        UserInfo userInfo = MyApplication.sUserInfo;
        // A request without a logged-in user is still sent, with an empty userId.
        if (userInfo != null) {
            map.put("userId", userInfo.getAuthenUserId());
        } else {
            map.put("userId", "");
            CommUtil.logV(TAG, "Not logged in");
        }
        map.put("productId", productId);
        mHttpRequestWithDlg.getHttpRequest(CustomURL.GET_PRODUCT_BASE, map, mResponseListener);
    }

    /**
     * 加入购物车.........................................................................
     */
    private HttpRequest.ResponseListener mAddCartListener = new HttpRequest.ResponseListener() {
        @Override
        public void serviceError(int arg0) {
            CommUtil.logE(TAG, "serviceError " + arg0);
        }

        @Override
        public void responseSuccessed(String arg0) {
            CommUtil.logV(TAG, "responseSuccessed " + arg0);
            // 加入购物车完成
            mHandler.sendEmptyMessage(ProductActivity.MSG_CODE_ADD_CART_SUCC);
            //提示购物车有产品
            MeberSummaryInfo meberSummaryInfo = new MeberSummaryInfo();
            meberSummaryInfo.setQuestNetwork(true);
            // Posts on the shared bus a MeberSummaryInfo with questNetwork set to true, after the
            // activity message above.
            BusProvider.getInstance().post(meberSummaryInfo);
        }

        @Override
        public void responseError(int arg0) {
            CommUtil.logE(TAG, "responseError " + arg0);
        }

        @Override
        public void resolveDataError(Exception arg0) {
            CommUtil.logE(TAG, "resolveDataError " + arg0.getMessage());
        }

        @Override
        public void noNetWorkError() {
            CommUtil.logE(TAG, "noNetWorkError");
        }
    };

    /**
     * 提交购物车请求
     */
    public void requestAddCart(String productId) {
        Map<String, Object> map = new HashMap<String, Object>();
        UserInfo userInfo = MyApplication.sUserInfo;
        map.put("productId", productId);
        // Sends the current mBuyNum and getSkuId(); if product data is not loaded, getSkuId shows
        // a toast and yields an empty id.
        map.put("quantity", mBuyNum);
        map.put("skuId", getSkuId());
        if (userInfo != null) {
            map.put("userId", userInfo.getAuthenUserId());
        } else {
            map.put("userId", "");
            CommUtil.logV(TAG, "Not logged in");
        }


        // Failures of this request are only logged; the activity gets no message for them.
        mHttpRequest.PostMethodRequest(CustomURL.POST_ADD_TO_CART, map, mAddCartListener);
    }


    public void subBuyNum() {
        // The floor is 1: calling it at 1 leaves the quantity unchanged.
        if (mBuyNum > 1) {
            mBuyNum--;
        }
    }

    public void addBuyNum() {
        int remainderNum = 0;
        // Uses the same stock choice as getCommonKuCun. With stock 3 and mBuyNum 3, the toast is
        // shown and the count stays 3; with an unmatched sku the limit is -1, so the count never
        // rises.
        if (mProductBase.isHasSku()) {
            remainderNum = getRemainderNumBySku();
        } else {
            remainderNum = getRemainderNum();
        }

        if (mBuyNum < remainderNum) {
            mBuyNum++;
        } else {
            MyToast.showToastDefault(mActivity, R.string.beyond_num);
        }
    }

    public int getBuyNum() {
        return mBuyNum;
    }



    /*
    收藏，取消收藏.............................................................................
     */



    public void requestRemoveFavorite(String productId){
        Map<String, Object> map = new HashMap<String, Object>();
        UserInfo userInfo = MyApplication.sUserInfo;
        if (userInfo != null) {
            map.put("userId", userInfo.getAuthenUserId());
        } else {
            map.put("userId", "");
            CommUtil.logV(TAG, "Not logged in");
        }
        // The key here is the plural productIds, unlike the add request's productId; the single id
        // passed in is sent as its value.
        map.put("productIds", productId);

        // Success sends MSG_CODE_REMOVE_FAVORITE_SUCC. The favorite flag in mProductBase is not
        // changed here; setIsFavorite is the separate way to change it.
        mHttpRequest.PostMethodRequest(CustomURL.POST_REMOVE_FAVORITE, map, new HttpRequest.ResponseListener() {
            @Override
            public void serviceError(int arg0) {
                CommUtil.logE(TAG, "serviceError " + arg0);

            }

            @Override
            public void responseSuccessed(String arg0) {
                CommUtil.logV(TAG, "responseSuccessed " + arg0);
                // 取消收藏成功
                mHandler.sendEmptyMessage(ProductActivity.MSG_CODE_REMOVE_FAVORITE_SUCC);
            }

            @Override
            public void responseError(int arg0) {
                CommUtil.logE(TAG, "responseError " + arg0);

            }

            @Override
            public void resolveDataError(Exception arg0) {
                CommUtil.logE(TAG, "resolveDataError " + arg0.getMessage());

            }

            @Override
            public void noNetWorkError() {
                CommUtil.logE(TAG, "noNetWorkError ");
            }
        });
    }

    public void requestAddToFavorite(String productId){
        Map<String, Object> map = new HashMap<String, Object>();
        UserInfo userInfo = MyApplication.sUserInfo;
        if (userInfo != null) {
            map.put("userId", userInfo.getAuthenUserId());
        } else {
            map.put("userId", "");
           CommUtil.logV(TAG, "Not logged in");
        }
        map.put("productId", productId);
        map.put("remark", "test");
        map.put("tag", "test");

        // Works like the remove request: success sends MSG_CODE_ADD_FAVORITE_SUCC, and failures
        // are only logged.
        mHttpRequest.PostMethodRequest(CustomURL.POST_ADD_FAVORITE, map, new HttpRequest.ResponseListener() {
            @Override
            public void serviceError(int arg0) {
                CommUtil.logE(TAG, "serviceError " + arg0);
            }

            @Override
            public void responseSuccessed(String arg0) {
                CommUtil.logV(TAG, "responseSuccessed " + arg0);
                // 收藏成功
                mHandler.sendEmptyMessage(ProductActivity.MSG_CODE_ADD_FAVORITE_SUCC);
            }

            @Override
            public void responseError(int arg0) {
                CommUtil.logE(TAG, "responseError " + arg0);
            }

            @Override
            public void resolveDataError(Exception arg0) {
                CommUtil.logE(TAG, "resolveDataError " + arg0.getMessage());
            }

            @Override
            public void noNetWorkError() {
                CommUtil.logE(TAG, "noNetWorkError");
            }
        });

    }
}
