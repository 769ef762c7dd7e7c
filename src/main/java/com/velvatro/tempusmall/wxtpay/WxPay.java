/*
 * Runs a WeChat app payment for an order. pay() starts WeixinControl, which fetches an access
 * token and posts the order to the prepay endpoint. After a second token fetch, the response's
 * signature is checked against one rebuilt with the session secret. On a match, genPayReq fills
 * the shared req from resultunifiedorder and signs it with the merchant key. The request is then
 * sent to WeChat and callBack receives the trade number.
 */
package com.velvatro.tempusmall.wxtpay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.controller.AccessTokenControl;
import com.velvatro.tempusmall.model.PaymentParam;
import com.velvatro.tempusmall.model.UserInfo;
import com.velvatro.tempusmall.order.paymethod.TempusMallPayment;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.httputil.HttpRequestWithDlg;
import com.zennolio.tool.model.AccessToken;
import com.zennolio.tool.model.ICheckApi;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.MyToast;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WxPay extends TempusMallPayment{
	private static final String TAG = "MicroMsg.SDKSample.PayActivity";

	/**
	 * Holds the prepay_id from the last prepay response; it is written in the response handler
	 * before genPayReq reads it, so one instance keeps only the latest order's ID.
	 */
	private Map<String,String> resultunifiedorder;
	private HttpRequestWithDlg mHttpRequestWithDlg = null;

	private PayReq req;
	private final IWXAPI msgApi;

	/**
	 * Accumulates the sign string and sign of every request built here; it is only appended to,
	 * never cleared or read.
	 */
	private StringBuffer sb = new StringBuffer();
	
	public WxPay(Activity activity, ViewGroup paylayout) {
		super(activity, paylayout);
		resultunifiedorder=new HashMap<String,String>(1);
		mHttpRequestWithDlg = new HttpRequestWithDlg(mActivity);
		mHttpRequestWithDlg.setDlgText(R.string.getting_prepayid);
		req = new PayReq();
		msgApi = WXAPIFactory.createWXAPI(activity, null);
	}
	@Override
	public TempusMallPayment pay(PaymentParam param) {
		// The WeixinControl constructor starts the whole asynchronous flow; pay returns at once,
		// before any prepay ID exists, and results reach the caller only through callBack.
		new WeixinControl(param);
		return this;
	}
	/**
	 * 获取签名
	 */
	private String getSignature(String orderid,String tradeno,String prepayid,String timestamp,String nonestr,AccessToken accessToken){
		// Values are concatenated with no separators in the order orderid, tradeno, prepayid,
		// timestamp, nonestr, session secret, then digested and lowercased; on any exception it
		// logs and returns an empty string.
		String sign="";
		try{
			StringBuffer sbf=new StringBuffer();
			sbf.append(orderid).append(tradeno);
			sbf.append(prepayid).append(timestamp);
			sbf.append(nonestr).append(accessToken.getSessionSecret());
			sign=MD5.getMessageDigest(sbf.toString().getBytes()).toLowerCase();
			CommUtil.logD(TAG,"sign="+sign);
		}catch(Exception e){
			CommUtil.logE(TAG,""+e);
		}
		return sign;
	}
	private class WeixinControl{

		public  WeixinControl(final PaymentParam param){
			getPreId(param);
		}
		/**
		 * 获取预支付prepayid
		 */
		private void getPreId(final PaymentParam param){
			new AccessTokenControl(mActivity,new ICheckApi(){

				@Override
				public void checkApi(AccessToken accessToken) {
					UserInfo userInfo = MyApplication.sUserInfo;
					// Without a logged-in user no request is posted and the caller is not
					// notified.
					if(null != userInfo){
						Map<String, Object> parameters = new HashMap<String, Object>();
						parameters.put("orderId", param.getOrderId());
						parameters.put("paymentTypeId", param.getPayTypeId());
						parameters.put("paymentTypeName", param.getPaymentTypeName());
						parameters.put("tradeAmount", param.getPrice());
						// tradeNo is sent as the order ID too, so both fields carry the same
						// value.
						parameters.put("tradeNo", param.getOrderId());
						parameters.put("userId", userInfo.getAuthenUserId());
						parameters.put("accessToken", accessToken.getAccessToken());
						mHttpRequestWithDlg.postHttpRequest(CustomURL.API_ORDER_PREPAY,
								parameters, mResponseListener);
					}
				}
				
			});
		}
		
		HttpRequest.ResponseListener mResponseListener = new HttpRequest.ResponseListener() {

			// This and the other failure callbacks close the dialog and only log; callBack is not
			// told.
			@Override
			public void serviceError(int errorCode) {
				mHttpRequestWithDlg.dismissDlg();
				CommUtil.logD(TAG,"serviceError("+errorCode+")");
			}

			@Override
			public void responseSuccessed(final String result) {
				mHttpRequestWithDlg.dismissDlg();
				CommUtil.logD(TAG,"responseSuccessed("+result+")");
				try {
					// The token is fetched again here because the signature check needs its
					// session secret.
					new AccessTokenControl(mActivity,new ICheckApi(){

						@Override
						public void checkApi(AccessToken accessToken) {
							try {
								JSONObject jsonObj = NBSJSONObjectInstrumentation.init(result);
								// Stored before the signature check, so a rejected response still
								// replaces the previous prepay ID.
								resultunifiedorder.put("prepay_id", jsonObj.getString("prepay_id"));
								String orderid = jsonObj.getString("order_id");
								String tradeno=jsonObj.getString("out_trade_no");
								String prepayid=jsonObj.getString("prepay_id");
								String timestamp=jsonObj.getString("timestamp"); //数值时间戳
								String nonestr=jsonObj.getString("noncestr"); //随机字串
								String sign=jsonObj.getString("sign");
								String localsign=getSignature(orderid, tradeno, prepayid, timestamp, nonestr, accessToken);
								CommUtil.logD(TAG,"sign="+sign);
								CommUtil.logD(TAG,"localSign="+localsign);
								// Only a matching signature proceeds; genPayReq must run before
								// sendReq because it fills req.
								if(sign.equals(localsign)){
									genPayReq();
									msgApi.registerApp(Constants.APP_ID);
									msgApi.sendReq(req);
									// The caller is told to start checking payment status only
									// when a callBack is set and the response gave a non-empty
									// trade number.
									if(null!=callBack && !TextUtils.isEmpty(tradeno)) {
										callBack.onCheckIng(tradeno);
									}
								}else{
									MyToast.showToastDefault(mActivity, R.string.sign_fail_error);
								}
							} catch (JSONException e) {
								CommUtil.logE(TAG,""+e);
								MyToast.showToastDefault(mActivity, R.string.error_resolve_data);
							}
						}
						
					});
				} catch (Exception e) {
					CommUtil.logE(TAG,"responseSuccessed:"+e);
				}
			}

			@Override
			public void responseError(int errorCode) {
				mHttpRequestWithDlg.dismissDlg();
				CommUtil.logD(TAG,"responseError("+errorCode+")");
			}

			@Override
			public void resolveDataError(Exception e) {
				mHttpRequestWithDlg.dismissDlg();
				CommUtil.logE(TAG,"resolveDataError("+e+")");
			}

			@Override
			public void noNetWorkError() {
				mHttpRequestWithDlg.dismissDlg();
				CommUtil.logE(TAG,"noNetWorkError()");
			}
		};
	};
	
	private void genPayReq() {

		req.appId = Constants.APP_ID;
		req.partnerId = Constants.MCH_ID;
		req.prepayId = resultunifiedorder.get("prepay_id");
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(genTimeStamp());

		// Pairs are added in ascending key order, and genAppSign keeps list order, so this is the
		// order in the signed string.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		req.sign = genAppSign(signParams);

		sb.append("sign\n"+req.sign+"\n\n");
		
		CommUtil.logE(TAG, signParams.toString());

	}

	/**
	 * Joins pairs as name=value& and appends key=API_KEY, e.g.
	 * appid=A&noncestr=N&package=Sign=WXPay&partnerid=P&prepayid=X&timestamp=T&key=K, then digests
	 * it and uppercases the result, unlike the lowercase check in getSignature.
	 */
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(Constants.API_KEY);

		this.sb.append("sign str\n"+sb.toString()+"\n\n");
		String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		CommUtil.logE(TAG, appSign);
		return appSign;
	}
	/**
	 * Digests a random integer from 0 to 9999, so 42 gives the digest of "42"; only 10000 distinct
	 * nonces are possible.
	 */
	private String genNonceStr() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}

	/**
	 * Seconds, not milliseconds: 1700000000123 ms becomes 1700000000.
	 */
	private long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

}
