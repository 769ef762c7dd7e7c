/*
 * Phone-number step of registration: it validates the typed number and requests an SMS code with
 * the access token fetched in init. On a decrypted reply it hands the phone and code to
 * RegisterActivity, which moves on to the code-entry page. The user-agreement row opens a local
 * HTML asset in WebViewActivity.
 */
package com.velvatro.tempusmall.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.WebViewActivity;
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

/**
 * 输入手机号码界面
 *
 */
public class InPutPhoneFragment extends BaseFragment implements View.OnClickListener {

	private EditText etRegisterPhone;

	private Button btnSendSMS;

	private LinearLayout llUserAgreement;

	private View vMain;

	private static final String TAG = "InPutPhoneFragment";

	/**
	 * Set by the AccessTokenControl callback started in init; getVerCode and its response handler
	 * read it directly, so a token must have arrived before Send is pressed.
	 */
	private AccessToken mAccessToken = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vMain = inflater.inflate(R.layout.fragment_register_input_mobile,
				container, false);
		super.onCreateView(inflater, container, savedInstanceState);
		return vMain;
	}

	@Override
	public void findView() {
		etRegisterPhone = (EditText) vMain.findViewById(R.id.etRegisterPhone);
		btnSendSMS = (Button) vMain.findViewById(R.id.btnSendSMS);
		llUserAgreement = (LinearLayout) vMain
				.findViewById(R.id.llUserAgreement);
	}

	@Override
	public void init() {
		new AccessTokenControl(getActivity(), new ICheckApi() {

			@Override
			public void checkApi(AccessToken accessToken) {
				mAccessToken = accessToken;
			}
		});
	}

	@Override
	public void setListener() {
		btnSendSMS.setOnClickListener(this);
		llUserAgreement.setOnClickListener(this);
	}

	@Override
	public void show() {
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.btnSendSMS:
			getVerCode();
			break;
		case R.id.llUserAgreement:
			intent = new Intent(getActivity(), WebViewActivity.class);
			// WebViewActivity receives the page address under the "url" extra; here it is a file
			// bundled in the app's assets.
			intent.putExtra("url", "file:///android_asset/user_agreement.html");
			CommUtil.startActivity(getActivity(), intent);
			break;
		}
	}

	/**
	 * Phone and code are stored on the activity before verfityCode replaces this fragment, and
	 * then the soft keyboard is hidden.
	 */
	private void jumpVerfityCode(String phone, String verCode) {
		// 填写手机号码成功，进入验证码界面
		((RegisterActivity) getActivity()).setPhone(phone);
		((RegisterActivity) getActivity()).setVerCode(verCode);
		((RegisterActivity) getActivity()).verfityCode();
		CommUtil.hideSoftInput(getActivity());
	}

	private void getVerCode() {
		final String phone = etRegisterPhone.getText().toString().trim();
		// A trimmed entry shorter than 11 characters, including an empty one, is rejected with a
		// toast and no request is made.
		if (TextUtils.isEmpty(phone) || phone.length() < 11) {
			MyToast.showToastDefault(getActivity(), R.string.phone_error_1);
		} else {
			final HttpRequestWithDlg httpRequestWithDlg = ((RegisterActivity) getActivity())
					.getHttpRequest("");
			Map<String, Object> params = new HashMap<String, Object>(1);
			params.put("mobile", phone);
			params.put("accessToken", mAccessToken.getAccessToken());
			// ctype is "1" here, while the forgot-password screen sends "2" to the same endpoint.
			params.put("ctype", "1");
			httpRequestWithDlg.postHttpRequest(CustomURL.POST_API_ACCOUNT_SENDSMSCODE,
					params, new HttpRequest.ResponseListener() {

						@Override
						public void serviceError(int code) {
							// Each failure callback only closes the progress dialog; no message is
							// shown and the user stays on this page to try again.
							httpRequestWithDlg.dismissDlg();
						}

						@Override
						public void responseSuccessed(String result) {
							httpRequestWithDlg.dismissDlg();
							try {
								if (!TextUtils.isEmpty(result)) {
									// Decrypts the reply with the token's session key and secret.
									// An empty result skips this step, and a decryption error is
									// only logged, so in both cases the page stays as it is.
									String jiemi_result = DES.decryptDES(
											mAccessToken.getSessionKey(), 9,
											result,
											mAccessToken.getSessionSecret(), 17);
									CommUtil.logD(TAG, "decryptDES result received");
									jumpVerfityCode(phone, jiemi_result);
								}
							} catch (Exception e) {
								CommUtil.logE(TAG, e.toString());
								e.printStackTrace();
							}
						}

						@Override
						public void responseError(int code) {
							httpRequestWithDlg.dismissDlg();
						}

						@Override
						public void resolveDataError(Exception error) {
							httpRequestWithDlg.dismissDlg();
						}

						@Override
						public void noNetWorkError() {
							httpRequestWithDlg.dismissDlg();
						}
					});

		}
	}
}
