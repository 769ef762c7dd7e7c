/*
 * Hosts registration as a sequence of fragments in rlContainer: InPutPhoneFragment first, then
 * VerfityCodeFragment via verfityCode, SetPwdFragment via intoSetPwd, and finally a success panel
 * via registerSucc. InPutPhoneFragment stores the phone and code here through setPhone and
 * setVerCode before calling verfityCode. Leaving by the back key or the header's back button goes
 * through a confirmation dialog built in initTitle, and the success panel offers links back to
 * login or to MainActivity.
 */
package com.velvatro.tempusmall.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velvatro.tempusmall.MainActivity;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.otto.BusProvider;
import com.velvatro.tempusmall.otto.GoShopingEvent;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.dialog.DialogUtils;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.PageHead;

import java.util.Map;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout llSuccPage;

	private FragmentTransaction mFragmentTransaction;

	private FragmentManager mFManager;

	private InPutPhoneFragment mInPutPhoneFragment;

	private VerfityCodeFragment mVerFrament;

	private FrameLayout rlContainer;
	/** 手机号码 */
	private String mPhone = "13000000000";

	private String mVerCode;

	private SetPwdFragment mSetPwdFragment;

	private Dialog mBackDialog = null;

	private DialogUtils mDialogUtils = null;

	public String getPhone() {
		return mPhone;
	}

	public void setPhone(String phone) {
		this.mPhone = phone;
	}

	public String getVerCode() {
		return mVerCode;
	}

	public void setVerCode(String verCode) {
		this.mVerCode = verCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
		// The layout is set before super.onCreate, so its views already exist while the base
		// class's own onCreate runs.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void getExtra() {

	}

	@Override
	public void findView() {
		rlContainer = (FrameLayout) findViewById(R.id.rlContainer);
		llSuccPage = (LinearLayout) findViewById(R.id.llSuccPage);
	}

	@Override
	public void init() {
		// The success panel stays hidden until registerSucc shows it.
		llSuccPage.setVisibility(View.GONE);
		initTitle();
		mHttpRequestWithDlg = getHttpRequest("");
		initFragment();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键弹出确认对话框
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Returning true consumes the back key, so the activity only closes when the dialog's
			// confirm button is chosen.
			showBackDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initTitle() {
		mDialogUtils = new DialogUtils(this);
		mBackDialog = mDialogUtils.createDlgWarn(
				getString(R.string.vercode_tip),
				getString(R.string.cancel),
				getString(R.string.confirm), new DialogUtils.WarnListener() {

					@Override
					public void rightClick() {
						// Confirm closes the dialog before finishing the activity; cancel just
						// closes it.
						dismissBackDialog();
						CommUtil.finishActivity(RegisterActivity.this);
					}

					@Override
					public void leftClick() {
						dismissBackDialog();
					}
				});
		mPageHead = getPageHead(this, null);
		mPageHead.setTitleText(R.string.title_register);
		mPageHead.setBackClick(new PageHead.IBack() {

			@Override
			public void onPressBack() {
				showBackDialog();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a dialog that is still showing from outliving the activity's
		// window.
		dismissBackDialog();
	}

	private void dismissBackDialog() {
		if (mBackDialog != null) {
			mBackDialog.dismiss();
		}
	}

	private void showBackDialog() {
		if (mBackDialog != null) {
			mBackDialog.show();
		}
	}

	private void initFragment() {
		mFManager = getSupportFragmentManager();
		// When fragments were restored into the container after recreation, a fresh
		// InPutPhoneFragment would be added on top of them, so nothing is added.
		if (mFManager.findFragmentById(R.id.rlContainer) != null) {
			return;
		}
		// 输入手机号码
		mInPutPhoneFragment = new InPutPhoneFragment();
		mFragmentTransaction = mFManager.beginTransaction();
		mFragmentTransaction.add(R.id.rlContainer, mInPutPhoneFragment)
				.commit();
	}

	@Override
	public void setListener() {
		findViewById(R.id.tvBackLogin).setOnClickListener(this);
		findViewById(R.id.tvBackIndex).setOnClickListener(this);
	}

	@Override
	public Map<String, Object> getRequestMap(BaseActivity.TypeNum typeNum) {
		return null;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.tvBackLogin:
			CommUtil.finishActivity(this);
			break;
		case R.id.tvBackIndex:
			// The event is posted on the bus before MainActivity is started and this activity
			// finishes.
			BusProvider.getInstance().post(new GoShopingEvent());
			CommUtil.startActivity(this, new Intent(this, MainActivity.class));
			CommUtil.finishActivity(this);
			break;
		}
	}

	/**
	 * 验证手机号码
	 */
	public void verfityCode() {
		// 验证码页面
		mVerFrament = new VerfityCodeFragment();
		mFragmentTransaction = mFManager.beginTransaction();
		mFragmentTransaction.replace(R.id.rlContainer, mVerFrament);
		mFragmentTransaction.commit();
	}

	/**
	 * 设置密码
	 */
	public void intoSetPwd() {

		CommUtil.hideSoftInput(this);
		mSetPwdFragment = new SetPwdFragment();
		mFragmentTransaction = mFManager.beginTransaction();
		mFragmentTransaction.replace(R.id.rlContainer, mSetPwdFragment);
		mFragmentTransaction.commit();
	}

	/**
	 * 注册成功
	 */
	public void registerSucc() {
		// Clears the container's views, reveals the success panel in their place, then retitles
		// the header.
		rlContainer.removeAllViews();
		llSuccPage.setVisibility(View.VISIBLE);
		mPageHead.setTitleText(R.string.title_register_success);
	}

}
