/*
 * Splash screen that shows a cached banner, starts an access-token check, and after a fixed delay
 * opens either the guide screen on first launch or MainActivity afterwards. init schedules a
 * delayed message on StartPageHandler, whose handleMessage calls enterMainActivity. onDestroy
 * removes that message, so the jump does not fire after the screen is destroyed.
 */
package com.velvatro.tempusmall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velvatro.tempusmall.controller.AccessTokenControl;
import com.zennolio.tool.ACacheProvider;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.model.AccessToken;
import com.zennolio.tool.model.ICheckApi;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.Custom;
import com.zennolio.tool.util.SimpleConfiger;

import java.lang.ref.WeakReference;
import java.util.Map;

public class StartPageActivity extends BaseActivity {
	private static final String TAG = "StartPageActivity";
	private ImageView ivPage;
	private final static int MSG_START_MAIN_ACTIVITY = 1;
	/**
	 * Delay before enterMainActivity runs, in milliseconds: 3000 ms is 3 seconds.
	 */
	private final static int DELAY_DEFAULT = 3000;
	StartPageHandler mStartPageHandler = new StartPageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_start_page);
		super.onCreate(savedInstanceState);
		// Registered under TAG; onDestroy removes the same key.
		putActivityToTask(TAG, this);
		CommUtil.logD(TAG, "onCreate.");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return the newest one.
		setIntent(intent);
		CommUtil.logD(TAG, "onNewIntent.");
	}

	private void startPage(final Activity activity, Intent intent) {
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_right,
				R.anim.alpha_out_left);// 渐变式
	}

	private void enterMainActivity() {
		SimpleConfiger simpleConfiger = new SimpleConfiger(this, "com.velvatro");
		Intent intent = null;
		// The flag defaults to true when never stored. The first launch reads true, writes false
		// and opens GuidanceActivity, and every later launch reads false and opens MainActivity.
		boolean isFirstStart = simpleConfiger.getBoolean("isFirstStartApp",
				true);
		if (isFirstStart) {
			simpleConfiger.putBoolean("isFirstStartApp", false);
			intent = new Intent(this, GuidanceActivity.class);
		} else {
			intent = new Intent(this, MainActivity.class);
		}
		startPage(this, intent);
		// Finishing the splash screen keeps it from reappearing when the user goes back from the
		// next screen.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivityToTask(TAG);
		mStartPageHandler.removeMessages(MSG_START_MAIN_ACTIVITY);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CommUtil.logD(TAG, "onResume.");
	}

	@Override
	protected void onPause() {
		super.onPause();
		CommUtil.logD(TAG, "onPause.");
	}

	@Override
	public void getExtra() {

	}

	@Override
	public void findView() {
		ivPage = (ImageView) getViewInstance(R.id.ivPage);
	}

	private void initAppBanner() {
		String url = ACacheProvider.getInstance(this).getAsString(Custom.APP_ANDROID_BANNER_URL);
		// The banner is shown only when a banner URL is cached, and the image itself is read from
		// a separate cache key.
		if(!TextUtils.isEmpty(url)) {
			Bitmap bmp = ACacheProvider.getInstance(this).getAsBitmap(Custom.APP_ANDROID_BANNER);
			ivPage.setImageBitmap(bmp);

		}
	}
	@Override
	public void init() {
		initAppBanner();
		// The token check's callback only logs the expiry value.
		new AccessTokenControl(this, new ICheckApi() {
			
			@Override
			public void checkApi(AccessToken accessToken) {
				CommUtil.logD(TAG, "ExpiresIn=" + accessToken.getExpiresIn());
			}
		});
		mStartPageHandler.sendEmptyMessageDelayed(MSG_START_MAIN_ACTIVITY,
				DELAY_DEFAULT);
	}

	@Override
	public void setListener() {

	}

	/**
	 * Static, and holding the activity through a WeakReference, so a queued message does not keep
	 * the activity strongly reachable.
	 */
	static class StartPageHandler extends Handler {
		WeakReference<StartPageActivity> mWeakActivity;

		public StartPageHandler(StartPageActivity activity) {
			mWeakActivity = new WeakReference<StartPageActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			StartPageActivity activity = mWeakActivity.get();
			switch (msg.what) {
			case MSG_START_MAIN_ACTIVITY:
				activity.enterMainActivity();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public Map<String, Object> getRequestMap(BaseActivity.TypeNum typeNum) {
		return null;
	}
}
