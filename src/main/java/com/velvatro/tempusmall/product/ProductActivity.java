/*
 * Shows one product's page: a two-page pager (base info fragment and appraise fragment) under a
 * top bar with three tabs, a SKU popup for add-to-cart or buy-now, a favorite toggle and a cart
 * badge. The product id from the launching intent drives a ProductController, which reports
 * results back through mHandler, and the handler's cases update the UI and the favorite state.
 * Cart, buy-now and favorite actions send logged-out users to the login activity for a result and
 * replay the action in onActivityResult. The activity also listens on the shared event bus,
 * registered in onCreate and unregistered in onDestroy, for cart-count, appraise, detail and
 * go-shopping events.
 */
package com.velvatro.tempusmall.product;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.DirectionalViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.WebViewActivity;
import com.velvatro.tempusmall.cart.CartActivity;
import com.velvatro.tempusmall.model.MeberSummaryInfo;
import com.velvatro.tempusmall.order.ConfirmOrderActivity;
import com.velvatro.tempusmall.otto.BusProvider;
import com.velvatro.tempusmall.otto.GetAppraiseEvent;
import com.velvatro.tempusmall.otto.GoShopingEvent;
import com.velvatro.tempusmall.otto.SeeProductDetailEvent;
import com.velvatro.tempusmall.views.CustomViewPager;
import com.velvatro.tempusmall.wxapi.WXEntryActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.squareup.otto.Subscribe;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.BaseFragment;
import com.zennolio.tool.model.ICheckMember;
import com.zennolio.tool.util.CommUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "ProductActivity";

	private ProductController mProductController;

	/**
	 * Request codes passed to the login activity; onActivityResult uses them to resume the
	 * matching pending action once login returns RESULT_OK.
	 */
	public static final int REQUEST_QUICKBUY_CODE = 48;
	public static final int REQUEST_CART_CODE = 49;
	private static final int REQUEST_FAVORITE_CODE = 50;

	/**
	 * What codes the controller posts to mHandler; handleMessage has a case for each.
	 */
	public static final int MSG_CODE_GET_DATA = 257;
	public static final int MSG_CODE_ADD_CART_SUCC = 258;
	public static final int MSG_CODE_ADD_FAVORITE_SUCC = 259;
	public static final int MSG_CODE_REMOVE_FAVORITE_SUCC = 260;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case MSG_CODE_GET_DATA:
					if (mProductBaseFragment != null) {
						mProductBaseFragment.setUI();
					}
					// The base fragment is refreshed first, then the favorite icon is set from the
					// controller's flag, which setFavorite writes straight back.
					setFavorite(mProductController.isFavorite());
					break;

				case MSG_CODE_ADD_CART_SUCC:
					CommUtil.showToast(ProductActivity.this, R.string.cart_add_succ);

					// The posted info has questNetwork set, so onUpdateMemberTotal in this same
					// activity refetches the cart count instead of reading it from the event.
					MeberSummaryInfo info = new MeberSummaryInfo();
					info.setQuestNetwork(true);
					BusProvider.getInstance().post(info);
					break;

				case MSG_CODE_ADD_FAVORITE_SUCC:
					CommUtil.showToast(ProductActivity.this, R.string.product_add_favorite_succ);
					setFavorite(true);
					break;

				case MSG_CODE_REMOVE_FAVORITE_SUCC:
					CommUtil.showToast(ProductActivity.this, R.string.product_remove_favorite_succ);
					setFavorite(false);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				CommUtil.logE(TAG, e.getMessage());
				CommUtil.showToast(ProductActivity.this, R.string.product_error);
				CommUtil.finishActivity(ProductActivity.this);
			}
		}
	};
	/**
	 * 切换按钮
	 */
	private TextView tvTab0, tvTab1, tvTab2;
	public RelativeLayout rlTop;// 顶层view
	public LinearLayout llTopTab;// 顶部面板tab
	private TextView tvFavorite;// 收藏
	public ImageView ivProductBack, ivBack;
	private SelectSkuPopupWindow mPopupWindow;// 商品规格
	private TextView tvCartMsgNum;// 购物车消息数
	/**
	 * Set by onGetAppraise even when the event itself is null.
	 */
	public boolean hasGetAppraiseEvent;// 是否已收到评论消息的事件，并赋值

	private ProductBaseFragment mProductBaseFragment;
	private ProductAppraiseFragment mPAppraiseFragment;
	/** 滑动 */
	private CustomViewPager viewpager;
	/**
	 * Holds two pages: position 0 is the base fragment, which shows both the base info and detail
	 * views, and position 1 is the appraise fragment, so tab indexes don't equal pager positions.
	 */
	private List<BaseFragment> fragments;
	/** tab索引 */
	public static final int INDEX_PRODUCT_BASE_INFO = 0;
	public static final int INDEX_PRODUCT_DETAIL = 1;
	public static final int INDEX_PRODUCT_APPRAISE = 2;

	private String mProductId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_product_page);
		super.onCreate(savedInstanceState);
		BusProvider.getInstance().register(this);
		CommUtil.logD(TAG, "onCreate.");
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
		// Null if the intent carries no "id" extra; every controller request in this class sends
		// this value, and the appraise controller reads it through getProductId.
		mProductId = getIntent().getStringExtra("id");
	}

	@Override
	public void findView() {
		tvTab0 = (TextView) findViewById(R.id.tvTab0);
		tvTab1 = (TextView) findViewById(R.id.tvTab1);
		tvTab2 = (TextView) findViewById(R.id.tvTab2);
		tvFavorite = (TextView) findViewById(R.id.tvFavorite);

		tvCartMsgNum = (TextView) findViewById(R.id.tvCartMsgNum);

		rlTop = (RelativeLayout) getViewInstance(R.id.rlTop);
		llTopTab = (LinearLayout) getViewInstance(R.id.llTopTab);
		ivProductBack = (ImageView) getViewInstance(R.id.ivProductBack);
		ivBack = (ImageView) getViewInstance(R.id.ivBack);
		viewpager = (CustomViewPager) getViewInstance(R.id.viewpager);
	}

	public ProductController getProductController() {
		return mProductController;
	}

	private void initTitle() {
	}

	private void initFragments() {
		fragments = new ArrayList<BaseFragment>();
		mProductBaseFragment = new ProductBaseFragment();
		mPAppraiseFragment = new ProductAppraiseFragment();

		fragments.add(mProductBaseFragment);
		fragments.add(mPAppraiseFragment);
	}

	private void initPagerAdapter() {
		// Swiping is turned off, so within this class pages change only through setTabSelect.
		viewpager.setScrollable(false);
		viewpager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				// Hands back the same fragment instances from the list on every call.
				return fragments.get(arg0);
			}
		});
	}

	@Override
	public void init() {
		initPopupWindow();
		initTitle();

		// The page opens with a transparent top bar showing only the product back icon; the detail
		// and appraise tabs switch it to opaque.
		setTopTransparent();

		// mProductBaseFragment is not yet created when requestData is called here; the
		// MSG_CODE_GET_DATA case checks it for null.
		mProductController = new ProductController(this, mHandler);
		mProductController.requestData(mProductId);
		initFragments();
		initPagerAdapter();

		// 获取已加入购物车数量
		getMemberTotalControl(new ICheckMember() {
			@Override
			public void checkMember(MeberSummaryInfo info) {
				if (info != null) {
					setCartMsgNum(info);
				}
			}
		}, getHttpRequest());
	}

	private void initPopupWindow() {
		mPopupWindow = new SelectSkuPopupWindow(this);
		// The mask shown with the popup is hidden on any dismissal, including the one after
		// Confirm.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				getViewInstance(R.id.rlMask).setVisibility(View.GONE);
			}
		});
	}

	/** 显示popupwindow */
	private void showPopupWindow(SelectSkuPopupWindow.Target target) {
		// The target is read when Confirm is tapped to choose between add-to-cart and buy-now.
		mPopupWindow.target = target;
		mPopupWindow.showPopupWindow(getViewInstance(R.id.llMain), getViewInstance(R.id.rlMask));

	}

	@Override
	public void setListener() {
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.tvTab0).setOnClickListener(this);
		findViewById(R.id.tvTab1).setOnClickListener(this);
		findViewById(R.id.btnAddCart).setOnClickListener(this);
		findViewById(R.id.tvSeeCart).setOnClickListener(this);
		findViewById(R.id.btnQuickBuy).setOnClickListener(this);

		findViewById(R.id.tvKefu).setOnClickListener(this);

		mPopupWindow.tvConfirm.setOnClickListener(this);
		tvFavorite.setOnClickListener(this);
		tvTab0.setOnClickListener(this);
		tvTab1.setOnClickListener(this);
		tvTab2.setOnClickListener(this);
	}

	/**
	 * 设置收藏状态
	 * 
	 * @param isFavorite true:已收藏；false:未收藏
	 */
	private void setFavorite(boolean isFavorite) {
		if (isFavorite) {
			tvFavorite.setText(getString(R.string.product_favorite_already));
			tvFavorite.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_selector_collected, 0, 0);
			tvFavorite.setTextColor(getResources().getColor(R.color.btn_colled));
		} else {
			tvFavorite.setText(getString(R.string.common_collection));
			tvFavorite.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_collection_normal, 0, 0);
			tvFavorite.setTextColor(getResources().getColor(R.color.text_gray));
		}

		// Keeps the controller's flag in step with the icon, since favoriteProduct and
		// onActivityResult choose add or remove from that flag.
		mProductController.setIsFavorite(isFavorite);
	}

	/**
	 * 设置顶部tab选中状态（不切换页面）
	 * 
	 * @param index tab索引
	 */
	public void setTabSelectUI(int index) {
		// Only marks a tab and, for detail, makes the top bar opaque; the pager and fragment are
		// not moved. Index 2 matches no case here, so it leaves all tabs unselected.
		resetBtn();
		switch (index) {
		case INDEX_PRODUCT_BASE_INFO:
			tvTab0.setSelected(true);
			break;
		case INDEX_PRODUCT_DETAIL:
			tvTab1.setSelected(true);
			setTopNoTransparent();
			break;
		default:
			break;
		}
	}

	public void setTopNoTransparent() {
		// Background alpha runs 0 to 255 while view alpha runs 0 to 1; both are set fully opaque
		// here, and the two back icons are swapped by alpha.
		rlTop.getBackground().setAlpha(255);// 设置透明度
		llTopTab.setAlpha(1f);
		ivProductBack.setAlpha(0f);
		ivBack.setAlpha(1f);
		llTopTab.setVisibility(View.VISIBLE);
	}

	public void setTopTransparent() {
		rlTop.getBackground().setAlpha(0);// 设置透明度
		llTopTab.setAlpha(0f);
		ivProductBack.setAlpha(1f);
		ivBack.setAlpha(0f);
		llTopTab.setVisibility(View.GONE);
	}

	public void setTabSelect(int index) {
		// Tabs map to pages: base info and detail both use page 0 and switch the base fragment's
		// view with changeView(0) or changeView(1), while appraise uses page 1. For example, tab 1
		// selects page 0, shows view 1 and makes the bar opaque; base info keeps the current bar
		// state and scrolls its content to the top.
		resetBtn();
		switch (index) {
		case INDEX_PRODUCT_BASE_INFO:
			tvTab0.setSelected(true);
			viewpager.setCurrentItem(0, false);// 一级页面，不需要动画
			mProductBaseFragment.changeView(0);
			mProductBaseFragment.baseInfoScrollTop();
			break;
		case INDEX_PRODUCT_DETAIL:
			tvTab1.setSelected(true);
			viewpager.setCurrentItem(0, false);// 一级页面，不需要动画
			mProductBaseFragment.changeView(1);
			setTopNoTransparent();
			break;
		case INDEX_PRODUCT_APPRAISE:
			tvTab2.setSelected(true);
			viewpager.setCurrentItem(1, false);// 二级页面，也不需要动画
			setTopNoTransparent();
			break;
		default:
			break;
		}
	}

	private void resetBtn() {
		tvTab0.setSelected(false);
		tvTab1.setSelected(false);
		tvTab2.setSelected(false);
	}

	public String getProductId() {
		return mProductId;
	}

	@Override
	public Map<String, Object> getRequestMap(BaseActivity.TypeNum typeNum) {
		return null;
	}

	/** 购物车，验证商品是否ok */
	private boolean isValidAddCart() {
		// Checks run in order and only the first failing one shows a toast: missing SKU id, then a
		// buy count of zero or less, then no stock.
		boolean isValid = false;
		if (TextUtils.isEmpty(mProductController.getSkuId())) {
			CommUtil.showToast(this, R.string.product_not_has_skuid);
		} else if (mProductController.getBuyNum() <= 0) {
			CommUtil.showToast(this, R.string.product_buy_num_empty);
		} else if (mProductController.getCommonKuCun() <= 0) {
			CommUtil.showToast(this, R.string.product_kucun_empty);
		} else {
			isValid = true;
		}
		return isValid;
	}

	/** 添加购物车 */
	private void addCart() {
		// Validation runs before the login check and is repeated in onActivityResult before the
		// request is sent after login.
		if (isValidAddCart()) {
			if (!isLogin()) {
				Intent intent = new Intent(this, WXEntryActivity.class);
				CommUtil.startActivityForResult(this, intent, REQUEST_CART_CODE);
			} else {
				mProductController.requestAddCart(mProductId);
			}
		}
	}

	/** 立即购买 */
	private void quickBuyClick() {
		// Unlike adding to cart, no SKU or count check is made here; quickBuy checks only stock.
		if (!isLogin()) {
			Intent intent = new Intent(this, WXEntryActivity.class);
			CommUtil.startActivityForResult(this, intent, REQUEST_QUICKBUY_CODE);
		} else {
			quickBuy();
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);// 点击事件统计
		switch (v.getId()) {
		case R.id.tvKefu:// 联系客服
			String url = "http://chat16.live800.com/live800/chatClient/chatbox.jsp?companyID=COMPANY_ID_PLACEHOLDER&jid=JID_PLACEHOLDER&enterurl=file%3A%2F%2FD%3A%5CProgram+Files%5CTomcat+6%2E0%5Cwebapps%5CCococ%5Ccc%5Ca_chat%2Ehtml&tm=1282291489109%20[^]";
			Intent kefu = new Intent(this, WebViewActivity.class);
			kefu.putExtra("url", url);
			kefu.putExtra("PageEntrance", WebViewActivity.PageEntrance.Kefu);
			CommUtil.startActivity(this, kefu);
			break;

		case R.id.ivBack:
			CommUtil.finishActivity(this);
			break;

		case R.id.tvFavorite:
			// Favorite taps are ignored until the controller has product base data.
			if (mProductController.getProductBase() != null) {
				favoriteProduct();
			}
			break;
		case R.id.tvSeeCart:// 查看购物车
			CommUtil.startActivity(this, new Intent(this, CartActivity.class));
			break;
		case R.id.btnAddCart:
			showPopupWindow(SelectSkuPopupWindow.Target.ADD_CART);
			break;
		case R.id.btnQuickBuy:
			showPopupWindow(SelectSkuPopupWindow.Target.BUY);
			break;
		case R.id.tvTab0:
			setTabSelect(INDEX_PRODUCT_BASE_INFO);
			break;
		case R.id.tvTab1:
			setTabSelect(INDEX_PRODUCT_DETAIL);
			break;
		case R.id.tvTab2:
			setTabSelect(INDEX_PRODUCT_APPRAISE);
			break;
		case R.id.tvConfirm:
			if (mPopupWindow.target == SelectSkuPopupWindow.Target.ADD_CART) {
				addCart();
			} else if (mPopupWindow.target == SelectSkuPopupWindow.Target.BUY) {
				quickBuyClick();
			}
			// Dismissing after either action also hides the mask through the listener set in
			// initPopupWindow.
			mPopupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/** 登录完成后继续之前的操作 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_QUICKBUY_CODE:
			if (resultCode == RESULT_OK) {
				quickBuy();
			}
			break;

		case REQUEST_CART_CODE:
			// A successful login alone does not send the request; the cart checks run again first.
			if (resultCode == RESULT_OK && isValidAddCart()) {
				mProductController.requestAddCart(mProductId);
			}
			break;
		case REQUEST_FAVORITE_CODE:
			if (resultCode == RESULT_OK) {
				// Chooses from the flag as it stands when login returns, the same decision
				// favoriteProduct makes for a logged-in user.
				if (mProductController.isFavorite()) {
					mProductController.requestRemoveFavorite(mProductId);
				} else {
					mProductController.requestAddToFavorite(mProductId);
				}
			}
			break;
		}
	}

	// 立即购买
	private void quickBuy() {
		// Stock is the only check before order confirmation opens; product, buy count and SKU id
		// come from the controller's current selection.
		if (mProductController.getCommonKuCun() > 0) {
			Intent intent = new Intent(this, ConfirmOrderActivity.class);
			intent.putExtra("buyType", ConfirmOrderActivity.BuyType.QuickBuy);
			intent.putExtra("product", mProductController.getProduct());
			intent.putExtra("buyNum", mProductController.getBuyNum());
			intent.putExtra("skuId", mProductController.getSkuId());
			CommUtil.startActivity(this, intent);
		} else {
			CommUtil.showToast(this, R.string.product_kucun_empty);
		}
	}

	/**
	 * 收藏商品
	 */
	private void favoriteProduct() {
		if (!isLogin()) {
			Intent intent = new Intent(this, WXEntryActivity.class);
			CommUtil.startActivityForResult(this, intent, REQUEST_FAVORITE_CODE);
		} else {// 已登录
			if (mProductController.isFavorite()) {
				mProductController.requestRemoveFavorite(mProductId);
			} else {
				mProductController.requestAddToFavorite(mProductId);
			}
		}
	}

	public SelectSkuPopupWindow getSkuPopupWindow() {
		return mPopupWindow;
	}

	@Subscribe
	public void onGoShopingEvent(GoShopingEvent event) {
		CommUtil.logV(TAG, "onGoShopingEvent");
		finish();
	}

	@Subscribe
	public void onSeeProductDetailEvent(SeeProductDetailEvent event) {
		CommUtil.logD(TAG, "onSeeProductDetailEvent");
		setTabSelect(INDEX_PRODUCT_DETAIL);
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops bus events from reaching the page while it is
		// torn down.
		BusProvider.getInstance().unregister(this);
		super.onDestroy();
	}

	@Subscribe
	public void onUpdateMemberTotal(MeberSummaryInfo meberSummaryInfo) {
		if (meberSummaryInfo != null) {
			if (meberSummaryInfo.isQuestNetwork()) {// 表明此时的购物车数状态是未知的，需要访问网络刷新
				getMemberTotalControl(new ICheckMember() {
					@Override
					public void checkMember(MeberSummaryInfo info) {
						if (info != null) {
							setCartMsgNum(info);
						}
					}
				}, getHttpRequest());
			} else {
				// Otherwise the event already carries the count and is shown directly.
				setCartMsgNum(meberSummaryInfo);
			}
		}
	}

	@Subscribe
	public void onGetAppraise(GetAppraiseEvent appraiseEvent) {
		// Set before the null checks, so it becomes true even for a null event or before the base
		// fragment exists.
		hasGetAppraiseEvent = true;
		if (appraiseEvent != null && mProductBaseFragment != null) {
			mProductBaseFragment.setLastestAppraise(appraiseEvent.getLatestComment());
		}
	}

	private void setCartMsgNum(MeberSummaryInfo meberSummaryInfo) {
		// Counts above 99 show a fixed string resource, counts from 1 to 99 show the number (7
		// shows "7"), and zero or less hides the badge.
		if (meberSummaryInfo.getCartItemCount() > 0) {
			tvCartMsgNum.setVisibility(View.VISIBLE);
			if (meberSummaryInfo.getCartItemCount() > 99) {
				tvCartMsgNum.setText(getString(R.string.common_99));
			} else {
				tvCartMsgNum.setText(String.valueOf(meberSummaryInfo.getCartItemCount()));
			}
		} else {
			tvCartMsgNum.setVisibility(View.GONE);
		}
	}

	public DirectionalViewPager getViewPager() {
		// Returns the base fragment's own pager, not this activity's viewpager; usable only after
		// init has created the fragment.
		return mProductBaseFragment.pager;
	}
}
