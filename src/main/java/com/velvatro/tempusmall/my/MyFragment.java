/*
 * Builds the account page: it shows the profile and order badges for the logged-in user and routes
 * each menu row to its screen. load() runs on resume, after a LoginEvent on the bus and after
 * logout. It calls doBusiness, which fetches the profile, and loadMemberSummary, which fetches the
 * badge counts. Each first gets an access token through AccessTokenControl and sends a request
 * only when MyApplication.sUserInfo was non-null at call time. findView must run before init and
 * setListener, because both use the views it looks up. Pull-to-refresh starts disabled, is enabled
 * by the first profile success and is disabled again on logout.
 */
package com.velvatro.tempusmall.my;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.velvatro.tempusmall.MainActivity;
import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.address.AddressActivity;
import com.velvatro.tempusmall.controller.AccessTokenControl;
import com.velvatro.tempusmall.discount.DiscountCouponActivity;
import com.velvatro.tempusmall.history.BrowseHistoryActivity;
import com.velvatro.tempusmall.login.UserDataUtils;
import com.velvatro.tempusmall.message.MessageCountInfo;
import com.velvatro.tempusmall.model.MeberInfo;
import com.velvatro.tempusmall.model.MeberSummaryInfo;
import com.velvatro.tempusmall.model.UserInfo;
import com.velvatro.tempusmall.order.MyOrderActivity;
import com.velvatro.tempusmall.otto.BusProvider;
import com.velvatro.tempusmall.otto.LoginEvent;
import com.velvatro.tempusmall.wxapi.WXEntryActivity;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.squareup.otto.Subscribe;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.zennolio.tool.BaseFragment;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.dialog.DialogUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.model.AccessToken;
import com.zennolio.tool.model.ICheckApi;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.ImgUtils;
import com.zennolio.tool.util.SimpleConfiger;
import com.zennolio.tool.util.UpdateApp;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener and the refresh listener itself, so setListener registers this one
 * instance for every menu row and for the scroll view.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ScrollView> {
	private static final String TAG = "MyFragment";
	/**
	 * Root of the inflated layout; every findViewById here searches under it, so it must be set
	 * before findView, doUi or setListener run.
	 */
	private View vMain = null;
	/**
	 * Request code shared by the coupon, collection and order screens; this fragment's
	 * onActivityResult reacts only to REQUEST_UPDATA_ICON_CODE.
	 */
	public final static int DISCOUNT_COUPONE_RESULT = 1;
	/**
	 * Used with the fragment's own startActivityForResult, so the picker's result comes back to
	 * onActivityResult below.
	 */
	public final static int REQUEST_UPDATA_ICON_CODE = 16;
	/**
	 * What-code for mHandler messages; it equals DISCOUNT_COUPONE_RESULT, but one is a Handler
	 * code and the other a request code, so they never meet.
	 */
	public final static int MSG_CODE_STOP_REFRESH = 1;

	/**
	 * Taken from the host MainActivity in init; the request methods below assume init has already
	 * run.
	 */
	private HttpRequest mHttpRequest = null;

	private TextView tvUnLogin = null;
	private RelativeLayout rlLogined = null;
	private Button btnExitApp = null;

	private DialogUtils mDialogUtils = null;

	private Dialog mDialogExit = null;

	private ImageView iv_user = null;

	/**
	 * Indeterminate progress dialog created in onCreate; only MyUICheckUpdateCallback dismisses
	 * it.
	 */
	private ProgressDialog dialog;

	/**
	 * Badge views: countView shows them for positive counts, and viewHandler hides them all.
	 */
	TextView tvWaitPayCount;
	TextView tvOrderCount;
	TextView tvCouponTotalCount;
	TextView tvPointsTotalCount;
	TextView tvWaitReceiverCount;

	private PullToRefreshScrollView ptrScrollView;

	/**
	 * Points from the last successful summary, 0 before one arrives; sent as the "points" extra to
	 * the points screen.
	 */
	int pointsCount;

	/**
	 * Empty implementation of a BaseFragment hook.
	 */
	@Override
	public void show() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the framework attaches the returned view to the container.
		vMain = inflater.inflate(R.layout.fragment_main_my, container, false);
		// The super call's return value is ignored; the fragment's own inflated vMain is what gets
		// returned.
		super.onCreateView(inflater, container, savedInstanceState);

		return vMain;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog needs the activity context; any exception here is printed and swallowed, so
		// the fragment still gets created.
		try {
			dialog = new ProgressDialog(getActivity());
			dialog.setIndeterminate(true);
			// Paired with unregister in onDestroy, so handleLoginEvent hears LoginEvents for the
			// fragment's whole life, not just while visible.
			BusProvider.getInstance().register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * userInfo is read once when the call is made, so the branch in the token callback reflects
	 * the login state at that moment, not when the token arrives.
	 */
	void doBusiness() {
		final UserInfo userInfo = MyApplication.sUserInfo;
		final Map<String, Object> params = new HashMap<String, Object>();
		new AccessTokenControl(getActivity(), new ICheckApi() {

			@Override
			public void checkApi(AccessToken accessToken) {
				// Logged-out branch sends no request and no stop message, so an active refresh
				// spinner is not ended here.
				if (userInfo == null) {
					rlLogined.setVisibility(View.GONE);
					tvUnLogin.setVisibility(View.VISIBLE);
					btnExitApp.setVisibility(View.GONE);

				} else {
					rlLogined.setVisibility(View.VISIBLE);
					tvUnLogin.setVisibility(View.GONE);
					btnExitApp.setVisibility(View.VISIBLE);

					// Inside the else branch userInfo is non-null, so the first branch is the one
					// taken.
					if (!(userInfo == null)) {
						params.put("userId", userInfo.getAuthenUserId());
					} else {
						params.put("userId", "");
						CommUtil.logV(TAG, "Not logged in");
					}

					// The token comes from AccessTokenControl, so the request waits until the
					// token check has called back.
					params.put("accessToken", accessToken.getAccessToken());
					mHttpRequest.getMethodRequest(CustomURL.GET_MEMBER, params,
							new HttpRequest.ResponseListener() {

								@Override
								public void serviceError(int errorCode) {
									// Each of the five outcomes sends MSG_CODE_STOP_REFRESH, so a
									// pull-refresh ends whether the request succeeds or fails.
									mHandler.sendEmptyMessage(MSG_CODE_STOP_REFRESH);
									CommUtil.logE(TAG, "serviceError "
											+ errorCode);
								}

								@Override
								public void responseSuccessed(String result) {
									mHandler.sendEmptyMessage(MSG_CODE_STOP_REFRESH);
									CommUtil.logV(TAG, "responseSuccessed "
											+ result);
									// A result that will not parse gives null here, and doUi then
									// returns without changing the screen.
									MeberInfo meberInfo = (MeberInfo) JSONUtils
											.getObject(result, MeberInfo.class);
									doUi(meberInfo);
									// Pulling is enabled only after a successful profile fetch; a
									// user who has never loaded a profile cannot pull to refresh.
									ptrScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}

								@Override
								public void responseError(int errorCode) {
									mHandler.sendEmptyMessage(MSG_CODE_STOP_REFRESH);
									CommUtil.logE(TAG, "responseError "
											+ errorCode);
								}

								@Override
								public void resolveDataError(Exception e) {
									mHandler.sendEmptyMessage(MSG_CODE_STOP_REFRESH);
									CommUtil.logE(TAG, "resolveDataError "
											+ e.getMessage());
								}

								@Override
								public void noNetWorkError() {
									mHandler.sendEmptyMessage(MSG_CODE_STOP_REFRESH);
									CommUtil.logE(TAG, "noNetWorkError");
								}
							});
				}
			}
		});

	}

	/**
	 * Decodes the picked file straight from disk; a missing or undecodable file gives null and
	 * falls back to the default avatar.
	 */
	public void setUseIcon(String urlFile) {
		Bitmap bt = getLocalBitmap(urlFile);// 从本地取图片
		if (!(bt == null))

			iv_user.setImageBitmap(bt);
		else {
			iv_user.setImageResource(R.drawable.my_fragment_default_icon);
			CommUtil.logD(TAG, "getLocalBitmap() is null");
		}
	}

	// 从路径中获取本地图片
	private Bitmap getLocalBitmap(String url) {
		// Any exception, such as a missing file, is printed and null is returned; the finally
		// block closes the stream even when decoding fails.
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(url);
			bitmap = NBSBitmapFactoryInstrumentation.decodeStream(fis);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CommUtil.closeQuietly(fis);
		}
		return bitmap;
	}

	/**
	 * Null input leaves the previous name, balance and cost on screen.
	 */
	void doUi(MeberInfo meberInfo) {
		if (meberInfo == null)
			return;
		// Avatar loads asynchronously from the URL, with the default icon as placeholder.
		ImgUtils.setImageIconAnsyCachePre(meberInfo.getAvatar(), iv_user,
				R.drawable.my_fragment_default_icon);
		((TextView) vMain.findViewById(R.id.tvUserName))
				.setText(getString(R.string.label_user_account)
						+ meberInfo.getUsername());
		((TextView) vMain.findViewById(R.id.tvMoney))
				.setText(getString(R.string.label_user_money)
						+ "￥"
						+ CommUtil.doublebigDecimal(meberInfo.getBalance()));
		((TextView) vMain.findViewById(R.id.tvCost))
				.setText(getString(R.string.label_user_cost)
						+ "￥"
						+ CommUtil.doublebigDecimal(meberInfo.getConsumption()));

	}

	@Override
	public void findView() {

		// Lookups run against vMain, so onCreateView must already have inflated it.
		tvUnLogin = (TextView) vMain.findViewById(R.id.tvUnLogin);
		rlLogined = (RelativeLayout) vMain.findViewById(R.id.rlLogined);
		btnExitApp = (Button) vMain.findViewById(R.id.btnExitApp);
		iv_user = (ImageView) vMain.findViewById(R.id.iv_user);

		tvWaitPayCount = (TextView) vMain.findViewById(R.id.tvWaitPayCount);
		tvOrderCount = (TextView) vMain.findViewById(R.id.tvOrderTotalCount);
		tvCouponTotalCount = (TextView) vMain
				.findViewById(R.id.tvCouponTotalCount);
		tvPointsTotalCount = (TextView) vMain
				.findViewById(R.id.tvPointsTotalCount);
		tvWaitReceiverCount = (TextView) vMain
				.findViewById(R.id.tvWaitReceiverCount);

		// Looked up through BaseFragment's helper; initRefresh and the refresh callbacks rely on
		// this view.
		ptrScrollView = (PullToRefreshScrollView) getViewInstance(vMain, R.id.ptrScrollView);

	}

	@Override
	public void init() {
		// Cast assumes the host is MainActivity; any other host throws ClassCastException.
		mHttpRequest = ((MainActivity) getActivity()).getHttpRequest();
		mDialogUtils = new DialogUtils(getActivity());
		// Needs ptrScrollView from findView, so findView has to run first.
		initRefresh();

		// One confirm dialog is built per init and reused; both buttons dismiss it first, and only
		// the right one starts logout.
		mDialogExit = mDialogUtils.createDlgWarn(
				getString(R.string.exit_app_title), getString(R.string.cancel),
				getString(R.string.common_confirm),
				new DialogUtils.WarnListener() {
					@Override
					public void rightClick() {

						dismissExitDialog();
						logout();
					}

					@Override
					public void leftClick() {
						dismissExitDialog();
					}
				});

	}

	private void initRefresh() {
		// The arguments (true, false) pick the top loading layout only, so only the pull-down
		// labels are customised.
		ILoadingLayout startLabels = ptrScrollView.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel(getString(R.string.label_refresh_pull));
		startLabels.setRefreshingLabel(getString(R.string.label_refreshing));
		startLabels.setReleaseLabel(getString(R.string.label_refresh_release));
		// Starts disabled; the first successful profile fetch switches it to PULL_FROM_START.
		ptrScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	/**
	 * The success and failure callbacks do the same local teardown, so the device is logged out
	 * even when the server call fails.
	 */
	protected void logout() {
		new UserDataUtils(getActivity(), new UserDataUtils.ILogoutListener() {

			@Override
			public void successed() {
				CommUtil.logD(TAG, "the app of suc is exit.");
				// Cleared before load() below, so doBusiness and loadMemberSummary take their
				// logged-out branches and the page switches to the unlogged view.
				MyApplication.sUserInfo = null;
				CommUtil.clearNotification(getActivity());

				// Overwrites the stored user entry with an empty string.
				new SimpleConfiger(getActivity(), "com.velvatro")
						.putString("com.velvatro.tempusmall.KEY_USRE", "");

				// Empty summary and message-count objects are posted so other subscribers reset
				// their counts.
				BusProvider.getInstance().post(new MeberSummaryInfo());
				BusProvider.getInstance().post(new MessageCountInfo());
				viewHandler();
				iv_user.setImageResource(R.drawable.my_fragment_default_icon);

				load();
				// Push registration is dropped after logout.
				XGPushManager.unregisterPush(getActivity());
				ptrScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
			}

			@Override
			public void faild() {
				CommUtil.logD(TAG, "the app of faild is exit.");

				MyApplication.sUserInfo = null;
				CommUtil.clearNotification(getActivity());
				new SimpleConfiger(getActivity(), "com.velvatro")
						.putString("com.velvatro.tempusmall.KEY_USRE", "");

				BusProvider.getInstance().post(new MeberSummaryInfo());
				BusProvider.getInstance().post(new MessageCountInfo());
				viewHandler();
				iv_user.setImageResource(R.drawable.my_fragment_default_icon);

				load();
				XGPushManager.unregisterPush(getActivity());
				ptrScrollView.setMode(PullToRefreshBase.Mode.DISABLED);

			}

		}, true).logout();
	}

	/**
	 * Hides all five badges; used on logout and on any summary failure or unparseable result.
	 */
	void viewHandler() {
		tvWaitPayCount.setVisibility(View.GONE);
		tvOrderCount.setVisibility(View.GONE);
		tvPointsTotalCount.setVisibility(View.GONE);
		tvCouponTotalCount.setVisibility(View.GONE);
		tvPointsTotalCount.setVisibility(View.GONE);
		tvWaitReceiverCount.setVisibility(View.GONE);

	}

	/**
	 * Results feed the badges: for example, a wait-pay count of 120 shows "99+", 5 shows "5" and 0
	 * hides the badge.
	 */
	void loadMemberSummary() {

		final UserInfo userInfo = MyApplication.sUserInfo;
		final Map<String, Object> params = new HashMap<String, Object>();
		new AccessTokenControl(getActivity(), new ICheckApi() {
			@Override
			public void checkApi(AccessToken accessToken) {
				if (userInfo == null) {
					// The logged-out branch only fills params and sends no request, so the badges
					// keep their state.
					params.put("userId", "");
				} else {
					params.put("userId", userInfo.getAuthenUserId());
					params.put("accessToken", accessToken.getAccessToken());
					mHttpRequest.getMethodRequest(
							CustomURL.GET_MEMBER_SUMMARY, params,
							new HttpRequest.ResponseListener() {

								@Override
								public void serviceError(int errorCode) {
									viewHandler();
								}

								@Override
								public void responseSuccessed(String result) {
									MeberSummaryInfo meberSummaryInfo = (MeberSummaryInfo) JSONUtils
											.getObject(result,
													MeberSummaryInfo.class);
									if (meberSummaryInfo == null) {
										viewHandler();
										return;
									}

									int waitPayOrderCount = meberSummaryInfo
											.getWaitPayOrderCount();

									int orderCount = meberSummaryInfo
											.getOrderCount();

									int couponCount = meberSummaryInfo
											.getUnreadCouponCount();

									int waitReciverCount = meberSummaryInfo
											.getAlreadySentOrderCount();

									// Stored before the badge updates so the points screen can get
									// it even though its badge stays hidden.
									pointsCount = meberSummaryInfo.getPoints();

									if (waitPayOrderCount > 0) {
										countView(waitPayOrderCount,
												tvWaitPayCount);
									} else {
										tvWaitPayCount.setVisibility(View.GONE);
									}

									if (orderCount > 0) {
										countView(orderCount, tvOrderCount);
									} else {
										tvOrderCount.setVisibility(View.GONE);
									}

									if (couponCount > 0) {
										countView(couponCount,
												tvCouponTotalCount);
									} else {
										tvCouponTotalCount
												.setVisibility(View.GONE);
									}

									// The points badge is hidden whatever the value; points are
									// kept only in pointsCount.
									tvPointsTotalCount
											.setVisibility(View.GONE);

									if (waitReciverCount > 0) {
										countView(waitReciverCount,
												tvWaitReceiverCount);
									} else {
										tvWaitReceiverCount
												.setVisibility(View.GONE);
									}

									// Posted only when parsing succeeded, so bus subscribers get
									// real counts; logout posts an empty summary instead.
									BusProvider.getInstance().post(
											meberSummaryInfo);

								}

								@Override
								public void responseError(int errorCode) {
									viewHandler();

								}

								@Override
								public void resolveDataError(Exception e) {
									viewHandler();
								}

								@Override
								public void noNetWorkError() {
									viewHandler();
								}
							});

				}

			}
		});

	}

	/**
	 * Counts of 0 or below are ignored without touching visibility, so callers hide the badge
	 * themselves; for example, 99 shows "99" and 100 shows "99+".
	 */
	void countView(int count, TextView tv) {
		if (count > 0) {
			if (count > 99) {
				tv.setText("99+");
			} else {
				tv.setText(count + "");
			}

			tv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		CommUtil.logD(TAG, "onDestroy()");
		try {

			// Unregisters before super.onDestroy so the bus stops calling handleLoginEvent on a
			// fragment that is going away.
			BusProvider.getInstance().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();

	}

	private void dismissExitDialog() {
		// The dialog is null until init has run.
		if (mDialogExit != null)
			mDialogExit.dismiss();
	}

	private void showExitDialog() {
		if (mDialogExit != null)
			mDialogExit.show();
	}

	@Override
	public void setListener() {

		// Uses tvUnLogin, btnExitApp and iv_user from findView, so findView must come first.
		vMain.findViewById(R.id.tvMyAddress).setOnClickListener(this);

		vMain.findViewById(R.id.tvlyDiscountCoupon).setOnClickListener(this);
		vMain.findViewById(R.id.tvlyCollection).setOnClickListener(this);
		tvUnLogin.setOnClickListener(this);
		vMain.findViewById(R.id.tvlyVersionUpdate).setOnClickListener(this);
		btnExitApp.setOnClickListener(this);
		vMain.findViewById(R.id.tvlyOrder).setOnClickListener(this);
		vMain.findViewById(R.id.tvMyMessage).setOnClickListener(this);

		vMain.findViewById(R.id.tvAboutHaidao).setOnClickListener(this);
		vMain.findViewById(R.id.tvCallMy).setOnClickListener(this);

		vMain.findViewById(R.id.tvMyHistory).setOnClickListener(this);// 浏览记录
		vMain.findViewById(R.id.tvMyczRecord).setOnClickListener(this);// 我的充值
		vMain.findViewById(R.id.tvMyjifenRecord).setOnClickListener(this);// 我的积分
		vMain.findViewById(R.id.tvHelpFeed).setOnClickListener(this);// 帮助与反馈

		iv_user.setOnClickListener(this);

		vMain.findViewById(R.id.rtlyWaitPayment).setOnClickListener(this);
		vMain.findViewById(R.id.rtlyWaitSend).setOnClickListener(this);
		vMain.findViewById(R.id.rtlyWaitReceive).setOnClickListener(this);
		vMain.findViewById(R.id.rtlyWaitComment).setOnClickListener(this);
		vMain.findViewById(R.id.rtlySaleService).setOnClickListener(this);

		ptrScrollView.setOnRefreshListener(this);

	}

	@Override
	public void onClick(View v) {
		// Each click is reported to the NBS event trace before dispatch.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btnExitApp:
			showExitDialog();
			break;

		case R.id.tvlyOrder:// 全部订单
			enterAllOrder(0);
			break;

		case R.id.tvMyHistory:// 浏览记录
			enterMyHistory();
			break;

		case R.id.tvMyczRecord:
			enterMyCzRecord();// 我的充值记录
			break;

		case R.id.tvlyDiscountCoupon:// 抵用券
			// Logged-out taps open WXEntryActivity with request code 48 and return before the
			// target screen starts; most entries below use the same check.
			if (!isLogin()) {
				Intent intent = new Intent(getActivity(), WXEntryActivity.class);
				CommUtil.startActivityForResult(getActivity(), intent,
						48);
				return;
			}
			CommUtil.startActivityForResult(getActivity(), new Intent(
					getActivity(), DiscountCouponActivity.class),
					DISCOUNT_COUPONE_RESULT);
			break;

		case R.id.tvlyCollection:// 我的收藏
			if (!isLogin()) {
				Intent intent = new Intent(getActivity(), WXEntryActivity.class);
				CommUtil.startActivityForResult(getActivity(), intent,
						48);
				return;
			}

			CommUtil.startActivityForResult(
					getActivity(),
					new Intent(getActivity(), CollectionActivity.class),
					DISCOUNT_COUPONE_RESULT);
			break;

		case R.id.tvMyjifenRecord:// 我的积分
			if (!isLogin()) {
				Intent intent = new Intent(getActivity(), WXEntryActivity.class);
				CommUtil.startActivityForResult(getActivity(), intent,
						48);
				return;
			}

			Intent intent = new Intent(getActivity(),
					PointsAndChargeActivity.class);
			// PointsAndChargeActivity is also used for recharge history; handler_type picks the
			// mode, and only points mode gets the points extra.
			intent.putExtra("handler_type", PointsAndChargeActivity.HandlerType.JifenType);
			intent.putExtra("points", pointsCount);
			CommUtil.startActivity(getActivity(), intent);
			break;

		case R.id.tvMyMessage:// 我的消息
			enterMyMessage();
			break;

		case R.id.tvMyAddress:// 管理收货地址
			if (!isLogin()) {
				Intent intent3 = new Intent(getActivity(),
						WXEntryActivity.class);
				CommUtil.startActivityForResult(getActivity(), intent3,
						48);
				return;
			}
			Intent intent2 = new Intent(getActivity(), AddressActivity.class);
			intent2.putExtra("from", AddressActivity.From.MYPAGE);
			CommUtil.startActivity(getActivity(), intent2);
			break;

		case R.id.tvAboutHaidao:// 关于我们
			aboutHaidao();
			break;

		case R.id.tvlyVersionUpdate:

			// When CHANNEL equals 1, the Baidu SDK's update UI runs with a callback that dismisses
			// the progress dialog; any other value uses UpdateApp.
			if (CustomURL.CHANNEL == 1) {
				BDAutoUpdateSDK.uiUpdateAction(getActivity(),
						new MyUICheckUpdateCallback());
			} else {
				UpdateApp update = new UpdateApp(getActivity(), false);
				update.checkUpdateApp();
			}

			break;

		case R.id.tvCallMy:// 联系我们
			callMy();
			break;

		case R.id.tvHelpFeed:// 帮助与反馈
			Intent intentHelp = new Intent(getActivity(),
					HelpAndFeedActivity.class);
			intentHelp.putExtra("HelpEntrance",
					HelpAndFeedActivity.HelpEntrance.HelpCategory);
			CommUtil.startActivity(getActivity(), intentHelp);
			break;

		case R.id.iv_user:// 上传头像
			uploadTopIcon();
			break;
		// A logged-in tap on this view does nothing.
		case R.id.tvUnLogin:
			if (!isLogin()) {
				Intent intent1 = new Intent(getActivity(), WXEntryActivity.class);
				CommUtil.startActivityForResult(getActivity(), intent1,
						48);
				return;
			} 
			break;

		case R.id.rtlyWaitPayment:// 待付款
			// The handler_item index picks the order list tab: 0 from the all-orders row, and 1 to
			// 5 from the five status rows.
			enterAllOrder(1);
			break;
		case R.id.rtlyWaitSend:// 待发货
			enterAllOrder(2);
			break;
		case R.id.rtlyWaitReceive:// 待收货
			enterAllOrder(3);
			break;
		case R.id.rtlyWaitComment:// 待评论
			enterAllOrder(4);
			break;
		case R.id.rtlySaleService:// 售后
			enterAllOrder(5);
			break;
		default:
			break;
		}
	}

	/**
	 * A logged-out tap opens the login; a logged-in one the avatar picker, whose picture
	 * onActivityResult shows.
	 */
	private void uploadTopIcon() {
		if (!isLogin()) {
			Intent intent1 = new Intent(getActivity(), WXEntryActivity.class);
			CommUtil.startActivityForResult(getActivity(), intent1,
					48);
			return;
		} 
		startActivityForResult(new Intent(getActivity(), PhotoPickerActivity.class), REQUEST_UPDATA_ICON_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for the avatar picker is handled; the picked path is read from the
		// "filepath" extra.
		if (requestCode == REQUEST_UPDATA_ICON_CODE && resultCode == Activity.RESULT_OK) {
			setUseIcon(data.getStringExtra("filepath"));
		}
	}

	private void enterMyHistory() {
		if (!isLogin()) {
			Intent intent1 = new Intent(getActivity(), WXEntryActivity.class);
			CommUtil.startActivityForResult(getActivity(), intent1,
					48);
			return;
		} else {
			Intent intent = new Intent(getActivity(),
					BrowseHistoryActivity.class);
			CommUtil.startActivity(getActivity(), intent);
		}
	}

	private void enterMyCzRecord() {
		if (!isLogin()) {
			Intent intent1 = new Intent(getActivity(), WXEntryActivity.class);
			CommUtil.startActivityForResult(getActivity(), intent1,
					48);
			return;
		} else {
			Intent intent = new Intent(getActivity(),
					PointsAndChargeActivity.class);
			intent.putExtra("handler_type", PointsAndChargeActivity.HandlerType.ChongzhiType);
			CommUtil.startActivity(getActivity(), intent);
		}
	}

	private void enterAllOrder(int i) {
		if (!isLogin()) {
			Intent intent1 = new Intent(getActivity(), WXEntryActivity.class);
			CommUtil.startActivityForResult(getActivity(), intent1,
					48);
			return;
		} 
		CommUtil.startActivityForResult(
				getActivity(),
				new Intent(getActivity(), MyOrderActivity.class).putExtra(
						"handler_item", i),
				DISCOUNT_COUPONE_RESULT);
	}

	private void callMy() {
		// Opens the help screen with an item whose title and id are filled in locally; no login is
		// needed.
		HelpByCategoryInfo item = new HelpByCategoryInfo();
		item.setTitle(getString(R.string.label_item_lianxi_we));
		item.setId(36);// 联系我们的固定id
		Intent intent = new Intent(getActivity(), HelpActivity.class);
		intent.putExtra("HelpByCategoryInfo", item);
		CommUtil.startActivity(getActivity(), intent);
	}

	private void aboutHaidao() {
		CommUtil.startActivity(getActivity(), new Intent(getActivity(),
				AboutHaiDaoActivity.class));
	}

	private void enterMyMessage() {
		if (!isLogin()) {
			Intent intent3 = new Intent(getActivity(), WXEntryActivity.class);
			CommUtil.startActivityForResult(getActivity(), intent3,
					48);
			return;
		}

		CommUtil.startActivity(getActivity(), new Intent(getActivity(),
				MyMessageActivity.class));
	}

	@Override
	public void onResume() {
		super.onResume();
		CommUtil.logD(TAG, "The MyFragment is onReusme.");
		((MainActivity) getActivity()).controllTopShow(5, false);

		MobclickAgent.onPageStart(TAG);
		// Runs on every resume, so the profile and badges are fetched again each time the page
		// comes back.
		load();
	}

	@Override
	public void onPause() {
		super.onPause();
		CommUtil.logD(TAG, "The MyFragment is onPause.");
		MobclickAgent.onPageEnd(TAG);
	}

	/**
	 * The two requests are independent, and their callbacks may return in either order.
	 */
	private void load() {
		doBusiness();
		loadMemberSummary();
	}

	@Subscribe
	public void handleLoginEvent(LoginEvent objEvent) {
		// Reloads so a fresh login fills the profile and badges without waiting for a resume.
		load();
	}

	/**
	 * A no-argument Handler is bound to the looper of the thread that creates the fragment, so
	 * onRefreshComplete runs there whatever thread the HTTP callback used.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case MSG_CODE_STOP_REFRESH:
					ptrScrollView.onRefreshComplete();
					break;

				default:
					break;
			}
		}
	};

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Only the profile is fetched again; badge counts refresh on resume, on login, or on
		// logout.
		doBusiness();
	}

	/**
	 * 百度检测更新的callback
	 */
	private class MyUICheckUpdateCallback implements UICheckUpdateCallback {

		@Override
		public void onCheckComplete() {
			// Dismisses the progress dialog created in onCreate once the update check finishes.
			dialog.dismiss();
		}

	}
}
