/*
 * Runs the payment step after an order is placed. It reads a PaymentParam from the launching
 * intent and starts the matching third-party payment: Alipay and WeChat Pay run in place, while
 * the TFT gateway is handed off to TFTPaymentActivity. Success arrives either through the payment
 * object's callback or, for WeChat Pay, through a broadcast with WX_PAYMENT_RESPOND_ACTION. Both
 * lead to uploadPaymentStatus, whose server reply posts an order-change event on the Otto bus and
 * closes the screen. The user can also pick another method from a dialog filled by getPayMent.
 * changePayment saves that choice on the server and updates the shared paymentParam, which later
 * payment and upload calls read.
 */
package com.velvatro.tempusmall.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.alipay.Alipay;
import com.velvatro.tempusmall.cart.CartActivity;
import com.velvatro.tempusmall.controller.AccessTokenControl;
import com.velvatro.tempusmall.model.PayMethodSubInfo;
import com.velvatro.tempusmall.model.PaymentParam;
import com.velvatro.tempusmall.model.UserInfo;
import com.velvatro.tempusmall.order.paymethod.TempusMallPayment;
import com.velvatro.tempusmall.otto.BusProvider;
import com.velvatro.tempusmall.otto.GoShopingEvent;
import com.velvatro.tempusmall.otto.OrderChangeEvent;
import com.velvatro.tempusmall.wxtpay.WxPay;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.dialog.ComomSelectDlg;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.httputil.HttpRequestWithDlg;
import com.zennolio.tool.model.AccessToken;
import com.zennolio.tool.model.BaseArrayData;
import com.zennolio.tool.model.ICheckApi;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.DateUtils;
import com.zennolio.tool.util.MyToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderPaymentActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "OrderPaymentActivity";
    //支付宝支付方式
    public static final String ALIPAYMENT = "Ecdev.plugins.payment.ws_apppay.wswappayrequest";
    /**
     * Gateway identifiers are matched case-insensitively against getPaymentRecognize() to choose
     * the payment route; the TFT one is also checked in getExtra to skip the automatic start.
     */
    public static final String WXPAYMENT = "Ecdev.plugins.payment.wx_apppay.wxwappayrequest";
    public static final String TFTPAYMENT = "Ecdev.plugins.payment.tft_apppay.tftwappayrequest";
    public static final String ORDER_PAYMENT_PARAS = "order_payment_paras";//支付参数类
    public static final String ORDER_IS_CUSTOMS_CLEARANCE = "order_is_customs_clearance";//是否清关

    public static final int CHOPPING_CAR_ORDER = 2;
    public static final int PRODCUT_BUY_ORDER = 1;
    public static final int ORDER_LIST = 3;
    public static final int ORDER_DETAIL = 4;
    public static final int ORDER_PAYMENT_REQUEST = 16;
    public static final int ORDER_PAYMENT_RESULT = 17;

    private TextView tvOrderHotLine;//客服电话
    private PaymentParam paymentParam;//支付参数类
    private TextView tvPaymentType;//支付类型事例
    private Button btnGoShoppingCar;
    private Button btnKeepShopping;

    /**
     * Trade number handed back by the payment callback's onCheckIng; uploadPaymentStatus sends it
     * as TradeNo only for WeChat Pay, and it stays empty if that callback never ran.
     */
    private String out_trade_no = "";
    /**
     * Set to true only for the TFT gateway in payment(), so the pay callback is not attached for
     * it.
     */
    private boolean mIsTFTPatment = false;//判断是否为天付通支付方式

    /**
     * Message codes for mHandler, sent from the success replies of changePayment and
     * uploadPaymentStatus.
     */
    private static final int MSG_CHANGE_PAY_TYPE = 1;//更改支付方式成功
    private static final int MSG_PAY_SUCCESS = 2;//支付成功

    private ComomSelectDlg mPaySelectDlg;//支付方式
    /**
     * Filled and sorted by getPayMent; null until that request succeeds.
     */
    private List<PayMethodSubInfo> mPayMethodSubInfos;//支付方式list
    /**
     * Defaults to true; getExtra overwrites it from ORDER_IS_CUSTOMS_CLEARANCE, which is also true
     * when absent, and it is forwarded to TFTPaymentActivity.
     */
    private boolean mIsCustomsClearance = true;//是否清关

    /**
     * Created with the looper of the thread that builds the activity, so both cases run on the
     * main thread; both read paymentParam.getOrderId(), so paymentParam must already be set.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHANGE_PAY_TYPE://修改支付类型
                    // Attaches the updated paymentParam so ChangePay listeners receive the new
                    // method name, gateway and type id, not just the order id.
                    OrderChangeEvent event = new OrderChangeEvent(OrderChangeEvent.OrderChangeType.ChangePay, paymentParam.getOrderId(), MSG_CHANGE_PAY_TYPE);
                    event.paymentParam = paymentParam;
                    BusProvider.getInstance().post(event);
                    CommUtil.showToast(OrderPaymentActivity.this, R.string.change_payment_success);
                    break;
                case MSG_PAY_SUCCESS://支付成功
                    // Reports the order as moved to MyOrderActivity.ORDER_STUTAS_2 so subscribed
                    // order screens can refresh, then closes this screen.
                    BusProvider.getInstance().post(new OrderChangeEvent(OrderChangeEvent.OrderChangeType.Normal, paymentParam.getOrderId(), MyOrderActivity.ORDER_STUTAS_2));
                    CommUtil.showToast(OrderPaymentActivity.this, R.string.order_payment_success);
                    CommUtil.finishActivity(OrderPaymentActivity.this);
                    break;
            }
        }
    };

    /**
     * Receives the WeChat Pay result relayed with WX_PAYMENT_RESPOND_ACTION; it is registered in
     * onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver mReceiverWXPay = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any status other than ERR_OK shows the failure alert in llyt_alert; success uploads
            // with an empty serial because the WeChat upload takes its TradeNo from out_trade_no.
            int status = intent.getIntExtra("status", 0);
            if (status == BaseResp.ErrCode.ERR_OK) {
                uploadPaymentStatus("");
            } else {
                MyToast.showToastError(OrderPaymentActivity.this, OrderPaymentActivity.this.getString(R.string.order_payment_failed), ((LinearLayout) findViewById(R.id.llyt_alert)));
            }
        }
    };

    public static final String WX_PAYMENT_RESPOND_ACTION = "com.velvatro.tempusmall.wxtpay.ACTION_WXPAYMENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_payment);
        super.onCreate(savedInstanceState);
        IntentFilter wxPayFilter = new IntentFilter(WX_PAYMENT_RESPOND_ACTION);
        // On API 33 and later the RECEIVER_NOT_EXPORTED flag keeps the receiver from accepting
        // broadcasts sent by other apps; older releases lack that overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiverWXPay, wxPayFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiverWXPay, wxPayFilter);
        }
    }

    @Override
    public void getExtra() {
        // paymentParam must be present in the intent, since the next line and most later methods
        // dereference it.
        paymentParam = (PaymentParam) getIntent().getSerializableExtra(ORDER_PAYMENT_PARAS);
        // 天付通支付不在此处自动发起
        if (!TFTPAYMENT.equalsIgnoreCase(paymentParam.getPaymentRecognize())) {
            // Alipay and WeChat Pay start as soon as the screen opens; the TFT gateway waits for
            // the btnPayment click, which also goes through payment().
            payment(paymentParam);
        }
        mIsCustomsClearance = getIntent().getBooleanExtra(ORDER_IS_CUSTOMS_CLEARANCE, true);
    }

    /**
     * 第三方支付
     */
    public void payment(PaymentParam paymentMsg) {
        // A null argument does nothing; an unknown gateway shows a toast and returns before
        // payment is used, so payment is non-null whenever mIsTFTPatment is false below.
        if (paymentMsg != null) {
            LinearLayout v = (LinearLayout) findViewById(R.id.llyt_alert);
            TempusMallPayment payment = null;
            //支付宝支付
            if (ALIPAYMENT.equalsIgnoreCase(paymentMsg.getPaymentRecognize())) {
                payment = new Alipay(this, v);
                mIsTFTPatment = false;
            } else if (WXPAYMENT.equalsIgnoreCase(paymentMsg.getPaymentRecognize())) {
                payment = new WxPay(this, v);
                mIsTFTPatment = false;
            } else if (TFTPAYMENT.equalsIgnoreCase(paymentMsg.getPaymentRecognize())) {
                mIsTFTPatment = true;
                // TFT payment runs in its own activity: the current paymentParam and customs flag
                // are forwarded and this screen finishes, so no callback is installed here.
                Intent intent = new Intent(this, TFTPaymentActivity.class);
                intent.putExtra(ORDER_PAYMENT_PARAS, paymentParam);
                intent.putExtra(ORDER_IS_CUSTOMS_CLEARANCE, mIsCustomsClearance);
                CommUtil.startActivity(this, intent);
                CommUtil.finishActivity(this);
            } else {   //抱歉，暂不支持该支付方式
                CommUtil.showToast(this, R.string.tip_sorry_change_payment);
                return;
            }
            if (!mIsTFTPatment) {
                // The callback is attached to whatever pay() returns; its three methods report
                // completion, failure and an in-progress trade number.
                payment.pay(paymentMsg).setCallBack(new TempusMallPayment.IPaymenCallBack() {

                    @Override
                    public void onSuccess(String resultStatus, String serNum, String message) {
                        // A success without a serial number is ignored, so nothing is uploaded in
                        // that case.
                        if (!TextUtils.isEmpty(serNum)) {
                            uploadPaymentStatus(serNum);
                        }
                    }

                    @Override
                    public void onFailured(String message) {
                        MyToast.showToastError(OrderPaymentActivity.this, OrderPaymentActivity.this.getString(R.string.order_payment_failed), ((LinearLayout) findViewById(R.id.llyt_alert)));
                    }

                    @Override
                    public void onCheckIng(String message) {
                        // Kept as out_trade_no, which uploadPaymentStatus sends as TradeNo for
                        // WeChat Pay.
                        OrderPaymentActivity.this.out_trade_no = message;
                    }
                });
            }
        }
    }

    @Override
    public void findView() {
        tvOrderHotLine = (TextView) findViewById(R.id.tvOrderHotLine);
        String strHotLine = getString(R.string.order_payment_failed_service_tel);
        SpannableString sp1 = new SpannableString(strHotLine.toString());
        // Colours the text from index 5 to the end, so the string must be at least five characters
        // long or setSpan throws; SPAN_EXCLUSIVE_INCLUSIVE also colours text inserted at the end.
        sp1.setSpan(new ForegroundColorSpan(Color.parseColor("#069DD5")), 5, strHotLine.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvOrderHotLine.setText(sp1);
        StringBuffer buffer = new StringBuffer();
        // Builds two lines, the order id and then the amount with a yuan sign and the price passed
        // through CommUtil.doublebigDecimal; trim drops leading and trailing whitespace.
        buffer.append(getString(R.string.order_item_order_num)).append(paymentParam.getOrderId()).append("\n")
                .append(getString(R.string.order_payment_money)).append("￥").append(CommUtil.doublebigDecimal(paymentParam.getPrice()));
        TextView tvOrderInfo = (TextView) findViewById(R.id.tvOrderInfo);
        tvOrderInfo.setText(buffer.toString().trim());
        btnGoShoppingCar = (Button) findViewById(R.id.btnGoShoppingCar);
        btnKeepShopping = (Button) findViewById(R.id.btnKeepShopping);//继续购物
        tvPaymentType = (TextView) findViewById(R.id.tvPaymentType);
        // changePayment rewrites this same text once the server accepts a new method.
        tvPaymentType.setText(getString(R.string.order_paytype_label) + paymentParam.getPaymentTypeName());

    }

    @Override
    public void init() {
        //页面标题
        mPageHead = getPageHead(this, null);
        mPageHead.setTitleText(R.string.order_payment);
        // Creates and wires the method dialog only once, even if init runs again; its list stays
        // empty until getPayMent succeeds.
        if (mPaySelectDlg == null) {
            mPaySelectDlg = new ComomSelectDlg(this, R.layout.item_common_select_dlg, getString(R.string.publish_4_setout_time_hint));
            setPaySelectDlg();
        }
        // Loads the method list for the customs flag read in getExtra.
        getPayMent(mIsCustomsClearance);



    }

    /**
     * 设置支付方式
     */
    private void setPaySelectDlg() {
        mPaySelectDlg.setLvCallBack(new ComomSelectDlg.LvCallBack() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter items are the PayMethodSubInfo objects passed to setData in getPayMent,
                // which is why the cast holds.
                PayMethodSubInfo info = (PayMethodSubInfo) mPaySelectDlg.getAdapter().getItem(position);
                changePayment(info);
                mPaySelectDlg.dismissDlg();
            }

            @Override
            public void convert(BaseAdapterHelper helper, Object item, int position) {
                helper.setText(R.id.tvItemName, ((PayMethodSubInfo) item).getName());
            }
        });
    }

    @Override
    public void setListener() {
        findViewById(R.id.btnPayment).setOnClickListener(this);
        findViewById(R.id.rtlyChangePayment).setOnClickListener(this);
        tvOrderHotLine.setOnClickListener(this);
        findViewById(R.id.btnOrderDetail).setOnClickListener(this);
        btnGoShoppingCar.setOnClickListener(this);
        btnKeepShopping.setOnClickListener(this);
    }

    @Override
    public Map<String, Object> getRequestMap(TypeNum typeNum) {
        // No request map is built through this hook; each request in this class assembles its own
        // parameters.
        return null;
    }

    /**
     * 更改支付方式
     */
    protected void changePayment(final PayMethodSubInfo info) {
        // Nothing happens unless a user is logged in and paymentParam is set; the request is sent
        // only after AccessTokenControl delivers a token to checkApi.
        final UserInfo userInfo = MyApplication.sUserInfo;
        if (userInfo != null && paymentParam != null) {//判断用户已登录,和其他参数不为空
            final HttpRequestWithDlg mHttpRequestWithDlg = new HttpRequestWithDlg(this, "");
            new AccessTokenControl(this, new ICheckApi() {
                @Override
                public void checkApi(AccessToken accessToken) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("userId", userInfo.getAuthenUserId());//userId 用户ID（必传）
                    params.put("orderId", paymentParam.getOrderId());   //orderId 订单的id（必传）
                    params.put("paymentTypeId", info.getId());  // paymentTypeId 支付方式的id（必传）
                    params.put("paymentTypeName", info.getName());  // paymentTypeName 支付方式名称（必传）
                    params.put("paymentmode", info.getGateway());  //paymentmode  支付方式的标识（必传）
                    // Every outcome dismisses the progress dialog; failures are only logged, so
                    // the user sees no message and paymentParam keeps the old method.
                    mHttpRequestWithDlg.postHttpRequest(CustomURL.CHANGE_PAYMENT_TYPE, params, new HttpRequest.ResponseListener() {
                        @Override
                        public void serviceError(int code) {
                            mHttpRequestWithDlg.dismissDlg();
                            CommUtil.logE(TAG, "serviceError " + code);
                        }

                        @Override
                        public void responseSuccessed(String result) {
                            mHttpRequestWithDlg.dismissDlg();
                            CommUtil.logD(TAG, "responseSuccessed " + result);
                            // Local state changes only after the server accepts, so a later
                            // payment() call uses the new gateway and uploadPaymentStatus reports
                            // the new type id and name.
                            paymentParam.setPaymentTypeName(info.getName());
                            paymentParam.setPaymentRecognize(info.getGateway());
                            paymentParam.setPayTypeId(info.getId());
                            tvPaymentType.setText(getString(R.string.order_paytype_label) + paymentParam.getPaymentTypeName());
                            mHandler.sendEmptyMessage(MSG_CHANGE_PAY_TYPE);
                        }

                        @Override
                        public void responseError(int code) {
                            CommUtil.logE(TAG, "responseError " + code);
                            mHttpRequestWithDlg.dismissDlg();
                        }

                        @Override
                        public void resolveDataError(Exception e) {
                            CommUtil.logE(TAG, "resolveDataError");
                            mHttpRequestWithDlg.dismissDlg();
                        }

                        @Override
                        public void noNetWorkError() {
                            CommUtil.logE(TAG, "noNetWorkError");
                            mHttpRequestWithDlg.dismissDlg();
                        }
                    });
                }
            });
        }
    }

    /**
     * 上传,支付状态 并更新订单状态
     */
    protected void uploadPaymentStatus(final String serNum) {
        // Uses the same login and token gate as changePayment.
        final UserInfo userInfo = MyApplication.sUserInfo;
        if (userInfo != null && paymentParam != null) {//判断用户已登录,和其他参数不为空
            final HttpRequestWithDlg mHttpRequestWithDlg = new HttpRequestWithDlg(this, "");
            new AccessTokenControl(this, new ICheckApi() {
                @Override
                public void checkApi(AccessToken accessToken) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("userId", userInfo.getAuthenUserId());  //    userId 用户ID
                    params.put("orderId", paymentParam.getOrderId());   //    orderId 订单ID
                    // TradeTime is the device clock at upload time, formatted as year-month-day
                    // and 24-hour time.
                    params.put("TradeTime", DateUtils.formatDateString("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));   //     TradeTime 交易时间
                    // Example: for Alipay the TradeNo is the order id; for WeChat Pay it is
                    // out_trade_no from onCheckIng, which is empty if that callback never ran.
                    if (!WXPAYMENT.equalsIgnoreCase(paymentParam.getPaymentRecognize())) {
                        params.put("TradeNo", paymentParam.getOrderId());      //   TradeNo 交易编号 (支付宝：订单号)
                    } else {
                        params.put("TradeNo", out_trade_no);
                    }

                    params.put("TradeAmount", paymentParam.getPrice());  //    TradeAmount 交易金额
                    params.put("PaymentTypeId", paymentParam.getPayTypeId());   //     PaymentTypeId 支付方式Id
                    params.put("PaymentTypeName", paymentParam.getPaymentTypeName());   //      PaymentTypeName 支付方式名称
                    // Unlike changePayment, every failure path here shows a toast; only a success
                    // reply sends MSG_PAY_SUCCESS, which closes the screen.
                    mHttpRequestWithDlg.postHttpRequest(CustomURL.POST_PAYMENT_MESSAGE, params, new HttpRequest.ResponseListener() {
                        @Override
                        public void serviceError(int code) {
                            mHttpRequestWithDlg.dismissDlg();
                            CommUtil.logE(TAG, "serviceError " + code);
                            CommUtil.showToast(OrderPaymentActivity.this, R.string.order_payment_failed);
                        }

                        @Override
                        public void responseSuccessed(String result) {
                            mHttpRequestWithDlg.dismissDlg();
                            CommUtil.logD(TAG, "responseSuccessed " + result);
                            mHandler.sendEmptyMessage(MSG_PAY_SUCCESS);//更新订单列表
                        }

                        @Override
                        public void responseError(int code) {
                            mHttpRequestWithDlg.dismissDlg();
                            CommUtil.logE(TAG, "responseError " + code);
                            CommUtil.showToast(OrderPaymentActivity.this, R.string.order_payment_failed);

                        }

                        @Override
                        public void resolveDataError(Exception e) {
                            mHttpRequestWithDlg.dismissDlg();
                            CommUtil.logE(TAG, "resolveDataError");
                            CommUtil.showToast(OrderPaymentActivity.this, R.string.order_payment_failed);
                        }

                        @Override
                        public void noNetWorkError() {
                            mHttpRequestWithDlg.dismissDlg();
                            CommUtil.logE(TAG, "noNetWorkError");
                            CommUtil.showToast(OrderPaymentActivity.this, R.string.no_network);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(mReceiverWXPay);
    }

    @Override
    public void onClick(View view) {
        // Lets the NBS agent record the click before it is handled.
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.tvOrderHotLine://客服电话
                // ACTION_CALL places the call directly and needs the CALL_PHONE permission;
                // without it startActivity throws SecurityException.
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:400-555-0100"));
                startActivity(intent);
                break;
            case R.id.rtlyChangePayment://更改支付方式
                mPaySelectDlg.showDlg();
                break;
            case R.id.btnPayment:
                // For the TFT gateway this is the only way payment starts, since getExtra skips
                // it.
                payment(paymentParam);
                break;
            case R.id.btnOrderDetail://查看订单
                Intent itOrderdetail = new Intent(this, MyOrderDetailActivity.class);
                // This screen finishes after launching the detail view, so going back does not
                // return here.
                itOrderdetail.putExtra("entrance", true);
                itOrderdetail.putExtra("order_id", paymentParam.getOrderId());
                CommUtil.startActivity(OrderPaymentActivity.this, itOrderdetail);
                CommUtil.finishActivity(this);
                break;
            case R.id.btnKeepShopping:
                //首页
                BusProvider.getInstance().post(new GoShopingEvent());
                // After the GoShopingEvent, the order list and detail screens are removed by name,
                // so finishing here does not fall back onto them.
                removeActivityToTask("MyOrderActivity");
                removeActivityToTask("MyOrderDetailActivity");
                CommUtil.finishActivity(this);
                break;
            case R.id.btnGoShoppingCar:
                //购物车
                CommUtil.startActivity(this, new Intent(this, CartActivity.class));
                CommUtil.finishActivity(this);
                break;
            case R.id.tvBackLogin://返回
                CommUtil.finishActivity(OrderPaymentActivity.this);
                break;
        }
    }


    /**
     * 获取订单支付方式
     */
    public void getPayMent(boolean isCustomsClearance) {
        // Uses the base class's request object; unlike the other requests this is a GET with no
        // login check or progress dialog.
        mHttpRequest = getHttpRequest();
        Map<String, Object> params = new HashMap<>();
        params.put("isCustomsClearance", isCustomsClearance);
        mHttpRequest.getMethodRequest(CustomURL.GET_PAYMENT_MODE, params, new HttpRequest.ResponseListener() {
            // All failure callbacks are empty, so the dialog keeps whatever list it had, which is
            // empty on first load.
            @Override
            public void serviceError(int code) {
            }

            @Override
            public void responseSuccessed(String result) {
                // The Gson TypeToken keeps the generic element type so the results parse as
                // PayMethodSubInfo objects.
                BaseArrayData<PayMethodSubInfo> results = (BaseArrayData<PayMethodSubInfo>) JSONUtils.getObject(result, new TypeToken<BaseArrayData<PayMethodSubInfo>>() {
                }.getType());
                mPayMethodSubInfos = results.getResults();
                // Sorts by PayMethodSubInfo's natural order, and the sorted list becomes the
                // dialog's data.
                Collections.sort(mPayMethodSubInfos);   //排序
                mPaySelectDlg.setData(mPayMethodSubInfos);
            }

            @Override
            public void responseError(int code) {
            }

            @Override
            public void resolveDataError(Exception e) {
            }

            @Override
            public void noNetWorkError() {
            }
        });
    }
}
