/*
 * Shared base for the app's screens. onCreate runs four abstract hooks in a fixed order. Each
 * onResume connects the beacon manager and shows a notification for a new beacon at most once per
 * day. The class also lazily creates and caches HTTP helpers, a page header and error views for
 * subclasses, and checks login from the global user info.
 */
package com.zennolio.tool;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.velvatro.tempusmall.MainActivity;
import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.controller.MemberTotalControl;
import com.velvatro.tempusmall.model.UserInfo;
import com.midarel.beacon.kit.Beacon;
import com.midarel.beacon.kit.BeaconManagerListener;
import com.midarel.cloud.MidarelManager;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.httputil.HttpRequestWithDlg;
import com.zennolio.tool.model.ActivityTaskManager;
import com.zennolio.tool.model.ICheckLogin;
import com.zennolio.tool.model.ICheckMember;
import com.zennolio.tool.model.IPageHead;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.ErrorViews;
import com.zennolio.tool.util.PageHead;
import com.zennolio.tool.util.SimpleConfiger;

import java.util.ArrayList;
import java.util.Map;

public abstract class BaseActivity extends FragmentActivity implements
		ICheckLogin, IPageHead {
	private static final String TAG = "BaseActivity";
	protected HttpRequestWithDlg mHttpRequestWithDlg = null;
	protected HttpRequest mHttpRequest = null;
	protected StringBuffer mTempSpace = null;
	protected PageHead mPageHead = null;
	protected ErrorViews mErrorViews = null;
	/**
	 * Kinds of request a subclass can be asked to build parameters for through getRequestMap.
	 */
	public enum TypeNum {GetType,GetType1,GetType2,PostType,PostType1,PostType2};
	protected MidarelManager mMidarelManager;
	private SimpleConfiger mSimpleConfiger;
	/**
	 * Callbacks from the beacon manager. Only onNewBeacon has an effect; the update callback just
	 * logs the serial numbers.
	 */
	BeaconManagerListener mBeaconManagerListener = new BeaconManagerListener() {

		@Override
		public void onUpdateBeacon(final ArrayList<Beacon> midarelBeaconsInRegion) {
			final int size = midarelBeaconsInRegion.size();
			CommUtil.logD(TAG, "The size of Beancon is " + size);
			for (int i = 0; i < size; i++) {
				Beacon midarelBeacon = midarelBeaconsInRegion.get(i);
				CommUtil.logD(TAG, ""
						+ midarelBeacon.getSerialNumber());
			}
		}

		@Override
		public void onNewBeacon(Beacon midarelBeacon) {
			CommUtil.logD(TAG, "onNewBeacon:" + midarelBeacon.getSerialNumber());
			// The stored value is the epoch second of the last notification, and 0 means none has
			// been shown yet.
			long bufTime = mSimpleConfiger.getLong("serrortime", 0l);
			long curTime = System.currentTimeMillis() / 1000;
			long signTime = curTime - bufTime;
			if(bufTime == 0) {
				// A fixed id of 10 means a later notification replaces the earlier one in the
				// status bar.
				setNotification(getString(R.string.default_midarel_title), getString(R.string.default_midarel_content), 10);
				mSimpleConfiger.putLong("serrortime", curTime);
			}else {
				// Throttles the notification to one per 24 hours, e.g. stored 1000 and now 87401
				// gives 86401 > 86400, so it notifies and stores 87401.
				if(signTime > (60 * 60 * 24)) {
					setNotification(getString(R.string.default_midarel_title), getString(R.string.default_midarel_content), 10);
					mSimpleConfiger.putLong("serrortime", curTime);
				}
			}
		}

		@Override
		public void onGoneBeacon(Beacon midarelBeacon) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommUtil.logV(TAG, "onCreate");
		// Hooks run in this order: extras are read first, then views are bound, then data and
		// views are set up, and listeners are attached last.
		getExtra();
		findView();
		init();
		setListener();
	}
	
	/**
	 * The preferences under "com.velvatro" hold the beacon notification time read in onNewBeacon.
	 */
	private void initConfiger() {
		if (mSimpleConfiger == null)
			mSimpleConfiger = new SimpleConfiger(this, "com.velvatro");
	}

	public abstract Map<String, Object> getRequestMap(TypeNum type);

	@Override
	protected void onResume() {
		super.onResume();
		initMidarel();
	}
	
	private void initMidarel() {
		// The manager comes from getInstance, and this screen's listener is registered on every
		// resume.
		mMidarelManager = MidarelManager.getInstance(getApplicationContext());
		mMidarelManager.setBeaconManagerListener(mBeaconManagerListener);
		if (mMidarelManager.isBluetoothEnabled()) {
			// The service starts only when Bluetooth is on. The configer is created only after
			// startService returns without throwing.
			mMidarelManager.setCloudServiceEnable(true);
			try {
				mMidarelManager.startService();
				initConfiger();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * While the app is not open, tapping opens MainActivity in a new task and clears the
	 * activities above it; while it is open, tapping only clears the notification.
	 * FLAG_UPDATE_CURRENT with request code 0 reuses one pending intent and replaces its extras.
	 */
	private void setNotification(String title, String contents,int id) {
		Intent intent = new Intent();
		if (!MyApplication.sAppOpen) {
			intent = new Intent(this, MainActivity.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pit = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = title;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		notification.setLatestEventInfo(this, title, contents, pit);
		//设置点击通知后,状态栏的图标消失
		notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
		notification.defaults=Notification.DEFAULT_ALL;
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		// The vibrate pattern alternates off and on durations in milliseconds, starting with a
		// one-second wait.
		notification.vibrate=new long[]{1000,1000,1000,1000};
		notification.ledARGB = Color.GREEN;
		notification.ledOffMS = 0;
		notification.ledOnMS = 1;
		nm.notify(id, notification);
	}

	/**
	 * One buffer per activity, created on first use; callers share its contents.
	 */
	public StringBuffer getTempSpace()
	{
		if(mTempSpace == null)
		{
			mTempSpace = new StringBuffer();
		}
		return mTempSpace;
	}

	/**
	 * Registers this activity by name with the ActivityTaskManager singleton so it can later be
	 * looked up or removed under that name.
	 */
	public void putActivityToTask(String name, Activity activity) {
		ActivityTaskManager.getInstance().putActivity(name, activity);
	}

	public void removeActivityToTask(String name) {
		ActivityTaskManager.getInstance().removeActivity(name);
	}

	@Override
	public boolean isLogin() {
		boolean value = false;

		UserInfo user = MyApplication.sUserInfo;
		if (user != null && !TextUtils.isEmpty(user.getAuthenTicket())
				&& !TextUtils.isEmpty(user.getAuthenUserId())) {
			value = true;
		}

		return value;
	}

	@Override
	public HttpRequestWithDlg getHttpRequest(String msg) {
		// msg matters only on the first call; later calls return the cached helper whatever
		// message they pass. A null msg gets the loading string.
		if (mHttpRequestWithDlg == null) {
			if (msg == null) {
				msg = getString(R.string.loading);
			}
			this.mHttpRequestWithDlg = new HttpRequestWithDlg(this, msg);
		}

		return mHttpRequestWithDlg;
	}

	@Override
	public HttpRequest getHttpRequest() {
		if (mHttpRequest == null) {
			mHttpRequest = new HttpRequest(this);
		}

		return mHttpRequest;
	}

	public String formatString(String value) {
		if (TextUtils.isEmpty(value)) {
			value = getString(R.string.unknown);
		}

		return value;
	}

	@Override
	public PageHead getPageHead(Activity activity,
			PageHead.OnPageHeadClickListener onPageHeadClickListener) {

		// Cached after the first call, so later activity or listener arguments are ignored.
		// getErrorViews behaves the same way.
		if (mPageHead == null) {

			mPageHead = new PageHead(activity, onPageHeadClickListener);
		}

		return mPageHead;
	}

	@Override
	public ErrorViews getErrorViews(Activity activity, ViewGroup container,
			int height) {
		if (mErrorViews == null) {
			mErrorViews = new ErrorViews(activity, container, height);
		}

		return mErrorViews;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the loading dialog so it is not left attached to a destroyed activity.
		if (this.mHttpRequestWithDlg != null) {
			this.mHttpRequestWithDlg.dismissDlg();
		}
	}
	
	public MemberTotalControl getMemberTotalControl(ICheckMember iCheckMember, HttpRequest mHttpRequest)
	{
		// Returns a new controller on each call; nothing is cached.
		return new MemberTotalControl(this, iCheckMember, mHttpRequest);
	}

	/**
	 * 抽象方法：获取数据
	 */
	public abstract void getExtra();

	/**
	 * 抽象方法：绑定控件
	 */
	public abstract void findView();

	/**
	 * 抽象方法：初始化控件和数据
	 */
	public abstract void init();

	/**
	 * 抽象方法：设置事件监听
	 */
	public abstract void setListener();

	/**
	 * @Comment 不同的字体颜色
	 * 
	 */
	public SpannableStringBuilder getStyle(String str, int start, int end, int colorResId) {
		// SPAN_INCLUSIVE_INCLUSIVE colours text later inserted at either edge of the span. start
		// and end must lie within str.
		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(colorResId));
		builder.setSpan(redSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return builder;
	}
	
	/**
	 * 初始化工具
	 * 
	 */
	protected <T extends View> T getViewInstance(int id) {
		// Unchecked cast: a wrong T fails with ClassCastException where the result is assigned.
		return (T) findViewById(id);
	}

	protected <T extends View> T getViewInstance(View vMain, int id) {
		return (T) vMain.findViewById(id);
	}
}
