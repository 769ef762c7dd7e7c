/*
 * Hosts the app's tabs in one container. Each tab's fragment is created on first use, and a switch
 * detaches the current fragment and then attaches or adds the next one. A site can be picked three
 * ways: from the SiteView drop-down through the Handler, from the full list activity through
 * onActivityResult, or from a LocationEvent on the bus. All three end in changeSite, which stores
 * the site and reloads the visible tab. The cart and unread-message badges follow bus events, and
 * a launch-page banner is fetched in the background. The static sAppOpen flag is set true on
 * create and resume, and false on Home or destroy.
 */
package com.velvatro.tempusmall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvatro.tempusmall.cart.CartFragment;
import com.velvatro.tempusmall.category.TypeFragment;
import com.velvatro.tempusmall.index.IndexFragment;
import com.velvatro.tempusmall.index.model.Site;
import com.velvatro.tempusmall.index.model.SiteResults;
import com.velvatro.tempusmall.interfaces.ItemImageByUrlListener;
import com.velvatro.tempusmall.message.MessageCountInfo;
import com.velvatro.tempusmall.model.MeberSummaryInfo;
import com.velvatro.tempusmall.my.MyFragment;
import com.velvatro.tempusmall.otto.BusProvider;
import com.velvatro.tempusmall.otto.GoShopingEvent;
import com.velvatro.tempusmall.otto.LocationEvent;
import com.velvatro.tempusmall.receiver.HomeMenuReceiver;
import com.velvatro.tempusmall.search.SearchFragment;
import com.velvatro.tempusmall.site.SiteListActivity;
import com.velvatro.tempusmall.stores.StoresFragment;
import com.velvatro.tempusmall.views.SiteView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.squareup.otto.Subscribe;
import com.zennolio.tool.ACache;
import com.zennolio.tool.ACacheProvider;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.model.ICheckMember;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.Custom;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.ImgUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 主界面：顶部是站点选择和搜索框（只在首页和分类页显示），底部标签切换首页、分类、门店、购物车和我的，
 * 搜索页由顶部搜索框打开。每次切换都把旧标签的 Fragment 分离、新标签的 Fragment 附加，所以新标签的
 * onResume 会执行，各页在那里报告自己的标签（controllTopShow）。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
		HomeMenuReceiver.OnHomePressedListener {
	private static final String TAG = "MainActivity";

	/** SiteView 选中站点时发来的消息，obj 为 Site */
	public static final int MSG_SELECT_SITE = 257;

	/**
	 * Only this request code, together with RESULT_OK, makes onActivityResult change the site.
	 */
	private static final int REQUEST_CODE_SITE = 1;

	/** 门店页不报告自己的标签，由本页设置 */
	private static final int TAB_STORES = 2;

	/** 搜索页打开时弹出一次软键盘（SearchFragment 读取后清除） */
	public boolean isOpenSoftware = false;

	private View llTop;
	private TextView tvSite;
	private View llSites;
	private FrameLayout flSiteView;
	private SiteView mSiteView;
	private TextView tvCartNum;
	private TextView tvMsgNum;

	/** 底部标签，下标即标签序号；搜索页（4）没有底部标签 */
	private final int[] mTabIds = { R.id.tvTabIndex, R.id.tvTabType, R.id.tvTabStores, R.id.tvTabCart, 0,
			R.id.tvTabMy };
	/**
	 * One slot for each entry in mTabIds, filled lazily by jumpTab. A detached fragment stays in
	 * its slot, so going back to that tab reattaches the same instance.
	 */
	private final Fragment[] mFragments = new Fragment[mTabIds.length];
	/**
	 * -1 means no tab is shown yet. The first jumpTab then adds its fragment without detaching
	 * anything and leaves mLastIndex at 0.
	 */
	private int mCurrentIndex = -1;
	private int mLastIndex = 0;

	private HomeMenuReceiver mHomeMenuReceiver;

	/**
	 * Built on the activity's thread with no Looper argument, so SiteView's MSG_SELECT_SITE
	 * messages are handled on that thread, where changeSite can touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SELECT_SITE) {
				changeSite((Site) msg.obj);
			}
		}
	};

	/**
	 * 各标签的 Fragment；还没有加入的标签返回 null，点它什么也不做。
	 */
	private Fragment newTab(int index) {
		// Index 4 is the search page, which has no bottom tab; any index not listed gives null.
		switch (index) {
		case 0: return new IndexFragment();
		case 1: return new TypeFragment();
		case 3: return new CartFragment();
		case 4: return new SearchFragment();
		case TAB_STORES:
			return new StoresFragment();
		case 5: return new MyFragment();
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so it is already in place for whatever the base
		// class does there.
		setContentView(R.layout.activity_main);
		// 先注册，init() 发出的角标事件才能送到本页
		BusProvider.getInstance().register(this);
		// 标签页由本页自己创建和切换，不恢复上次保存的 Fragment
		super.onCreate(null);
		MyApplication.sAppOpen = true;
		mHomeMenuReceiver = new HomeMenuReceiver(this);
		// The receiver gets this activity as its Home-press listener; it is unregistered again in
		// onDestroy.
		registerReceiver(mHomeMenuReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		CommUtil.logD(TAG, "onCreate.");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return this intent instead of
		// the launch intent.
		setIntent(intent);
		// 其他页面的“回到首页”
		jumpTab(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sets the flag again after onHomePressed or onHomeLongPressed cleared it.
		MyApplication.sAppOpen = true;
	}

	@Override
	protected void onDestroy() {
		// Undoes both registrations from onCreate; otherwise the bus and the system would keep
		// references to the destroyed activity.
		BusProvider.getInstance().unregister(this);
		unregisterReceiver(mHomeMenuReceiver);
		MyApplication.sAppOpen = false;
		super.onDestroy();
	}

	@Override
	public void getExtra() {
	}

	@Override
	public void findView() {
		llTop = getViewInstance(R.id.llTop);
		tvSite = getViewInstance(R.id.tvSite);
		llSites = getViewInstance(R.id.llSites);
		flSiteView = getViewInstance(R.id.flSiteView);
		tvCartNum = getViewInstance(R.id.tvCartNum);
		tvMsgNum = getViewInstance(R.id.tvMsgNum);
	}

	@Override
	public void init() {
		// MyApplication.sSite must already be set when init runs, or this line fails.
		tvSite.setText(MyApplication.sSite.getSiteName());
		// 站点列表在启动时就取，首次安装时它把定位到的城市对应的站点发出来（LocationEvent）
		mSiteView = new SiteView(this);
		flSiteView.addView(mSiteView);
		// mCurrentIndex is still -1 here, so this adds the home fragment.
		jumpTab(0);
		requestAppBanner();
		// Badge events are posted only for a logged-in user. The summary with questNetwork set
		// makes onUpdateMemberTotal fetch the cart count, and MessageCountInfo makes
		// onMessageCount fetch the unread messages.
		if (isLogin()) {
			MeberSummaryInfo summary = new MeberSummaryInfo();
			summary.setQuestNetwork(true);
			BusProvider.getInstance().post(summary);
			BusProvider.getInstance().post(new MessageCountInfo());
		}
	}

	@Override
	public void setListener() {
		tvSite.setOnClickListener(this);
		findViewById(R.id.tvSearch).setOnClickListener(this);
		findViewById(R.id.tvMoreSites).setOnClickListener(this);
		llSites.setOnClickListener(this);
		// Index 4 holds 0 because search has no bottom tab view, so it is skipped here.
		for (int id : mTabIds) {
			if (id != 0) {
				findViewById(id).setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.tvSite:
			// Toggles the site drop-down; mSiteView.checkData runs before each time it is shown.
			if (llSites.getVisibility() == View.VISIBLE) {
				llSites.setVisibility(View.GONE);
			} else {
				mSiteView.checkData();
				llSites.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.llSites:
			llSites.setVisibility(View.GONE);
			break;
		case R.id.tvMoreSites:
			openSiteList();
			break;
		case R.id.tvSearch:
			// The flag is set before the switch so the search fragment finds it when it starts.
			isOpenSoftware = true;
			jumpTab(4);
			break;
		default:
			// Bottom tab clicks land here. The tab index is the position of the clicked view's id
			// in mTabIds.
			for (int i = 0; i < mTabIds.length; i++) {
				if (mTabIds[i] == v.getId()) {
					jumpTab(i);
				}
			}
			break;
		}
	}

	public Handler getHandle() {
		return mHandler;
	}

	/**
	 * 切换到第 index 个标签；上一个标签记为 getLastIndex()。
	 */
	public void jumpTab(int index) {
		// mFragments has six slots, so any index outside 0 to 5 throws
		// ArrayIndexOutOfBoundsException.
		Fragment fragment = mFragments[index];
		if (fragment == null) {
			fragment = newTab(index);
			mFragments[index] = fragment;
		}
		// Asking for the tab already shown does nothing, so a repeated click neither reloads the
		// page nor changes mLastIndex.
		if (fragment == null || index == mCurrentIndex) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (mCurrentIndex >= 0) {
			ft.detach(mFragments[mCurrentIndex]);
			// Example: from home (0), jumpTab(3) detaches home, sets mLastIndex to 0 and adds the
			// cart. A later jumpTab(0) reattaches the same home fragment and sets mLastIndex to 3.
			mLastIndex = mCurrentIndex;
		}
		// A fragment that was detached before is still held by the manager and only needs attach.
		// A new fragment must be added to flContent.
		if (fragment.isDetached()) {
			ft.attach(fragment);
		} else {
			ft.add(R.id.flContent, fragment);
		}
		// Allows the switch even after the state has been saved, as can happen with bus events or
		// onNewIntent. The cost is that this transaction may be lost if the activity is recreated.
		ft.commitAllowingStateLoss();
		mCurrentIndex = index;
		// Any open site drop-down closes on every switch.
		llSites.setVisibility(View.GONE);
		// The stores page does not call controllTopShow itself, so it is called here and the top
		// bar is hidden.
		if (index == TAB_STORES) {
			controllTopShow(index, false);
		}
	}

	public int getLastIndex() {
		return mLastIndex;
	}

	/**
	 * 由各标签页在 onResume 中调用：选中底部标签，显示或隐藏顶部的站点和搜索栏。
	 */
	public void controllTopShow(int index, boolean showTop) {
		for (int i = 0; i < mTabIds.length; i++) {
			if (mTabIds[i] != 0) {
				// Exactly the tab at index is selected. For index 4 (search) no bottom tab is
				// selected.
				findViewById(mTabIds[i]).setSelected(i == index);
			}
		}
		llTop.setVisibility(showTop ? View.VISIBLE : View.GONE);
	}

	/**
	 * 换站点：保存新站点，重新附加当前标签，让它按新站点重新加载。
	 */
	private void changeSite(Site site) {
		llSites.setVisibility(View.GONE);
		((MyApplication) getApplication()).setSiteInfo(site);
		tvSite.setText(site.getSiteName());
		if (mCurrentIndex >= 0) {
			Fragment fragment = mFragments[mCurrentIndex];
			// Detaching and attaching in one transaction tears down and rebuilds the fragment's
			// view, so it goes through view creation and onResume again with the new site.
			getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment)
					.commitAllowingStateLoss();
		}
	}

	/**
	 * 全部站点列表（按字母排列，带定位）
	 */
	private void openSiteList() {
		// Every callback dismisses the request's dialog. Only a success opens SiteListActivity,
		// passing the parsed list under extra "site", and the chosen Site comes back under the
		// same key.
		getHttpRequest(null).getMethodRequest(CustomURL.SITE_LIST, new HashMap<String, Object>(),
				new HttpRequest.ResponseListener() {

					@Override
					public void responseSuccessed(String result) {
						getHttpRequest(null).dismissDlg();
						SiteResults siteResults = JSONUtils.getObject(result, SiteResults.class);
						Intent intent = new Intent(MainActivity.this, SiteListActivity.class);
						intent.putExtra("site", siteResults);
						CommUtil.startActivityForResult(MainActivity.this, intent, REQUEST_CODE_SITE);
					}

					@Override
					public void serviceError(int code) {
						getHttpRequest(null).dismissDlg();
					}

					@Override
					public void responseError(int code) {
						getHttpRequest(null).dismissDlg();
					}

					@Override
					public void resolveDataError(Exception e) {
						getHttpRequest(null).dismissDlg();
					}

					@Override
					public void noNetWorkError() {
						getHttpRequest(null).dismissDlg();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or another request code leaves the site unchanged.
		if (requestCode == REQUEST_CODE_SITE && resultCode == RESULT_OK) {
			changeSite((Site) data.getSerializableExtra("site"));
		}
	}

	/**
	 * 启动页横幅：地址变了才下载图片，存入缓存供 StartPageActivity 下次启动时显示。
	 */
	private void requestAppBanner() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deviceType", 3);
		getHttpRequest().getMethodRequest(CustomURL.APP_BANNER, params, new HttpRequest.ResponseListener() {

			@Override
			public void responseSuccessed(String result) {
				final AppBannerModel banner = JSONUtils.getObject(result, AppBannerModel.class);
				final ACache cache = ACacheProvider.getInstance(MainActivity.this);
				// The image is downloaded only when the server sends a non-empty URL that differs
				// from the cached one. If the two URLs are equal, nothing is fetched.
				if (!TextUtils.isEmpty(banner.getBannerUrl())
						&& !banner.getBannerUrl().equals(cache.getAsString(Custom.APP_ANDROID_BANNER_URL))) {
					ImgUtils.getImageAnsy(banner.getBannerUrl(), new ItemImageByUrlListener() {
						@Override
						public void callback(Bitmap bitmap) {
							// The URL is stored only inside the image callback. If the callback
							// never comes, the old URL stays cached and the next launch tries the
							// download again.
							cache.put(Custom.APP_ANDROID_BANNER, bitmap, Integer.MAX_VALUE);
							cache.put(Custom.APP_ANDROID_BANNER_URL, banner.getBannerUrl(), Integer.MAX_VALUE);
						}
					});
				}
			}

			@Override
			public void serviceError(int code) {
			}

			@Override
			public void responseError(int code) {
			}

			@Override
			public void resolveDataError(Exception e) {
			}

			@Override
			public void noNetWorkError() {
			}
		});
	}

	/**
	 * 购物车角标：带 questNetwork 标记时从服务器取，否则直接显示其中的数量（退出登录时为 0）。
	 */
	@Subscribe
	public void onUpdateMemberTotal(MeberSummaryInfo meberSummaryInfo) {
		if (meberSummaryInfo.isQuestNetwork()) {
			getMemberTotalControl(new ICheckMember() {
				@Override
				public void checkMember(MeberSummaryInfo info) {
					if (info != null) {
						// A null info leaves the badge as it was.
						setBadge(tvCartNum, info.getCartItemCount());
					}
				}
			}, getHttpRequest());
		} else {
			setBadge(tvCartNum, meberSummaryInfo.getCartItemCount());
		}
	}

	/**
	 * 未读消息角标（在“我的”上）：登录时从服务器取，未登录为 0。
	 */
	@Subscribe
	public void onMessageCount(MessageCountInfo messageCountInfo) {
		// When logged out, the badge is cleared without any request.
		if (!isLogin()) {
			setBadge(tvMsgNum, 0);
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", MyApplication.sUserInfo.getAuthenUserId());
		getHttpRequest().getMethodRequest(CustomURL.API_MEMBER_UNREADMESSAGE_COUNT, params,
				new HttpRequest.ResponseListener() {

					@Override
					public void responseSuccessed(String result) {
						MessageCountInfo info = JSONUtils.getObject(result, MessageCountInfo.class);
						// The failure callbacks are empty, so a failed request leaves the badge as
						// it is.
						setBadge(tvMsgNum, info.getUnreadMessageCount());
					}

					@Override
					public void serviceError(int code) {
					}

					@Override
					public void responseError(int code) {
					}

					@Override
					public void resolveDataError(Exception e) {
					}

					@Override
					public void noNetWorkError() {
					}
				});
	}

	private void setBadge(TextView badge, int num) {
		// The text is set even when the badge is hidden; a count of zero or less hides it.
		badge.setText(String.valueOf(num));
		badge.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 其他页面的“去逛逛”：回到首页
	 */
	@Subscribe
	public void onGoShopingEvent(GoShopingEvent event) {
		jumpTab(0);
	}

	/**
	 * 首次安装时定位到的城市有对应站点：换到该站点
	 */
	@Subscribe
	public void onLocationEvent(LocationEvent event) {
		changeSite(event.site);
	}

	/**
	 * 按 Home 键或最近任务键后应用转入后台，推送和通知改为打开主界面
	 */
	@Override
	public void onHomePressed() {
		// Cleared here and set again in onResume; a long press also clears it.
		MyApplication.sAppOpen = false;
	}

	@Override
	public void onHomeLongPressed() {
		MyApplication.sAppOpen = false;
	}

	@Override
	public Map<String, Object> getRequestMap(TypeNum type) {
		return null;
	}
}
