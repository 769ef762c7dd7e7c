/*
 * Collects a refund note for one order passed in through the intent and posts a refund request.
 * Pressing btnSend validates the note, then the request is built inside an AccessTokenControl
 * callback and sent through a dialog-backed HttpRequest. On success the dialog closes and a
 * message to mHandler posts an OrderChangeEvent, shows a toast and closes the screen. Each failure
 * callback only closes the dialog and logs, leaving the user on the form.
 */
package com.velvatro.tempusmall.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.controller.AccessTokenControl;
import com.velvatro.tempusmall.model.MyOrderResutItem;
import com.velvatro.tempusmall.model.UserInfo;
import com.velvatro.tempusmall.otto.BusProvider;
import com.velvatro.tempusmall.otto.OrderChangeEvent;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.model.AccessToken;
import com.zennolio.tool.model.ICheckApi;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.MyToast;
import com.zennolio.tool.util.PageHead;

import java.util.HashMap;
import java.util.Map;

public class OrderBackMoneyActivity extends BaseActivity {
    private static final String TAG = "OrderBackMoneyActivity";
    private EditText etCommentContent;//退款说明
    /**
     * Order to refund, read from the "order_item" extra; its id and total feed the request and the
     * success event.
     */
    private MyOrderResutItem myOrderDetailInfo;
    /**
     * The what value mHandler acts on after a successful response.
     */
    private final static int MSG_CODE_TUIKUAN_SUCCESS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_back_money);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void getExtra() {
        // Null when the extra is absent.
        myOrderDetailInfo = (MyOrderResutItem) getIntent().getSerializableExtra("order_item");
    }

    @Override
    public void findView() {
        etCommentContent = (EditText) findViewById(R.id.etCommentContent); // 退款说明
    }

    @Override
    public void setListener() {
        // btnSend is the only view wired to mCKListener.
        findViewById(R.id.btnSend).setOnClickListener(mCKListener);
    }

    @Override
    public void init() {
        initData();
        initTitle();
    }

    void initData() {
        if (myOrderDetailInfo != null) {

        }

    }

    void orderPaymentRefund() {
        // Emptiness and the 140 limit are both tested on the trimmed text. For example,
        // 145 characters with 10 trailing spaces trim to 135 and are accepted.
        if (TextUtils.isEmpty(etCommentContent.getText().toString().trim())) {
            MyToast.showToastError(this, getString(R.string.order_back_money_why), (LinearLayout) findViewById(R.id.llyt_alert));
            return;
        } else if (etCommentContent.getText().toString().trim().length() > 140) {
            CommUtil.showToast(this, R.string.order_back_des_too_long);
            return;
        }
        // Created before the token step so every response callback below can dismiss its dialog.
        mHttpRequestWithDlg = getHttpRequest("");
        String url = CustomURL.MEMBER_MYORDERS_REFUND;
        // The parameters are built and the POST is sent only when checkApi runs with a token.
        new AccessTokenControl(this, new ICheckApi() {
            @Override
            public void checkApi(AccessToken accessToken) {
                Map<String, Object> parmMap = new HashMap<String, Object>();
                UserInfo userInfo = MyApplication.sUserInfo;
                // Without a logged-in user the request still goes out, with an empty userId.
                if (userInfo != null) {
                    parmMap.put("userId", userInfo.getAuthenUserId());
                } else {
                    parmMap.put("userId", "");
                    CommUtil.logV(TAG, "Not logged in");
                }
                parmMap.put("orderId", myOrderDetailInfo.getOrderId());
                // refundType is always "2" on this screen.
                parmMap.put("refundType", "2");
                // The note is read again at send time, trimmed the same way as in the checks
                // above.
                parmMap.put("remark", etCommentContent.getText().toString().trim());
                // The amount is the order's whole total, not a value the user enters.
                parmMap.put("amount", myOrderDetailInfo.getTotal());
                mHttpRequestWithDlg.postHttpRequest(url, parmMap, new HttpRequest.ResponseListener() {

                    @Override
                    public void serviceError(int errorCode) {
                        mHttpRequestWithDlg.dismissDlg();
                        CommUtil.logE(TAG, "serviceError " + errorCode);
                    }

                    @Override
                    public void responseSuccessed(String jsonData) {
                        CommUtil.logD(TAG, "responseSuccessed " + jsonData);
                        mHttpRequestWithDlg.dismissDlg();
                        // Success is finished through mHandler; the handler is created with the
                        // activity on the main thread, so its work runs there.
                        mHandler.sendEmptyMessage(MSG_CODE_TUIKUAN_SUCCESS);
                    }

                    @Override
                    public void responseError(int errorCode) {
                        CommUtil.logE(TAG, "responseError " + errorCode);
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

    private View.OnClickListener mCKListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            switch (v.getId()) {
                case R.id.btnSend:
                    orderPaymentRefund();
                    break;
            }
        }
    };
    private HttpRequest.ResponseListener mRsponseListener = new HttpRequest.ResponseListener() {

        @Override
        public void serviceError(int errorCode) {
            mHttpRequestWithDlg.dismissDlg();
        }

        @Override
        public void responseSuccessed(String jsonData) {
            mHttpRequestWithDlg.dismissDlg();

        }

        @Override
        public void responseError(int errorCode) {
            mHttpRequestWithDlg.dismissDlg();
        }

        @Override
        public void resolveDataError(Exception e) {
            mHttpRequestWithDlg.dismissDlg();
        }

        @Override
        public void noNetWorkError() {
            mHttpRequestWithDlg.dismissDlg();
        }
    };

    private void initTitle() {
        mPageHead = getPageHead(this, new PageHead.OnPageHeadClickListener() {

            @Override
            public void onRightClick() {

            }

        });
        mPageHead.setTitleText(getString(R.string.order_refund));
    }


    @Override
    public Map<String, Object> getRequestMap(TypeNum type) {
        return null;
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_TUIKUAN_SUCCESS:
                    // Status 6 is sent as a Normal change: MyOrderActivity sets the row's status
                    // to 6 if it is showing page 0, and removes the row on any other page.
                    BusProvider.getInstance().post(new OrderChangeEvent(OrderChangeEvent.OrderChangeType.Normal, myOrderDetailInfo.getOrderId(), 6));
                    CommUtil.showToast(OrderBackMoneyActivity.this, R.string.order_back_money_success);
                    CommUtil.finishActivity(OrderBackMoneyActivity.this);
                    break;
            }
        }
    };
}
