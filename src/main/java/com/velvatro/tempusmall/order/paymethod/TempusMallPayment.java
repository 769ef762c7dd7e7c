/*
 * Abstract base for payment methods: it holds the activity and view group passed in, plus an
 * optional callback, and each subclass performs the actual payment in pay.
 */
package com.velvatro.tempusmall.order.paymethod;

import android.app.Activity;
import android.view.ViewGroup;

import com.velvatro.tempusmall.model.PaymentParam;

/**
 * Payment抽象基类
 */
public abstract class TempusMallPayment {

    public static final int PAYMENT_ALIPAY_ID = 6;
    public static final int PAYMENT_WXPAY_ID = 7;
    public static final int PAYMENT_TFTPAY_ID = 8;
    public static final int PAYMENT_WXPAY_ID_1 = -2;

    protected Activity mActivity = null;
    protected ViewGroup mViewGroup = null;
    protected IPaymenCallBack callBack;

    public TempusMallPayment(Activity activity, ViewGroup viewGroup) {
        mActivity = activity;
        mViewGroup = viewGroup;
    }

    /**
     * 实现类需完成具体的支付工作，例如支付宝支付等。
     */
    public abstract TempusMallPayment pay(PaymentParam paymentParam);

    public IPaymenCallBack getCallBack() {
        return callBack;
    }

    /**
     * Returns this, so a caller can chain setCallBack(cb).pay(param); until it is set, callBack is
     * null.
     */
    public TempusMallPayment setCallBack(IPaymenCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    /**
     * Result channel for a payment: onSuccess with the order, payment and cart ids, onFailured
     * with a message, onCheckIng with status text.
     */
    public interface IPaymenCallBack {
        public void onSuccess(String orderId, String paymentId, String shoppingcartId);

        public void onFailured(String errMsg);

        public void onCheckIng(String errInfo);
    }

}
