/*
 * Runs the order-confirmation screen for two purchase paths: a direct purchase of one product with
 * a chosen SKU id, and a checkout of the selected cart items. Requests load addresses, delivery
 * times, payment methods, coupons and the point rate. Each success callback stores its result in a
 * field and posts a message code to the activity's Handler, and the activity then reads the data
 * back through the getters. Prices, taxes, points and totals are computed on demand from those
 * fields, so they reflect whatever has been loaded so far. Submitting builds a parameter map from
 * the chosen address, payment, delivery value and coupon, and one shared listener handles the
 * order result.
 */
package com.velvatro.tempusmall.order;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.address.AddressResult;
import com.velvatro.tempusmall.cart.model.CartItem;
import com.velvatro.tempusmall.cart.model.ShopingCart;
import com.velvatro.tempusmall.cart.model.SkuControl;
import com.velvatro.tempusmall.message.MessageCountInfo;
import com.velvatro.tempusmall.model.MeberSummaryInfo;
import com.velvatro.tempusmall.model.OrderResutInfo;
import com.velvatro.tempusmall.model.PayMethodSubInfo;
import com.velvatro.tempusmall.model.UserInfo;
import com.velvatro.tempusmall.otto.BusProvider;
import com.velvatro.tempusmall.product.ProductBase;
import com.zennolio.tool.GJson;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.httputil.HttpRequestWithDlg;
import com.zennolio.tool.model.BaseArrayData;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * description:确认订单的控制层
 */
public class ConfirmOrderController {

    private static final String TAG = "ConfirmOrderController";
    /**
     * Set by the activity through setPayMentParam; both submit methods stop with a toast while it
     * is null.
     */
    private PayMethodSubInfo mSelectPay;
    private ConfirmOrderActivity mActivity;
    private Handler mHandler;
    private HttpRequest mHttpRequest;
    /**
     * Filled only by getPeiSongTime; it stays null until that request succeeds.
     */
    private List<Object> mPeiSongs;
    /**
     * Payment methods after sorting and the name filter in getPayMent.
     */
    private List<PayMethodSubInfo> mPayMethodSubInfos;
    /**
     * The cart's list after unselected items are removed; it is null until setShopingCart runs,
     * and every cart-mode total iterates it.
     */
    private List<CartItem> mCartItems;
    private ProductBase mProduct;
    private ShopingCart mCart;
    /**
     * Sent unchanged as shippingDate by both submit methods.
     */
    private String mParam_ps;
    private AddressResult.Address mSelectAddress;
    /**
     * Helper that shows a dialog; the address and order listeners dismiss that dialog on each
     * outcome.
     */
    private HttpRequestWithDlg mHttpRequestWithDlg;
    /**
     * Matched against the product's SKU ids to find the direct-purchase price, and sent as skuId.
     */
    private String mSelectSkuId;
    /**
     * Result of the last requestUserCoupons; null before the first success.
     */
    BaseArrayData<UserCoupon> mUserCoupons;//用户优惠券
    /**
     * Index into mUserCoupons.getResults(), where -1 means no coupon. getSelectCouponFullStr reads
     * the index without this check, so call it only when an index is set.
     */
    private int selectUseCouponIndex = -1;//默认没有选择优惠券
    /**
     * Assigned only when the server reports at least one address record.
     */
    private List<AddressResult.Address> mAddressList;
    private OrderResutInfo oderResultInfo;//下单结果统计
    /**
     * Stays null until requestPointRate succeeds; the point methods then use a rate of 1.
     */
    private PointRateInfo pointRateInfo;

    /**
     * 构造函数 传递需要的activity ，控制 http请求，进行逻辑业务处理 传递 handler 用来通知activity刷新UI
     */
    public ConfirmOrderController(ConfirmOrderActivity activity, Handler handler) {
        mHandler = handler;
        mActivity = activity;
        // init calls mActivity.getHttpRequest, so mActivity must be assigned first.
        init();
    }

    /**
     * 设置购物车
     */
    public void setShopingCart(ShopingCart cart) {
        mCart = cart;
        // Unselected items are removed in place from the list the passed cart returns, so the
        // caller's cart is changed too. For example, items A (selected) and B (not selected) leave
        // only A.
        fiiterNoCheckCartItem(mCart);
        mCartItems = mCart.getCartItems();
    }

    public OrderResutInfo getOderResultInfo() {
        return oderResultInfo;
    }

    public void setOderResultInfo(OrderResutInfo oderResultInfo) {
        this.oderResultInfo = oderResultInfo;
    }

    /**
     * 产品
     */
    public ProductBase getmProduct() {
        return mProduct;
    }

    public void setmProduct(ProductBase mProduct) {
        this.mProduct = mProduct;
    }

    /**
     * 直接购买时，得到当前所选规格的价格
     */
    public double getmProductPriceBySku() {
        // -1 is returned when the product has SKUs but none matches mSelectSkuId, for example when
        // no SKU was chosen.
        double price = -1;
        if (getmProduct().isHasSku()) {
            for (ProductBase.Sku sku : getmProduct().getSkus()) {
                // With SKUs s1 at 20 and s2 at 25 and s2 selected, the loop stops at s2 and
                // returns 25.
                if (sku.getSkuId().equals(getmSelectSkuId())) {
                    price = sku.getSalePrice();
                    break;
                }
            }
        } else {
            // Without SKUs, a non-zero discount price wins; for example, discount 0 and sale price
            // 30 gives 30.
            price = getmProduct().getDiscountPrice() != 0.0 ? getmProduct().getDiscountPrice() : getmProduct().getSalePrice();
        }
        return price;
    }

    /**
     * 获取选中优惠卷的描述
     */
    public String getSelectCouponFullStr() {
        UserCoupon selectCoupon = mUserCoupons.getResults().get(selectUseCouponIndex);
        StringBuffer buffer = new StringBuffer();
        // Builds the coupon name, then in parentheses the threshold amount and the discount value,
        // each preceded by a localized string.
        buffer.append(selectCoupon.getName()).append("(").append(mActivity.getString(R.string.discount_coupon_full)).append(selectCoupon.getAmount()).append(mActivity
                .getString(R.string.discount_coupon_reduce)).append(selectCoupon.getDiscountValue()).append(")");
        return buffer.toString();
    }

    public int getSelectUseCouponIndex() {
        return selectUseCouponIndex;
    }

    public void setSelectUseCouponIndex(int selectUseCoupnIndex) {
        this.selectUseCouponIndex = selectUseCoupnIndex;
    }


    // 过滤掉购物车中没有选中的数据
    private void fiiterNoCheckCartItem(ShopingCart cart) {
        // 删除不需要的购买项
        if (cart != null && cart.getCartItems() != null) {
            // Removal goes through the iterator so the list can shrink during the loop without a
            // ConcurrentModificationException.
            Iterator<CartItem> iterator = cart.getCartItems().iterator();
            while (iterator.hasNext()) {
                CartItem cartItem = iterator.next();
                if (!cartItem.isSelect()) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 返回选中的CartItems
     */
    public List<CartItem> getCartItems() {
        return mCartItems;
    }

    public void setPayMentParam(PayMethodSubInfo params) {
        this.mSelectPay = params;
    }

    public PayMethodSubInfo getmSelectPay() {
        return mSelectPay;
    }

    private void init() {
        // The dialog variant serves the address, order and coupon calls; the plain one serves the
        // background lookups of delivery time, payment and point rate.
        mHttpRequestWithDlg = mActivity.getHttpRequest(null);
        mHttpRequest = mActivity.getHttpRequest();
    }

    public void setPeiSongParam(String params) {
        this.mParam_ps = params;
    }

    public String getmParam_ps() {
        return mParam_ps;
    }

    /**
     * 获取收货地址 返回默认的收货地址
     */
    public AddressResult.Address getDefaultAddress() {
        // Returns the first address flagged as default.
        if (mAddressList != null) {
            for (AddressResult.Address address : mAddressList) {
                if (address.isIsDefault()) {
                    return address;
                }
            }
            // 如果服务器返回的用户收货地址没有默认的，选择列表的第一个
            CommUtil.logD(TAG, "no has defaukt address");
            // With no flagged address, the first entry is used. This relies on mAddressList being
            // set only for a non-empty result.
            return mAddressList.get(0);
        } else {
            CommUtil.logD(TAG, "no has  address");
            // Null when no address request has succeeded with records.
            return null;
        }
    }

    public AddressResult.Address getSelectAddress() {
        return mSelectAddress;
    }

    public void setSelectAddress(AddressResult.Address address) {
        mSelectAddress = address;
    }

    public List<Object> getPeiSongs() {
        return mPeiSongs;
    }

    public List<PayMethodSubInfo> getPays() {
        return mPayMethodSubInfos;
    }

    // 请求参数
    private List<SkuControl> getSkuIds() {
        // Creates one SkuControl per cart item with only the SKU id set; quantities are not part
        // of this list.
        List<SkuControl> skuIds = new ArrayList<>(mCartItems.size());
        for (int i = 0; i < mCartItems.size(); i++) {
            SkuControl skuControl = new SkuControl();
            skuControl.setSkuId(mCartItems.get(i).getSkuId());
            skuIds.add(skuControl);
        }
        return skuIds;
    }

    public String getmSelectSkuId() {
        return mSelectSkuId;
    }

    public void setmSelectSkuId(String mSelectSkuId) {
        this.mSelectSkuId = mSelectSkuId;
    }

    /**
     * 获取总计
     */
    public double getProductPrices() {
        double result = 0;
        for (CartItem cartItem : getCartItems()) {
            if (cartItem.isSelect()) {
                // A non-zero discount price wins over the member price. For example, one item at
                // member price 10 with quantity 3 and another at discount 8 with quantity 2 give
                // 30 + 16 = 46.
                result += (cartItem.getDiscountPrice() != 0 ? cartItem.getDiscountPrice() : cartItem.getMemberPrice()) * cartItem.getQuantity();
            }
        }
        return result;
    }


    /**
     * 单独购买 商品总价
     */
    public double getProductAllPrice() {
        // For example, a SKU price of 25 with buy number 2 gives 50. An unmatched SKU makes the -1
        // price produce a negative total.
        double result = getmProductPriceBySku() * getBuyNum();
        return result;
    }

    /**
     * 获取购物车总税费
     */
    public double getTaxs() {
        double result = 0;
        for (CartItem cartItem : getCartItems()) {
            if (cartItem.isSelect()) {
                // Tax per item is price × quantity × tax rate; for example, 10 × 3 × 0.1 gives 3.
                result += (cartItem.getDiscountPrice() != 0 ? cartItem.getDiscountPrice() : cartItem.getMemberPrice()) * cartItem.getQuantity() * cartItem
                        .getTaxRate();
            }
        }
        return result;
    }


    /**
     * 获取该商品税费
     */
    public double getTax() {
        // Uses the SKU price and the product's tax rate; for example, 25 × 2 × 0.1 gives 5.
        double result = getmProductPriceBySku() * mProduct.getBuyNum() * mProduct.getTaxRate();
        return result;
    }

    /**
     * 获取运费
     */
    public double getYfs() {
        // Shipping is fixed at 0 here, so adding it leaves every total unchanged.
        return 0;
    }

    public PointRateInfo getPointRateInfo() {
        return pointRateInfo;
    }

    /**
     * 购物车全选 获得积分
     */
    public int getPoints() {
        // Points are the cart total times the rate, rounded half up. For example, a total of 12.5
        // at rate 1 gives 13 points.
        BigDecimal result = new BigDecimal(getProductPrices() * (pointRateInfo == null ? 1 : pointRateInfo.getPointRate()));
        return result.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * 单独购买 获得积分
     */
    public int getPoint() {
        // Same as getPoints, based on the direct-purchase SKU price × quantity. For example, 25 ×
        // 2 at rate 2 gives 100.
        BigDecimal result = new BigDecimal(getmProductPriceBySku() * getBuyNum() * 1d * (pointRateInfo == null ? 1 : pointRateInfo.getPointRate()));
        return result.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * 购物车 订单总计 + 税费(大于50)
     */
    public double getOrderTotalIncludeTax() {
        // Tax is added only when it exceeds 50. For example, goods 400, tax 60 and coupon 20 give
        // 440; with tax 30 instead the result is 380.
        double result = getProductPrices() + (getTaxs() > 50 ? getTaxs() : 0) + getYfs() - getCouponDiscount();
        return result;
    }

    /**
     * 获取优惠券的金额数
     */
    public double getCouponDiscount() {
        // The index is checked against -1 before it is read, so with no selected coupon the
        // discount is 0.
        return selectUseCouponIndex == -1 ? 0 : mUserCoupons.getResults().get(selectUseCouponIndex).getDiscountValue();
    }

    /**
     * 单独购买 订单总计 + 税费(大于50)
     */
    public double getOrderTotal() {
        // A non-zero product discount price replaces the SKU price here, while getTax still uses
        // the SKU price. The price base and the tax base can therefore differ.
        double productPrice = mProduct.getDiscountPrice() != 0 ? mProduct.getDiscountPrice() : getmProductPriceBySku();
        // For example, a price of 25 × 2 with tax 5 (not above 50) and a coupon of 10 gives 40.
        double result = productPrice * mProduct.getBuyNum() + (getTax() > 50 ? getTax() : 0) + getYfs() - getCouponDiscount();
        return result;
    }

    /**
     * 获取购买数量
     */
    public int getBuyNum() {
        return mProduct.getBuyNum();
    }

    /**
     * 获取用户的有效优惠券
     */
    public BaseArrayData<UserCoupon> getUserCouponData() {
        return mUserCoupons;
    }

    /**
     * 是否用户有优惠券
     */
    public boolean isHasUserCoupon() {
        // True only after coupons have loaded and the server reported a non-zero record count.
        return mUserCoupons != null && mUserCoupons.getTotalNumOfRecords() != 0;
    }

    /**
     * 直接购买时调用
     */
    public void requestQuickBuy() {
        // The address is checked first and payment later, so a missing address is reported before
        // a missing payment. Both checks return before any request is sent.
        if (mSelectAddress == null) {
            CommUtil.showToast(mActivity, R.string.order_not_address);
            return;
        }
        Map<String, Object> jsonParams = new HashMap<String, Object>();
        // A missing login still submits, with an empty userId.
        UserInfo user = MyApplication.sUserInfo;
        if (user != null) {
            jsonParams.put("userId", user.getAuthenUserId());
        } else {
            jsonParams.put("userId", "");
            CommUtil.logV(TAG, "Not logged in");
        }
        jsonParams.put("idNo", mSelectAddress.getIdNo());
        jsonParams.put("invoiceTitle", "");
        jsonParams.put("isNeedInvoice", false);
        if (mSelectPay == null) {
            CommUtil.showToast(mActivity, R.string.order_not_has_payment);
            return;
        }
        jsonParams.put("paymentTypeId", mSelectPay.getId());
        jsonParams.put("realName", mSelectAddress.getReceiver());
        jsonParams.put("remark", "");
        jsonParams.put("shippingAddress", mSelectAddress);
        jsonParams.put("shippingDate", mParam_ps);
        // Shipping mode -1, store "0", an empty invoice and an empty remark are fixed values on
        // both submit paths.
        jsonParams.put("shippingModeId", -1);
        // MyApplication.sSite is read without a null check, so it must be set before submitting.
        jsonParams.put("siteId", MyApplication.sSite.getSiteId());
        jsonParams.put("skuId", getmSelectSkuId());
        jsonParams.put("quantity", getBuyNum());
        jsonParams.put("productId", mProduct.getProductId());
        jsonParams.put("storeId", "0");
        if (selectUseCouponIndex == -1) { //说明没有选择或者没有默认先前优惠卷传递空字符串
            jsonParams.put("usedCouponCode", "");
        } else {
            // The selected coupon's code is sent; -1 sends an empty string instead.
            jsonParams.put("usedCouponCode", mUserCoupons.getResults().get(selectUseCouponIndex).getCode());
        }
        // The response goes to mSubOrderListener, which is shared with requestSubOrder.
        mHttpRequestWithDlg.postHttpRequest(CustomURL.POST_QUICK_BUY, jsonParams, mSubOrderListener);
    }

    /**
     * 购物车购买 提交订单
     */
    public void requestSubOrder() {
        if (mSelectAddress == null) {
            CommUtil.showToast(mActivity, R.string.order_not_address);
            return;
        }

        Map<String, Object> jsonParams = new HashMap<String, Object>();
        UserInfo user = MyApplication.sUserInfo;
        jsonParams.put("idNo", mSelectAddress.getIdNo());
        jsonParams.put("invoiceTitle", "");
        jsonParams.put("isNeedInvoice", false);
        if (mSelectPay == null) {
            CommUtil.showToast(mActivity, R.string.order_not_has_payment);
            return;
        }
        jsonParams.put("paymentTypeId", mSelectPay.getId());
        jsonParams.put("realName", mSelectAddress.getReceiver());
        jsonParams.put("remark", "");
        jsonParams.put("shippingAddress", mSelectAddress);
        jsonParams.put("shippingDate", mParam_ps);
        jsonParams.put("shippingModeId", -1);
        jsonParams.put("siteId", MyApplication.sSite.getSiteId());
        // Cart checkout sends the list of SKU ids instead of a single skuId and quantity.
        jsonParams.put("skuIds", getSkuIds());
        jsonParams.put("storeId", "0");
        if (selectUseCouponIndex == -1) { //说明没有选择或者没有默认先前优惠卷传递空字符串
            jsonParams.put("usedCouponCode", "");
        } else {
            jsonParams.put("usedCouponCode", mUserCoupons.getResults().get(selectUseCouponIndex).getCode());
        }
        if (user != null) {
            jsonParams.put("userId", user.getAuthenUserId());
        } else {
            jsonParams.put("userId", "");
            CommUtil.logV(TAG, "Not logged in");
        }
        // Logs the request map serialized with GJson before posting it.
        CommUtil.logD(TAG, "上传的数据====>" + GJson.getInstance().toJson(jsonParams));
        mHttpRequestWithDlg.postHttpRequest(CustomURL.POST_ORDER_BUY, jsonParams, mSubOrderListener);
    }

    private HttpRequest.ResponseListener mSubOrderListener = new HttpRequest.ResponseListener() {
        @Override
        public void serviceError(int statusCode) {
            // Failure callbacks only log and dismiss the dialog. No Handler message is sent, so
            // the activity learns nothing of the failure.
            CommUtil.logE(TAG, "serviceError " + statusCode);
            mHttpRequestWithDlg.dismissDlg();
        }

        @Override
        public void responseSuccessed(String responseContent) {
            CommUtil.logV(TAG, "responseSuccessed " + responseContent);

            // The result is stored before the success message so the activity can read
            // getOderResultInfo when it handles MSG_CODE_SUB_ORDER_SUCC.
            oderResultInfo = JSONUtils.getObject(responseContent, OrderResutInfo.class);
            mHttpRequestWithDlg.dismissDlg();
            mHandler.sendEmptyMessage(ConfirmOrderActivity.MSG_CODE_SUB_ORDER_SUCC); // 下单成功
            // 下单成功 刷新个人
            MeberSummaryInfo meInfo = new MeberSummaryInfo();
            // Posts a member-summary event flagged for a network refresh and a message-count event
            // so bus subscribers reload their data after an order.
            meInfo.setQuestNetwork(true);
            BusProvider.getInstance().post(meInfo);
            BusProvider.getInstance().post(new MessageCountInfo());
        }

        @Override
        public void responseError(int errorCode) {
            CommUtil.logE(TAG, "responseError " + errorCode);
            mHttpRequestWithDlg.dismissDlg();
        }

        @Override
        public void resolveDataError(Exception e) {
            CommUtil.logE(TAG, "resolveDataError " + e.getMessage());
            mHttpRequestWithDlg.dismissDlg();
        }

        @Override
        public void noNetWorkError() {
            CommUtil.logE(TAG, "noNetWorkError");
            mHttpRequestWithDlg.dismissDlg();
        }
    };

    /**
     * 获取用户的收货地址
     */
    public void requestAddress() {
        Map<String, Object> jsonParams = new HashMap<String, Object>();
        UserInfo user = MyApplication.sUserInfo;
        if (user != null) {
            jsonParams.put("userId", user.getAuthenUserId());
        } else {
            jsonParams.put("userId", "");
            CommUtil.logV(TAG, "Not logged in");
        }

        // GET request carrying only userId; an empty string is sent when not logged in.
        mHttpRequestWithDlg.getHttpRequest(CustomURL.GET_MY_ADDRESS, jsonParams, mAddressLisenter);
    }

    private HttpRequest.ResponseListener mAddressLisenter = new HttpRequest.ResponseListener() {
        @Override
        public void serviceError(int statusCode) {
            mHttpRequestWithDlg.dismissDlg();
            CommUtil.logE(TAG, "serviceError " + statusCode);
        }

        @Override
        public void responseSuccessed(String responseContent) {
            // The dialog is dismissed before parsing, so it also closes if parsing throws.
            mHttpRequestWithDlg.dismissDlg();
            CommUtil.logV(TAG, "responseSuccessed " + responseContent);

            AddressResult result = JSONUtils.getObject(responseContent, AddressResult.class);
            // With zero records only MSG_CODE_NOT_ADDRESS is sent, and any previously stored
            // address list is kept.
            if (result.getTotalNumOfRecords() > 0) {
                mAddressList = result.getResults();
                mHandler.sendEmptyMessage(ConfirmOrderActivity.MSG_CODE_GET_ADDRESS); // 有收货地址
            } else {
                mHandler.sendEmptyMessage(ConfirmOrderActivity.MSG_CODE_NOT_ADDRESS); // 没有收货地址
            }
        }

        @Override
        public void responseError(int errorCode) {
            mHttpRequestWithDlg.dismissDlg();
            CommUtil.logE(TAG, "responseError " + errorCode);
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
    };


    /**
     * 获取配送时间
     */
    public void getPeiSongTime() {
        Map<String, Object> jsonParams = new HashMap<String, Object>();
        // No parameters and no dialog; errors are only logged, leaving mPeiSongs as before.
        mHttpRequest.getMethodRequest(CustomURL.GET_PEI_SONG_TIME, jsonParams, new HttpRequest.ResponseListener() {
            @Override
            public void serviceError(int statusCode) {
                CommUtil.logE(TAG, "serviceError " + statusCode);
            }

            @Override
            public void responseSuccessed(String responseContent) {

                CommUtil.logV(TAG, "responseSuccessed " + responseContent);

                // Parsing with the raw class yields Gson's generic element types, such as maps or
                // strings, rather than a model class.
                BaseArrayData<Object> data = JSONUtils.getObject(responseContent, BaseArrayData.class);
                mPeiSongs = data.getResults();
                mHandler.sendEmptyMessage(ConfirmOrderActivity.MSG_CODE_GET_PEI_SONG_DATE); // 配送时间已获取

            }

            @Override
            public void responseError(int errorCode) {
                CommUtil.logE(TAG, "responseError " + errorCode);
            }

            @Override
            public void resolveDataError(Exception e) {
                CommUtil.logE(TAG, "resolveDataError " + e.getMessage());
            }

            @Override
            public void noNetWorkError() {
                CommUtil.logE(TAG, "noNetWorkError");
            }
        });
    }

    /**
     * 获取付款方式
     */
    public void getPayMent(boolean isCustomsClearance) {
        Map<String, Object> jsonParams = new HashMap<String, Object>();
        // The flag is the only request parameter and is passed through as given.
        jsonParams.put("isCustomsClearance", isCustomsClearance);
        mHttpRequest.getMethodRequest(CustomURL.GET_PAYMENT_MODE, jsonParams, new HttpRequest.ResponseListener() {
            @Override
            public void serviceError(int statusCode) {
                CommUtil.logE(TAG, "serviceError " + statusCode);
            }

            @Override
            public void responseSuccessed(String responseContent) {

                CommUtil.logV(TAG, "responseSuccessed " + responseContent);
                // The TypeToken keeps the generic type so each element is parsed as
                // PayMethodSubInfo.
                BaseArrayData<PayMethodSubInfo> data = JSONUtils.getObject(responseContent, new TypeToken<BaseArrayData<PayMethodSubInfo>>() {
                }.getType());
                mPayMethodSubInfos = data.getResults();
                // Sorted by PayMethodSubInfo's own comparison before filtering, so the kept
                // entries stay in that order.
                Collections.sort(mPayMethodSubInfos);
                // 只保留 tftpay、wxtpay、alipay、offlinepay 对应的支付方式，其余去除
                Iterator<PayMethodSubInfo> subInfoIterator = mPayMethodSubInfos.iterator();
                while (subInfoIterator.hasNext()) {
                    PayMethodSubInfo subInfo = subInfoIterator.next();
                    // An entry is kept only if its name matches one of four localized resource
                    // strings, ignoring case; all others are removed through the iterator.
                    if (!subInfo.getName().equalsIgnoreCase(mActivity.getString(R.string.tftpay)) && !subInfo.getName().equalsIgnoreCase(mActivity.getString
                            (R.string.wxtpay)) && !subInfo.getName().equalsIgnoreCase(mActivity.getString(R.string.alipay)) && !subInfo.getName()
                            .equalsIgnoreCase(mActivity.getString(R.string.offlinepay))) {
                        subInfoIterator.remove();
                    }
                }
                mHandler.sendEmptyMessage(ConfirmOrderActivity.MSG_CODE_GET_PAYMENT); // 付款方式已获取

            }

            @Override
            public void responseError(int errorCode) {
                CommUtil.logE(TAG, "responseError " + errorCode);
            }

            @Override
            public void resolveDataError(Exception e) {
                CommUtil.logE(TAG, "resolveDataError " + e.getMessage());
            }

            @Override
            public void noNetWorkError() {
                CommUtil.logE(TAG, "noNetWorkError");
            }
        });
    }

    /**
     * The three lists are sent as given, alongside the order amount and userId.
     */
    public void requestUserCoupons(double amount, List<Map<String, String>> productIds, List<Map<String, String>> skuIds, List<Map<String, String>> productNums) {
        Map<String, Object> jsonParams = new HashMap<String, Object>();
        UserInfo user = MyApplication.sUserInfo;
        if (user != null) {
            jsonParams.put("userId", user.getAuthenUserId());
        } else {
            jsonParams.put("userId", "");
            CommUtil.logV(TAG, "Not logged in");
        }
        jsonParams.put("amount", amount);
        jsonParams.put("productIds", productIds);
        jsonParams.put("skuIds", skuIds);
        jsonParams.put("productNums", productNums);

        mHttpRequestWithDlg.PostMethodRequest(CustomURL.GET_USER_COUPONS, jsonParams, new HttpRequest.ResponseListener() {
            @Override
            public void serviceError(int statusCode) {
                CommUtil.logE(TAG, "serviceError " + statusCode);
            }

            @Override
            public void responseSuccessed(String responseContent) {
                CommUtil.logV(TAG, "responseSuccessed " + responseContent);

                mUserCoupons = JSONUtils.getObject(responseContent, new TypeToken<BaseArrayData<UserCoupon>>() {
                }.getType());
                // When coupons exist the first one is preselected. For example, a total of 3 sets
                // the index to 0, and a total of 0 resets it to -1.
                if (mUserCoupons.getTotalNumOfRecords() != 0) { //有可用优惠券 默认加载第一个可用 优惠券
                    setSelectUseCouponIndex(0);
                } else {
                    setSelectUseCouponIndex(-1); //无可用优惠券
                }
                // The message lets the activity redraw the coupon line and totals, which now
                // include the preselected discount.
                mHandler.sendEmptyMessage(ConfirmOrderActivity.MSG_CODE_GET_USER_COUPONS); // 优惠券已获取
            }

            @Override
            public void responseError(int errorCode) {
                CommUtil.logE(TAG, "responseError " + errorCode);
            }

            @Override
            public void resolveDataError(Exception e) {
                CommUtil.logE(TAG, "resolveDataError " + e.getMessage());
            }

            @Override
            public void noNetWorkError() {
                CommUtil.logE(TAG, "noNetWorkError");
            }
        });
    }

    /**
     * 获取积分汇率
     */
    public void requestPointRate() {
        mHttpRequest.getMethodRequest(CustomURL.API_GET_POINTRATE, new HashMap<String, Object>(), new HttpRequest.ResponseListener() {
            @Override
            public void serviceError(int statusCode) {
                CommUtil.logE(TAG, "serviceError " + statusCode);
            }

            @Override
            public void responseSuccessed(String responseContent) {
                CommUtil.logV(TAG, "responseSuccessed " + responseContent);
                // Replacing the rate changes getPoints and getPoint on their next call.
                pointRateInfo = JSONUtils.getObject(responseContent, PointRateInfo.class);
                // MSG_CODE_UPDATE_TOTAL asks the activity to recompute the totals and points with
                // the new rate.
                mHandler.sendEmptyMessage(ConfirmOrderActivity.MSG_CODE_UPDATE_TOTAL); // 积分汇率已获取
            }

            @Override
            public void responseError(int errorCode) {
                CommUtil.logE(TAG, "responseError " + errorCode);
            }

            @Override
            public void resolveDataError(Exception e) {
                CommUtil.logE(TAG, "resolveDataError " + e.getMessage());
            }

            @Override
            public void noNetWorkError() {
                CommUtil.logE(TAG, "noNetWorkError");
            }
        });
    }
}
