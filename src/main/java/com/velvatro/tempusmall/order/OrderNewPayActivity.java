/*
 * Shows the summary of a just-placed order and lets the user change its payment method before
 * going on to the payment screen. Intent extras fill the fields, init builds a PaymentParam from
 * the order and the chosen method, and a selection dialog lists the methods that came with the
 * intent. Picking a method sends a change request to the server; only on success are paymentParam
 * and the label updated and an OrderChangeEvent posted on the bus through mHandler. Tapping pay
 * passes paymentParam and the customs flag to OrderPaymentActivity.
 */
package com.velvatro.tempusmall.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.cart.model.CartItem;
import com.velvatro.tempusmall.controller.AccessTokenControl;
import com.velvatro.tempusmall.model.OrderResutInfo;
import com.velvatro.tempusmall.model.PayMethodSubInfo;
import com.velvatro.tempusmall.model.PaymentParam;
import com.velvatro.tempusmall.model.UserInfo;
import com.velvatro.tempusmall.order.paymethod.TempusMallPayment;
import com.velvatro.tempusmall.otto.BusProvider;
import com.velvatro.tempusmall.otto.OrderChangeEvent;
import com.velvatro.tempusmall.product.ProductBase;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.dialog.ComomSelectDlg;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.httputil.HttpRequestWithDlg;
import com.zennolio.tool.model.AccessToken;
import com.zennolio.tool.model.ICheckApi;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderNewPayActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "OrderNewPayActivity";
    /**
     * Bound in findView; setUI and the payment-change callback write into them.
     */
    private TextView tvAmount, tvOrderId, tvYf, tvPayName, tvReceiveTime, tvProductPrices, tvTax, tvUserCoupon;
    private OrderResutInfo mOrderResultInfo;
    /**
     * May be null when the intent carries no "PayInfos" list.
     */
    private List<PayMethodSubInfo> mPayInfos;
    private ComomSelectDlg mPaySelectDlg;
    /**
     * Id of the chosen method, 0 when the intent has no "selectPayId"; updated only in
     * setPaySelect.
     */
    private int mSelectPayId;
    private PaymentParam paymentParam;
    private List<CartItem> mCartItems;
    private ProductBase mProduct;
    /**
     * Default to empty strings so setUI shows blank text when the extras are absent.
     */
    private String mPeisongTime = "";
    private String mUserCouponInfo = "";

    private static final int MSG_CODE_CHANGE_PAYMENT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_new_pay);
        super.onCreate(savedInstanceState);
    }

    /**
     * Stays true unless the intent explicitly carries "order_is_customs_clearance"; forwarded
     * unchanged to the payment screen.
     */
    private boolean mIsCustomsClearance = true;

    @Override
    public void getExtra() {
        Intent intent = getIntent();
        if (intent.hasExtra("OrderResultInfo")) {
            mOrderResultInfo = (OrderResutInfo) intent.getSerializableExtra("OrderResultInfo");
        }
        mPayInfos = (List<PayMethodSubInfo>) intent.getSerializableExtra("PayInfos");
        mSelectPayId = intent.getIntExtra("selectPayId", 0);

        if (intent.hasExtra("CartItems")) {
            mCartItems = (List<CartItem>) intent.getSerializableExtra("CartItems");
        }
        if (intent.hasExtra("Product")) {
            mProduct = (ProductBase) intent.getSerializableExtra("Product");
        }
        if (intent.hasExtra("peisongTime")) {
            mPeisongTime = intent.getStringExtra("peisongTime");
        }
        if (intent.hasExtra("userCoupon")) {
            mUserCouponInfo = intent.getStringExtra("userCoupon");
        }
        if (intent.hasExtra("order_is_customs_clearance")) {
            mIsCustomsClearance = intent.getBooleanExtra("order_is_customs_clearance", true);
        }
    }

    @Override
    public void findView() {
        tvAmount = (TextView) findViewById(R.id.tvAmount);
        tvOrderId = (TextView) findViewById(R.id.tvOrderId);
        tvProductPrices = (TextView) findViewById(R.id.tvProductPrices);
        tvTax = (TextView) findViewById(R.id.tvTax);

        tvPayName = (TextView) findViewById(R.id.tvPayName);
        tvYf = (TextView) findViewById(R.id.tvYf);
        tvReceiveTime = (TextView) findViewById(R.id.tvReceiveTime);
        tvUserCoupon = (TextView) findViewById(R.id.tvUserCoupon);
    }

    @Override
    public void init() {
        initTitle();
        setUI();
        initPayMent(mOrderResultInfo);
    }

    private void initTitle() {
        mPageHead = getPageHead(this, null);
        mPageHead.setTitleText(R.string.order_payment);
    }


    private void setUI() {
        // The amount arrives as a string and must parse as a number so it can feed the label_price
        // format; the other amounts are shown as raw strings after a ￥ prefix.
        double pyprice = Double.valueOf(mOrderResultInfo.getAmount());
        tvAmount.setText(String.format(getString(R.string.label_price), pyprice));
        tvOrderId.setText(mOrderResultInfo.getOrderId());
        tvProductPrices.setText("￥" + mOrderResultInfo.getProductAmount());
        tvTax.setText("￥" + mOrderResultInfo.getTax());
        tvYf.setText("￥" + mOrderResultInfo.getFreight());
        // Looks the name up by mSelectPayId in mPayInfos.
        tvPayName.setText(getSelectPayInfo(mSelectPayId).getName());
        tvReceiveTime.setText(mPeisongTime);
        tvUserCoupon.setText(mUserCouponInfo);
    }

    private void initPayMent(OrderResutInfo orderResult) {
        // The dialog is created and filled only once, so later calls reuse it with its original
        // list and callback.
        if (mPaySelectDlg == null) {
            mPaySelectDlg = new ComomSelectDlg(this, R.layout.item_common_select_dlg, getString(R.string.publish_4_setout_time_hint));//显示支付列表
            setPaySelectDlg();
            mPaySelectDlg.setData(mPayInfos);
        }

        // The payment name and title come from the first cart item when there is one, e.g. a cart
        // whose first item is "Watch A" gives name and title "Watch A"; otherwise from the single
        // product; otherwise the name is empty and no title is set.
        if (mCartItems != null && mCartItems.size() > 0) {
            paymentParam = new PaymentParam(mCartItems.get(0).getName(), orderResult.getAmount(), orderResult.getOrderId());
            paymentParam.setTitle(mCartItems.get(0).getName());
        } else if (mProduct != null) {
            paymentParam = new PaymentParam(mProduct.getTitle(), orderResult.getAmount(), orderResult.getOrderId());
            paymentParam.setTitle(mProduct.getTitle());
        } else {
            paymentParam = new PaymentParam("", orderResult.getAmount(), orderResult.getOrderId());
        }
        // Without a method list the default Alipay id is used, but the name and gateway below
        // still come from getSelectPayInfo(mSelectPayId).
        if (mPayInfos == null) {//没有支付方式列表，使用默认支付方式
            paymentParam.setPayTypeId(TempusMallPayment.PAYMENT_ALIPAY_ID);
        } else {
            paymentParam.setPayTypeId(mSelectPayId);//指定支付方式
        }
        paymentParam.setPaymentTypeName(getSelectPayInfo(mSelectPayId).getName());
        paymentParam.setPaymentRecognize(getSelectPayInfo(mSelectPayId).getGateway());
        paymentParam.setFromRequst(2);
    }


    /**
     * Linear search by id; returns null when no entry matches.
     */
    private PayMethodSubInfo getSelectPayInfo(int id) {
        for (PayMethodSubInfo subInfo : mPayInfos) {
            if (subInfo.getId()==id){
                return subInfo;
            }
        }
        return null;
    }

    private void setPaySelect(PayMethodSubInfo payMethodSubInfo) {
        mSelectPayId = payMethodSubInfo.getId();
        mHandler.sendEmptyMessage(MSG_CODE_CHANGE_PAYMENT);
    }

    /**
     * Wires the dialog: a tap starts the server change for that method, and each row gets its name
     * and a logo.
     */
    private void setPaySelectDlg() {
        mPaySelectDlg.setLvCallBack(new ComomSelectDlg.LvCallBack() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                PayMethodSubInfo subInfo = (PayMethodSubInfo) mPaySelectDlg.getAdapter().getItem(position);
                // The dialog is dismissed straight away while the request runs; the new method
                // takes effect only when the server answers successfully.
                changePayment(subInfo);
                mPaySelectDlg.dismissDlg();
            }

            @Override
            public void convert(BaseAdapterHelper helper, Object item, int position) {
                PayMethodSubInfo subInfo = (PayMethodSubInfo) item;
                helper.setText(R.id.tvItemName, subInfo.getName());
                helper.setVisible(R.id.ivItemLogo, true);
                // Logos are chosen by comparing the method name, ignoring case, with localized
                // strings; a name matching none keeps the logo view visible without setting an
                // image here.
                if (subInfo.getName().equalsIgnoreCase(getString(R.string.wxtpay))) {//微信
                    helper.setImageResource(R.id.ivItemLogo, R.drawable.appwx_logo);
                } else
                if (subInfo.getName().equalsIgnoreCase(getString(R.string.alipay))) {//支付宝
                    helper.setImageResource(R.id.ivItemLogo, R.drawable.zfb_logo);
                } else
                if (subInfo.getName().equalsIgnoreCase(getString(R.string.tftpay))) {
                    helper.setImageResource(R.id.ivItemLogo, R.drawable.tft_logo);
                }
            }
        });
    }

    /**
     * Posts the change on the bus from the main thread; the event carries the order id and the
     * same paymentParam object, so receivers see its current method fields.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_CHANGE_PAYMENT:
                    OrderChangeEvent event = new OrderChangeEvent(OrderChangeEvent.OrderChangeType.ChangePay, paymentParam.getOrderId(), MSG_CODE_CHANGE_PAYMENT);
                    event.paymentParam = paymentParam;
                    BusProvider.getInstance().post(event);
                    break;
            }
        }
    };

    /**
     * Sends the current paymentParam, including any method changed through the dialog, then closes
     * this screen.
     */
    private void payment() {
        Intent intent = new Intent(this, OrderPaymentActivity.class);
        intent.putExtra("order_payment_paras", paymentParam);
        intent.putExtra("order_is_customs_clearance", mIsCustomsClearance);
        CommUtil.startActivityForResult(this, intent, OrderPaymentActivity.ORDER_PAYMENT_REQUEST);
        CommUtil.finishActivity(this);
    }

    @Override
    public void setListener() {
        findViewById(R.id.llPayMent).setOnClickListener(this);
        findViewById(R.id.tvPay).setOnClickListener(this);
    }

    @Override
    public Map<String, Object> getRequestMap(TypeNum typeNum) {
        return null;
    }

    @Override
    public void onClick(View view) {
        // The click is passed to NBSEventTrace before being dispatched by view id.
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.tvPay://去支付
                payment();
                break;
            case R.id.llPayMent://选择支付方式
                mPaySelectDlg.showDlg();
                break;
        }
    }

    /**
     * Asks the server to switch the order's payment method; does nothing when no user is logged in
     * or paymentParam has not been built yet.
     */
    protected void changePayment(final PayMethodSubInfo subInfo) {//确认支付方式
        final UserInfo userInfo = MyApplication.sUserInfo;
        if (userInfo == null || paymentParam == null) {
            return;
        }
        final HttpRequestWithDlg mHttpRequestWithDlg = new HttpRequestWithDlg(this, "");
        // The request is built inside checkApi, after AccessTokenControl supplies a token; the
        // token argument itself is not put in the parameters.
        new AccessTokenControl(this, new ICheckApi() {
            @Override
            public void checkApi(AccessToken accessToken) {
                Map<String, Object> params = new HashMap<>();
                // The server identifies the new method by id, name and gateway, the same three
                // values copied into paymentParam on success.
                params.put("userId", userInfo.getAuthenUserId());
                params.put("orderId", paymentParam.getOrderId());
                params.put("paymentTypeId", subInfo.getId());
                params.put("paymentTypeName", subInfo.getName());
                params.put("paymentmode", subInfo.getGateway());
                mHttpRequestWithDlg.postHttpRequest(CustomURL.CHANGE_PAYMENT_TYPE, params, new HttpRequest.ResponseListener() {
                    @Override
                    public void serviceError(int errCode) {//服务器错误
                        mHttpRequestWithDlg.dismissDlg();
                        CommUtil.logE(TAG, "serviceError " + errCode);
                    }

                    @Override
                    public void responseSuccessed(String response) {//成功响应
                        mHttpRequestWithDlg.dismissDlg();
                        CommUtil.logD(TAG, "responseSuccessed " + response);
                        // Updating paymentParam here, and not on selection, keeps it in step with
                        // what the server accepted.
                        paymentParam.setPaymentTypeName(subInfo.getName());
                        paymentParam.setPaymentRecognize(subInfo.getGateway());
                        paymentParam.setPayTypeId(subInfo.getId());
                        // Uses the order_payment_new format, unlike setUI, which shows the bare
                        // method name.
                        tvPayName.setText(String.format(getString(R.string.order_payment_new), paymentParam.getPaymentTypeName()));
                        mHandler.sendEmptyMessage(MSG_CODE_CHANGE_PAYMENT);
                    }

                    @Override
                    public void responseError(int httpCode) {//请求错误
                        CommUtil.logE(TAG, "responseError " + httpCode);
                        mHttpRequestWithDlg.dismissDlg();
                    }

                    @Override
                    public void resolveDataError(Exception e) {//数据解析异常
                        CommUtil.logE(TAG, "resolveDataError");
                        mHttpRequestWithDlg.dismissDlg();
                    }

                    @Override
                    public void noNetWorkError() {//没有网络错误
                        CommUtil.logE(TAG, "noNetWorkError");
                        mHttpRequestWithDlg.dismissDlg();
                    }
                });
            }
        });
    }
}
