/*
 * Serves as the login screen and also as the WeChat SDK callback target, so one activity handles
 * password, QQ and WeChat login. Password login first gets an AccessToken through
 * AccessTokenControl, then posts the DES-encrypted username and password. QQ and WeChat login each
 * fetch the third-party profile and post it to the bind endpoint. All three success paths end the
 * same way: the returned UserInfo is stored on the application, LoginEvent and MessageCountInfo
 * are posted on the bus, RESULT_OK is set, the activity finishes and push registration starts
 * under the user's authen id. WeChat results arrive through handleIntent, called in init and again
 * in onNewIntent, which routes them to onResp.
 */
package com.velvatro.tempusmall.wxapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.controller.AccessTokenControl;
import com.velvatro.tempusmall.controller.QQLoginMsgControl;
import com.velvatro.tempusmall.controller.WeixinLoginControl;
import com.velvatro.tempusmall.login.ForgetPwdActivity;
import com.velvatro.tempusmall.login.RegisterActivity;
import com.velvatro.tempusmall.message.MessageCountInfo;
import com.velvatro.tempusmall.model.QQUserinfo;
import com.velvatro.tempusmall.model.UserInfo;
import com.velvatro.tempusmall.otto.BusProvider;
import com.velvatro.tempusmall.otto.LoginEvent;
import com.velvatro.tempusmall.views.MyScrollView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.httputil.DES;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.model.AccessToken;
import com.zennolio.tool.model.ICheckApi;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.MyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录界面 .  有用户名密码输入框 ,登陆按钮,密码显示按钮,忘记密码链接,注册,以及微信、QQ第三方登陆方式;
 * 功能流程: 登陆验证身份,验证成功后关闭登录界面并注册信鸽推送;
 */
@SuppressLint("ClickableViewAccessibility")
public class WXEntryActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {
	private MyScrollView svScrollView;
	private EditText etUserName;
	private EditText etPwd;
	private ImageView ivSeePwd;
	private Button btnLogin;
	private ImageView ivWx;
	private ImageView ivQq;

	/**
	 * True while the password is shown as plain text; starts false, meaning masked, and is flipped
	 * after each tap on ivSeePwd.
	 */
	private boolean mDisplayFlag = false;
	/**
	 * Set by the AccessTokenControl callback before the login request is built; getRequestMap
	 * reads its token, session key and session secret, so it must be set before that method runs.
	 */
	private AccessToken mAccessToken = null;
	/**
	 * Created in initWeixin; used to send the auth request and to route incoming intents to onReq
	 * or onResp.
	 */
	private IWXAPI mWeixin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place when the base class's
		// onCreate runs.
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void getExtra() {
		
	}

	@Override
	public void findView() {
		svScrollView = (MyScrollView) findViewById(R.id.svScrollView);
		etUserName = (EditText) findViewById(R.id.etUserName);
		etPwd = (EditText) findViewById(R.id.etPwd);
		ivSeePwd = (ImageView) findViewById(R.id.ivSeePwd);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		ivWx = (ImageView) findViewById(R.id.ivWx);
		ivQq = (ImageView) findViewById(R.id.ivQq);
	}
	
	@Override
	public void init() {
		initTitle();
		// Dialog-backed request helper shared by password login and both bind requests; each
		// response callback below dismisses its dialog.
		mHttpRequestWithDlg = getHttpRequest("");

		initWeixin();
	}

	private void initWeixin() {
		mWeixin = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		// Passing the launching intent lets an intent that carries a WeChat response be dispatched
		// to this handler on creation; onNewIntent covers the case where this instance is reused.
		mWeixin.handleIntent(getIntent(), this);
		mWeixin.registerApp("YOUR_WX_APP_ID");
	}

	private void initTitle() {
		mPageHead = getPageHead(this, null);
		mPageHead.setTitleText(R.string.title_login);
	}

	/**
	 *检查所输入的用户名密码是否为空,不为空则请求登录
	 */
	private void checkLoginMsg() {

		String userName = etUserName.getText().toString().trim();
		String password = etPwd.getText().toString().trim();

		// Both fields are trimmed, so input of only spaces counts as empty; the username is
		// checked first, so at most one error toast shows per tap.
		if (TextUtils.isEmpty(userName)) {
			MyToast.showToastDefault(this, R.string.error_username_null);
		} else if (TextUtils.isEmpty(password)) {
			MyToast.showToastDefault(this, R.string.error_password_null);
		} else {
			// The token is fetched first because getRequestMap needs its token and session values
			// to encrypt the credentials; the login post is sent only from this callback.
			new AccessTokenControl(this, new ICheckApi() {

				@Override
				public void checkApi(AccessToken accessToken) {
					// Stored before postHttpRequest, since getRequestMap(null) is evaluated as an
					// argument of that call and reads this field.
					mAccessToken = accessToken;
					mHttpRequestWithDlg.postHttpRequest(CustomURL.API_ACCOUNT_LOGIN,
							getRequestMap(null),
							new HttpRequest.ResponseListener() {
								
								@Override
								public void serviceError(int code) {
									// These failure paths only dismiss the progress dialog;
									// responseError also passes the code to handleError.
									mHttpRequestWithDlg.dismissDlg();
								}
								
								@Override
								public void noNetWorkError() {
									mHttpRequestWithDlg.dismissDlg();
								}
								
								@Override
								public void resolveDataError(Exception e) {
									mHttpRequestWithDlg.dismissDlg();
								}
								
								@Override
								public void responseError(int code) {
									mHttpRequestWithDlg.dismissDlg();
									handleError(code);
								}
								
								@Override
								public void responseSuccessed(String result) {
									mHttpRequestWithDlg.dismissDlg();
									// On success the parsed user is stored on the application, and
									// LoginEvent and MessageCountInfo are posted on the bus before
									// the screen closes with RESULT_OK.
									UserInfo userInfo = (UserInfo) JSONUtils.getObject(result, UserInfo.class);
									((MyApplication)getApplication()).setUserInfo(userInfo);
									BusProvider.getInstance().post(new LoginEvent());
									BusProvider.getInstance().post(new MessageCountInfo());

									setResult(RESULT_OK);
									// Push registration follows the finish request and uses the
									// user's authen id as the account; both registration callbacks
									// only log.
									CommUtil.finishActivity(WXEntryActivity.this);

									//信鸽推送,注册接收
									XGPushManager.registerPush(WXEntryActivity.this,userInfo.getAuthenUserId(), new XGIOperateCallback() {
										@Override
										public void onSuccess(Object data, int flag) {
											CommUtil.logD("WXEntryActivity", "XGPushManager onsuccess. token=" + data + ",arg1=" + flag);
										}

										@Override
										public void onFail(Object data, int errCode, String msg) {
											CommUtil.logD("WXEntryActivity", "XGPushManager onsuccess. token=" + data + ",arg1=" + errCode + ",arg2=" + msg);
										}
									});

									//开启信鸽推送服务
									final Context context = getApplicationContext();
									final Intent service = new Intent(context, XGPushService.class);
									// Starts the push service through the application context,
									// which stays valid after this activity finishes.
									context.startService(service);
								}
							});
				}

			});

		}
	}

	private void handleError(int code) {
		
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void setListener() {
		findViewById(R.id.tvRegister).setOnClickListener(this);
		findViewById(R.id.tvFoundAccount).setOnClickListener(this);

		// Tapping the scroll area dismisses the keyboard: on ACTION_DOWN, whichever field holds
		// focus loses it. Returning false leaves the event to the scroll view, so scrolling still
		// works.
		svScrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// NBSEventTrace receives each touch, as it does each click in onClick, before this
				// code handles it.
				NBSEventTrace.onTouchEvent(v, event);
				if (event.getAction() ==MotionEvent.ACTION_DOWN) {
					if (etUserName.isFocused()) {
						CommUtil.hideSoftInput(WXEntryActivity.this);
						etUserName.clearFocus();
					}
					if (etPwd.isFocused()) {
						CommUtil.hideSoftInput(WXEntryActivity.this);
						etPwd.clearFocus();
					}
				}
				return false;
			}
		});
		ivSeePwd.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		ivWx.setOnClickListener(this);
		ivQq.setOnClickListener(this);
	}

	@Override
	public Map<String,Object> getRequestMap(BaseActivity.TypeNum typeNum) {
		// 添加请求登陆时必须的参数
		String userName = etUserName.getText().toString().trim();
		String password = etPwd.getText().toString().trim();
		// Sized for the three keys put below: accessToken, username and password.
		Map<String, Object> map = new HashMap<String, Object>(3);
		map.put("accessToken", mAccessToken.getAccessToken());
		CommUtil.logD(TAG, "username=" + userName);
		try {
			// Username and password are each DES-encrypted with the session key and session secret
			// from mAccessToken; the map then carries the encrypted strings.
			userName = DES.encryptDES(mAccessToken.getSessionKey(), 9, userName,
					mAccessToken.getSessionSecret(), 17);
			CommUtil.logD(TAG, "DES username=" + userName);
			password = DES.encryptDES(mAccessToken.getSessionKey(), 9, password,
					mAccessToken.getSessionSecret(), 17);
		} catch (Exception e) {
			CommUtil.logD(TAG, "e=" + e);
		}
		map.put("username", userName);
		map.put("password", password);
		return map;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ivSeePwd:
			if (mDisplayFlag) {/**mDisplayFlag为true时密码明文显示,点击后在隐藏与显示之间切换
				 */
				etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				ivSeePwd.setImageResource(R.drawable.login_hide_pwd);
			} else {
				etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				ivSeePwd.setImageResource(R.drawable.login_show_pwd);
			}
			// Places the caret after the trimmed text, for example at index 3 for "abc".
			etPwd.setSelection(etPwd.getText().toString().trim().length());
			// Flipped after the branch, so the branch reads the state from before the tap: false
			// switches to plain text, true masks the text again.
			mDisplayFlag = !mDisplayFlag;
			etPwd.postInvalidate();

			break;

		case R.id.btnLogin:
			checkLoginMsg();
			break;

			//找回密码点击后跳转的代码实现
		case R.id.tvFoundAccount:
			CommUtil.startActivity(this, new Intent(this,ForgetPwdActivity.class));
			break;

		case  R.id.tvRegister:
			CommUtil.startActivity(this, new Intent(this, RegisterActivity.class));
			break;

		case  R.id.ivWx:
			throughWeChatLogin();
			break;

		case  R.id.ivQq:
			throughQQLogin();
			break;

		default:
			break;
		}
	}

	private Tencent mTencent;
	/**
	 * 使用qq登录
	 *
	 * */
	private void throughQQLogin() {
		// A new Tencent instance is created on every tap; login reports through mQQListener, whose
		// onComplete passes the returned JSON to getQQUserInfo.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		mTencent.login(this, "", mQQListener);
	}

	private final String TAG = "WXEntryActivity";
	/**
	 * QQ监听
	 * */
	private IUiListener mQQListener = new IUiListener() {

		@Override
		public void onError(UiError e) {
			// Failure and cancel only show a toast; nothing is posted to the server.
			MyToast.showToastDefault(WXEntryActivity.this, R.string.weibo_auth_failed);
		}

		@Override
		public void onCancel() {
			MyToast.showToastDefault(WXEntryActivity.this, R.string.weibo_auth_canceled);
		}

		@Override
		public void onComplete(JSONObject jsonObj) {
			getQQUserInfo(jsonObj);
		}

	};

	@Override
	protected void onActivityResult (int requestCode,
									int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Logs the result's "code" extra, or 404 when the intent has none; the result is not
			// otherwise acted on.
			CommUtil.logD(TAG, "code="+data.getIntExtra("code", 404));
		}
	}

	/**
	 * 获取QQ用户信息
	 * 
	 * @param jsonObj
	 */
	protected void getQQUserInfo(JSONObject jsonObj) {
		CommUtil.logD(TAG, "jsonObj=" + jsonObj);
		try {
			// getString throws if access_token or openid is missing; the catch below logs the
			// error and no request is made.
			String access_token = jsonObj.getString("access_token");
			String openid = jsonObj.getString("openid");
			// The profile lookup URL is built from the QQ access token, the app key and the
			// openid; QQLoginMsgControl fetches it and hands back a QQUserinfo.
			String url = String.format("https://graph.qq.com/user/get_user_info?access_token=%s&oauth_consumer_key=%s&openid=%s", 
					access_token, "YOUR_QQ_APP_ID", openid);
			new QQLoginMsgControl(WXEntryActivity.this,
					new QQLoginMsgControl.IQQLoginMsg() {

						@Override
						public void getLoginMsg(QQUserinfo qqUserinfo) {
							// Bind parameters are the profile fields plus openIdType "QQ", an
							// empty country and the openid from the login JSON; the response goes
							// to mUpdateQQMsgListener, the same handling the WeChat bind uses.
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("nickname", qqUserinfo.getNickname());
							params.put("province", qqUserinfo.getProvince());
							params.put("city", qqUserinfo.getCity());
							params.put("gender", qqUserinfo.getGender());
							params.put("avatar", qqUserinfo.getFigureurl_qq_2());
							params.put("openIdType", "QQ");
							params.put("country", "");
							params.put("openId", openid);
							mHttpRequestWithDlg.postHttpRequest(CustomURL.API_ACCOUNT_THIRDPARTYBIND, params, mUpdateQQMsgListener);
						}

					}, url);
		} catch (Exception e) {
			CommUtil.logE(TAG, "e="+e);
		}
	}
	
	private void throughWeChatLogin() {
		SendAuth.Req req = new SendAuth.Req();
		// 应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
		req.scope = "snsapi_userinfo";
		// Hands the request to the WeChat app; its answer comes back as an intent that
		// handleIntent passes to onResp as a SendAuth.Resp.
		mWeixin.sendReq(req);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Routes a WeChat response delivered to the existing instance to onResp.
		mWeixin.handleIntent(intent, this);
	}

	/**
	 * Shared by the QQ and WeChat bind posts. On success it stores the user and registers push the
	 * same way as password login, while every error path only logs and dismisses the dialog.
	 */
	private HttpRequest.ResponseListener mUpdateQQMsgListener = new HttpRequest.ResponseListener() {

		@Override
		public void serviceError(int code) {
			CommUtil.logD(TAG, "serviceError(" + code + ")");
			mHttpRequestWithDlg.dismissDlg();
		}

		@Override
		public void responseSuccessed(String result) {
			CommUtil.logD(TAG, "responseSuccessed(" + result + ")");
			mHttpRequestWithDlg.dismissDlg();
			UserInfo userInfo = (UserInfo) JSONUtils.getObject(result, UserInfo.class);
			((MyApplication)getApplication()).setUserInfo(userInfo);
			BusProvider.getInstance().post(new LoginEvent());
			BusProvider.getInstance().post(new MessageCountInfo());

			setResult(RESULT_OK);
			CommUtil.finishActivity(WXEntryActivity.this);

			//信鸽推送,注册接收
			XGPushManager.registerPush(WXEntryActivity.this,userInfo.getAuthenUserId(), new XGIOperateCallback() {
				@Override
				public void onSuccess(Object data, int flag) {
					CommUtil.logD("WXEntryActivity", "XGPushManager onsuccess. token=" + data + ",arg1=" + flag);
				}

				@Override
				public void onFail(Object data, int errCode, String msg) {
					CommUtil.logD("WXEntryActivity", "XGPushManager onsuccess. token=" + data + ",arg1=" + errCode + ",arg2=" + msg);
				}
			});

			//开启信鸽推送服务
			final Context context = getApplicationContext();
			final Intent service = new Intent(context, XGPushService.class);
			context.startService(service);
		}

		@Override
		public void responseError(int code) {
			CommUtil.logD(TAG, "responseError(" + code + ")");
			mHttpRequestWithDlg.dismissDlg();
		}

		@Override
		public void resolveDataError(Exception e) {
			CommUtil.logD(TAG, "resolveDataError(" + e+ ")");
			mHttpRequestWithDlg.dismissDlg();
		}

		@Override
		public void noNetWorkError() {
			CommUtil.logD(TAG, "noNetWorkError()");
			mHttpRequestWithDlg.dismissDlg();
		}
	};

	/**
	 * Requests sent from WeChat to this app are ignored.
	 */
	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only ERR_OK is acted on; any other code, such as a cancelled or denied auth, falls to
		// default and is ignored, leaving the screen open.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (resp instanceof SendAuth.Resp) {
				CommUtil.logD(TAG, "code="+((SendAuth.Resp)resp).code);
				getWeixinUserInfo(((SendAuth.Resp)resp).code);
			} else if (resp instanceof SendMessageToWX.Resp) {
				// A share result closes this activity without any further handling.
				CommUtil.logD(TAG, "finish WxEntryActivity!");
				CommUtil.finishActivity(WXEntryActivity.this);
			}
			break;

		default:
			break;
		}
	}

	private void getWeixinUserInfo(String code) {
		// WeChat login takes two steps: the auth code is exchanged here for an access token and
		// openid, then the inner call fetches the profile with them.
		String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", 
				"YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET", code);
		new WeixinLoginControl(WXEntryActivity.this,
				new WeixinLoginControl.IWeixinLoginMsg() {

					@Override
					public void getLoginMsg(WXAccessToken wxAccessToken) {
						// This url shadows the outer one and is the userinfo request built from
						// the token and openid just received.
						String url = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", 
								wxAccessToken.getAccess_token(), wxAccessToken.getOpenid());
						new WeixinLoginControl(WXEntryActivity.this, 
								new WeixinLoginControl.IWeixinLg() {
									
									@Override
									public void getLoginUserInfo(BindOauthUserinfo bindOauthUserinfo) {
										// Same bind parameters as QQ, with openIdType "Weixin",
										// gender taken from sex and the openid taken from the
										// profile rather than from the token response.
										Map<String, Object> params = new HashMap<String, Object>();
										params.put("nickname", bindOauthUserinfo.getNickname());
										params.put("province", bindOauthUserinfo.getProvince());
										params.put("city", bindOauthUserinfo.getCity());
										params.put("gender", bindOauthUserinfo.getSex());
										params.put("avatar", bindOauthUserinfo.getHeadimgurl());
										params.put("openIdType", "Weixin");
										params.put("country", "");
										params.put("openId", bindOauthUserinfo.getOpenid());
										mHttpRequestWithDlg.postHttpRequest(CustomURL.API_ACCOUNT_THIRDPARTYBIND, params, mUpdateQQMsgListener);
									}
								}, url);
					}
				}, url);
	}
}
