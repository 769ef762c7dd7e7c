/*
 * Hosts the forgot-password flow: it starts with FoundAccountFragment in the rlContainer slot and
 * replaces it with RestPwdFragment once that fragment accepts the code. The phone number and the
 * decrypted verification code are kept here. The fragments reach them by casting getActivity() to
 * this class, so they all share one copy.
 */
package com.velvatro.tempusmall.login;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.controller.AccessTokenControl;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.model.AccessToken;
import com.zennolio.tool.model.ICheckApi;

import java.util.Map;

/**
 * 找回密码
 *
 */
public class ForgetPwdActivity extends BaseActivity {

	private FragmentManager mFManager;

	private String phone;

	private String verCode;

	/**
	 * Filled asynchronously by the AccessTokenControl callback started in init, and null until
	 * that callback runs, so getmAccessToken can return null before then.
	 */
	private AccessToken mAccessToken = null;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getVerCode() {
		return verCode;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_forget_pwd);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void getExtra() {

	}

	@Override
	public void findView() {

	}

	@Override
	public void init() {
		initTtitle();
		// 初始化fragment
		initFragment();
		new AccessTokenControl(this, new ICheckApi() {
			@Override
			public void checkApi(AccessToken accessToken) {
				mAccessToken = accessToken;
			}
		});
	}

	public AccessToken getmAccessToken() {
		return mAccessToken;
	}

	@Override
	public void setListener() {

	}

	@Override
	public Map<String, Object> getRequestMap(BaseActivity.TypeNum typeNum) {
		return null;
	}

	/**
	 * 输入手机号码页面
	 */
	private void initFragment() {
		mFManager = getSupportFragmentManager();
		// If the manager already holds a fragment in the container, as after the activity is
		// recreated and its fragments are restored, adding another would stack a second one, so
		// the method stops here.
		if (mFManager.findFragmentById(R.id.rlContainer) != null) {
			return;
		}
		FragmentTransaction ft = mFManager.beginTransaction();
		FoundAccountFragment foundAccountFragment = new FoundAccountFragment();
		ft.add(R.id.rlContainer, foundAccountFragment).commit();
	}

	/**
	 * 初始化输入密码页面
	 */
	public void initSetPwd() {
		FragmentTransaction ft = mFManager.beginTransaction();
		RestPwdFragment restPwdFragment = new RestPwdFragment();
		// replace drops FoundAccountFragment, so the reset page is the only fragment left in the
		// container.
		ft.replace(R.id.rlContainer, restPwdFragment).commit();
		mPageHead.setTitleText(R.string.title_rest_pwd);
	}

	private void initTtitle() {
		mPageHead = getPageHead(this, null);
		mPageHead.setTitleText(R.string.title_forget);
	}

}
