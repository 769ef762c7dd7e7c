/*
 * Sends the add-to-cart POST for AddCartSelectActivity and reports success back through the
 * activity's handler. The request helper is taken from the activity once, at construction, and
 * reused. Every response callback closes the progress dialog, but only success sends a message, so
 * failures are only logged.
 */
package com.velvatro.tempusmall.category;

import android.os.Handler;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.model.UserInfo;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.httputil.HttpRequestWithDlg;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;

import java.util.HashMap;
import java.util.Map;

public class AddCartSelectController {

	private static final String TAG = "AddCartSelectController";
	private AddCartSelectActivity mActivity;
	/**
	 * Starts at 1, and subBuyNum stops at 1, so 2 becomes 1 and 1 stays 1.
	 */
	private int mBuyNum = 1;
	private Handler mHandler;
	private HttpRequestWithDlg mHttpRequestWithDlg;

	public AddCartSelectController(AddCartSelectActivity activity,Handler handler) {
		this.mActivity = activity;
		this.mHandler = handler;
		init();
	}

	private void init() {
		// One dialog-backed request helper is shared by every call this controller makes.
		this.mHttpRequestWithDlg = mActivity.getHttpRequest(null);
	}

	public void subBuyNum() {
		if (mBuyNum > 1) {
			mBuyNum--;
		}
	}

	public int getBuyNum() {
		return mBuyNum;
	}

	public void requestAddCart(String productId,int buyNum, String skuItem) {
		Map<String, Object> params = new HashMap<String, Object>();
		final UserInfo userInfo = MyApplication.sUserInfo;
		params.put("productId", productId);
		params.put("quantity", buyNum);
		params.put("skuId", skuItem);
		// Without a logged-in user the request is still sent, with an empty userId.
		if (userInfo != null) {
			params.put("userId", userInfo.getAuthenUserId());
		} else {
			params.put("userId", "");
			CommUtil.logV(TAG, "Not logged in");
		}
		mHttpRequestWithDlg.PostMethodRequest(CustomURL.POST_ADD_TO_CART, params,
				new HttpRequest.ResponseListener() {

					@Override
					public void serviceError(int errCode) {
						// Each callback dismisses the dialog first, so it closes on every outcome.
						mHttpRequestWithDlg.dismissDlg();
						CommUtil.logE(TAG, "serviceError " + errCode);
					}

					@Override
					public void responseSuccessed(String bm_json) {
						mHttpRequestWithDlg.dismissDlg();
						CommUtil.logV(TAG, "responseSuccessed " + bm_json);
						// Only the message code is sent, and the response body is logged, not
						// parsed.
						mHandler.sendEmptyMessage(AddCartSelectActivity.MSG_CODE_ADD_CART_SUCC);
					}

					@Override
					public void responseError(int errCode) {
						mHttpRequestWithDlg.dismissDlg();
						CommUtil.logE(TAG, "responseError " + errCode);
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

}
