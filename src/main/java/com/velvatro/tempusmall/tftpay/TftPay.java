/*
 * Hands an order to TempusPayHelper and reports the outcome as a toast. The constructor stores the
 * activity and toast container and creates the helper. pay checks the order id, then calls
 * applyPay with MERCHANTID and a callback. The callback forwards the status and message to
 * mHandler, which shows the toast on its own thread. Separately, getMerChant flattens a
 * MerChantInfo into an ampersand-joined key=value string.
 */
package com.velvatro.tempusmall.tftpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import cn.drabevo.tftpay.pluginlib.ITempusCallInfo;
import cn.drabevo.tftpay.pluginlib.TempusPayHelper;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.model.PaymentParam;
import com.velvatro.tempusmall.order.paymethod.TempusMallPayment;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.MyToast;

/**
 * <p>
 * 类描述 ：通付通支付通道
 * </p>
 */
public class TftPay extends TempusMallPayment {
	private static final String TAG = "TftPay";
	private TempusPayHelper mTempusPayHelper = null;
	
	/**
	 * 按支付回调状态提示结果，0为成功
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what is the callback status and msg.obj is its message. Status 0 gives a green
			// toast, -1 and 1 to 6 give an error toast, and any other status shows nothing. The
			// no-argument Handler binds to the looper of the thread that constructs TftPay.
			switch (msg.what) {
				case -1:
					MyToast.showToastError(mActivity, (String) msg.obj,mViewGroup);
					break;

				case 0:
					MyToast.showToastGreen(mActivity, (String) msg.obj,mViewGroup);
					break;

				case 1:
					MyToast.showToastError(mActivity, (String) msg.obj,mViewGroup);
					break;

				case 2:
					MyToast.showToastError(mActivity, (String) msg.obj,mViewGroup);
					break;

				case 3:
					MyToast.showToastError(mActivity, (String) msg.obj,mViewGroup);
					break;
				case 4:
					MyToast.showToastError(mActivity, (String) msg.obj,mViewGroup);
					break;
				case 5:
					MyToast.showToastError(mActivity, (String) msg.obj,mViewGroup);
					break;
				case 6:
					MyToast.showToastError(mActivity, (String) msg.obj,mViewGroup);
					break;
				default:
					break;
			}
		}
	};

	private Activity mActivity;

	public TftPay(Activity app, ViewGroup viewGroup) {
		super(app, viewGroup);
		mActivity = app;
		// Field initializers, including mViewGroup = null, run before this constructor body, so
		// the value assigned here is the one that stays.
		mViewGroup = viewGroup;
		/**
		 * 创建TempusPayHelper ，初始化集成支付
		 */
		mTempusPayHelper = new TempusPayHelper(mActivity);
	}

	private final String MERCHANTID = "YOUR_MERCHANT_ID";

	/**
	 * 组装MERCHANTINFO
	 *
	 * @param merchantInfo
	 * @return
	 */
	public String getMerChant(MerChantInfo merchantInfo) {
		// A null merchantInfo yields an empty string. Otherwise values are appended as they are,
		// so a test flag of 1 and pay type 1 start the result as merChantTest=1&merChantPaytype=1.
		StringBuffer sbuffer = new StringBuffer();
		if (merchantInfo != null) {
			// 是测试还是正式
			sbuffer.append(MerChantInfo.KEY_MERCHANTTEST).append("=").append(merchantInfo.getMerChantTest());
			// 充值/扣款/正常交易
			sbuffer.append("&").append(MerChantInfo.KEY_MERCHANTPAYTYPE).append("=").append(merchantInfo.getMerChantPaytype());
			// 姓名
			sbuffer.append("&").append(MerChantInfo.KEY_MERCHANTNAME).append("=").append(merchantInfo.getMerChantName());
			// 商户证件号码
			sbuffer.append("&").append(MerChantInfo.KEY_MERCHANTCERTINUMBER).append("=").append(merchantInfo.getMerChantCertiNumber());
			// 银行卡号
			sbuffer.append("&").append(MerChantInfo.KEY_MERCHANTBANKCARDNUMBER).append("=").append(merchantInfo.getMerChantBankCardNumber());
			// 当前商家的证件类型
			sbuffer.append("&").append(MerChantInfo.KEY_MERCHANTCARDTYPE).append("=").append(merchantInfo.getMerChantCardType());
			sbuffer.append("&").append(MerChantInfo.KEY_MERCHANTCARDENNAME).append("=").append(merchantInfo.getMerChantCardEnName());
			// 商家业务类型
			sbuffer.append("&").append(MerChantInfo.KEY_MERCHANTBUSTYPE).append("=").append(merchantInfo.getMerChantBusType());
			// 帐户信息
			sbuffer.append("&").append(MerChantInfo.KEY_MERCHANTUSERINFO).append("=").append(merchantInfo.getMerChantUserInfo());
		}
		return sbuffer.toString();
	}

	public void onResume() {
		if (mTempusPayHelper != null) {
			// Delegates to restartPay on the helper created in the constructor.
			mTempusPayHelper.restartPay();
		}
	}

	private ViewGroup mViewGroup = null;

	/**
	 * 通付通支付
	 * @param paymentParam
	 */
	@Override
	public TempusMallPayment pay(final PaymentParam paymentParam) {
		// This line reads the title, order id and price, so a null paymentParam throws here before
		// any check.
		CommUtil.logE(TAG,paymentParam.getTitle() + "，orderId" + paymentParam.getOrderId() + "，price，" + paymentParam.getPrice());
		/**
		 * 订单ID为空时提示添加地址
		 */
		if (TextUtils.isEmpty(paymentParam.getOrderId())) {
			// An empty or null order id stops the payment and shows the btn_add_address string as
			// an error toast instead.
			MyToast.showToastError(mActivity, R.string.btn_add_address, mViewGroup);
		} else {
			if (mTempusPayHelper != null) {
				mTempusPayHelper.applyPay(
						MERCHANTID,
						paymentParam.getOrderId(),
						null,
						null,
						new ITempusCallInfo() {
							@Override
							public void callInfo(int status, String message, String callbackparameters) {
								CommUtil.logD(TAG,"status:" + status + ",message=" + message + ",callbackparameters=" + callbackparameters);
								// The status becomes msg.what and the message becomes msg.obj, so
								// the toast is shown from mHandler's thread rather than the
								// helper's calling thread.
								mHandler.obtainMessage(status, message).sendToTarget();
							}
						});
			}
		}
		// Returns this in both branches, whether or not a payment was started.
		return this;
	}
}
