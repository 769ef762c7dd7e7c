/*
 * Phone-number step of the forgot-password flow: sending the number asks the server for an SMS
 * code, and the decrypted reply is kept on ForgetPwdActivity for later comparison. Pressing Send
 * stores the phone on the activity, waits for an access token, starts a 60-second countdown on the
 * button and posts the request. Pressing Next checks that a code was received, that the typed
 * phone and code are filled in, and that the typed code equals the stored one, before asking the
 * activity to show the reset page. The countdown runs on a java.util.Timer whose ticks are passed
 * to mHandler, which updates the button.
 */
package com.velvatro.tempusmall.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.controller.AccessTokenControl;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.BaseFragment;
import com.zennolio.tool.httputil.DES;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.httputil.HttpRequestWithDlg;
import com.zennolio.tool.model.AccessToken;
import com.zennolio.tool.model.ICheckApi;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.MyToast;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码-输入手机号码页面
 *
 */
@SuppressLint("HandlerLeak")
public class FoundAccountFragment extends BaseFragment implements
		View.OnClickListener {

	private View vMain;

	private EditText etFoundAccountPhone;

	private EditText etFoundAccountVerCode;

	private Button btnSendCode;

	private Button btnNext;

	private static final String TAG = "FoundAccountFragment";

	private HttpRequestWithDlg mHttpRequestWithDlg = null;

	private TimerTask mTimerTask = null;

	/** 计时器 */
	private Timer mTimer = null;

	/** 倒计时秒数 */
	private int mDurTime = 0;

	/** 倒计时消息 */
	private static final int MSG_TIMER = 0x101;

	/**
	 * Timer ticks arrive here as MSG_TIMER messages. Starting from 60, the first tick (sent at
	 * once) shows 59. After the sixtieth tick shows 0, the next one finds mDurTime below 1 and
	 * cancels the timer, so the countdown lasts about sixty seconds.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIMER:
				CommUtil.logD(TAG, "mDurTime=" + mDurTime);
				if (mDurTime < 1) {
					cancelTimer();
				} else {
					mDurTime--;
					/** 正在发送 */
					btnSendCode.setText(String.format(btnSendCode.getResources().getString(
							R.string.register_restart_send_djs), mDurTime));
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vMain = inflater.inflate(R.layout.fragment_found_account, container,
				false);
		super.onCreateView(inflater, container, savedInstanceState);
		return vMain;
	}

	@Override
	public void show() {

	}

	private void initTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					// Runs on the Timer's own thread, so it only posts a message; the button text
					// is then changed by mHandler on the thread it was created with.
					mHandler.sendEmptyMessage(MSG_TIMER);
				}
			};
		}
		mDurTime = 60;
		// The first run is immediate, then one run follows every 1000 ms.
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	/**
	 * 取消计时器
	 */
	private void cancelTimer() {
		// Both fields are nulled because a cancelled Timer or TimerTask cannot be scheduled again;
		// the next initTimer then builds fresh ones.
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		btnSendCode.setText(R.string.register_restart_send);
	}

	@Override
	public void findView() {
		etFoundAccountPhone = (EditText) vMain
				.findViewById(R.id.etFoundAccountPhone);
		etFoundAccountVerCode = (EditText) vMain
				.findViewById(R.id.etFoundAccountVerCode);
		btnSendCode = (Button) vMain.findViewById(R.id.btnSendCode);
		btnNext = (Button) vMain.findViewById(R.id.btnNext);
	}

	@Override
	public void init() {
		mHttpRequestWithDlg = ((ForgetPwdActivity) getActivity())
				.getHttpRequest("");
	}

	@Override
	public void setListener() {
		btnNext.setOnClickListener(this);
		btnSendCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btnSendCode:
			sendCode();
			break;
		case R.id.btnNext:
			// The activity's code is only set when a send-code reply has been decrypted, so an
			// empty value means no code has arrived yet.
			if (!TextUtils.isEmpty(((ForgetPwdActivity) getActivity())
					.getVerCode())) {
				sendNext();
			} else {
				CommUtil.showToast(getActivity(), R.string.tip_not_send_code);
			}
			break;
		}
	}

	private void sendNext() {
		String phone = etFoundAccountPhone.getText().toString().trim();
		// Same check as in sendCode: a trimmed entry shorter than 11 characters is rejected.
		if (TextUtils.isEmpty(phone) || phone.length() < 11) {
			MyToast.showToastDefault(getActivity(), R.string.phone_error_1);
		} else {
			String verCode = etFoundAccountVerCode.getText().toString().trim();
			if (TextUtils.isEmpty(verCode)) {
				MyToast.showToastDefault(getActivity(),
						R.string.phone_error_empty);
			} else {
				// Compares the typed code with the decrypted one stored by sendCode; only an exact
				// match moves on to the reset-password fragment.
				if (!((ForgetPwdActivity) getActivity()).getVerCode().equals(
						verCode)) {
					// 验证码不正确
					CommUtil.showToast(getActivity(), R.string.phone_error_2);
				} else {
					((ForgetPwdActivity) getActivity()).initSetPwd();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown so that no further ticks reach the handler after the fragment is
		// destroyed.
		cancelTimer();
	}

	/**
	 * 发送验证码
	 */
	private void sendCode() {
		final String phone = etFoundAccountPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phone) || phone.length() < 11) {
			MyToast.showToastDefault(getActivity(), R.string.phone_error_1);
		} else {
			((ForgetPwdActivity) getActivity()).setPhone(phone);
			new AccessTokenControl(getActivity(), new ICheckApi() {

				@Override
				public void checkApi(final AccessToken accessToken) {
					// The countdown starts as soon as the token arrives, before the server
					// answers, and keeps running whichever response callback fires.
					initTimer();
					Map<String, Object> params = new HashMap<String, Object>(1);
					params.put("mobile", phone);
					params.put("accessToken", accessToken.getAccessToken());
					params.put("ctype", "2");

					mHttpRequestWithDlg.postHttpRequest(
							CustomURL.POST_API_ACCOUNT_SENDSMSCODE, params,
							new HttpRequest.ResponseListener() {

								@Override
								public void serviceError(int code) {
									mHttpRequestWithDlg.dismissDlg();
								}

								@Override
								public void responseSuccessed(String result) {
									mHttpRequestWithDlg.dismissDlg();
									try {
										if (!TextUtils.isEmpty(result)) {
											// The reply is decrypted with the session key and
											// secret of the same token the request carried, and
											// the plain text is taken as the verification code. If
											// decryption throws, the catch below only logs it and
											// the stored code is left as it was.
											String jiemi_resutlt = DES
													.decryptDES(
															accessToken
																	.getSessionKey(),
															9,
															result,
															accessToken
																	.getSessionSecret(),
															17);
											CommUtil.logD(TAG,
													"des decryptDES result received");
											((ForgetPwdActivity) getActivity())
													.setVerCode(jiemi_resutlt);
										}
									} catch (Exception e) {
										CommUtil.logE(TAG, e.toString());
										e.printStackTrace();
									}
								}

								@Override
								public void responseError(int code) {
									mHttpRequestWithDlg.dismissDlg();
								}

								@Override
								public void resolveDataError(Exception error) {
									mHttpRequestWithDlg.dismissDlg();
								}

								@Override
								public void noNetWorkError() {
									mHttpRequestWithDlg.dismissDlg();
								}
							});
				}
			});
		}
	}
}
