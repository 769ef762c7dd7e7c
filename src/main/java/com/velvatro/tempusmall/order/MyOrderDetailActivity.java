/*
 * Shows one order's details and the actions its status allows. The order can arrive as a
 * serialized extra. When an order id is given, the order is also fetched from the member order
 * detail endpoint. Each successful fetch replaces myOrderDetailInfo, refills the product list and
 * re-runs doUi, which hides every action button and then shows the ones for the current status.
 * Clicks open payment, refund, return, review, share and logistics screens, or run
 * confirm-then-request flows for cancelling, receiving and deleting. Changes travel over the Otto
 * bus: the activity posts OrderChangeEvent after its own actions, and while registered it answers
 * those events by refreshing or closing.
 */
package com.velvatro.tempusmall.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.ShareContentActivity;
import com.velvatro.tempusmall.base.activity.BasePaymentActivity;
import com.velvatro.tempusmall.controller.AccessTokenControl;
import com.velvatro.tempusmall.model.MyOrderResutItem;
import com.velvatro.tempusmall.model.PaymentParam;
import com.velvatro.tempusmall.model.ProductItem;
import com.velvatro.tempusmall.model.UserInfo;
import com.velvatro.tempusmall.order.controller.OrderDeleteControl;
import com.velvatro.tempusmall.otto.BusProvider;
import com.velvatro.tempusmall.otto.OrderChangeEvent;
import com.velvatro.tempusmall.product.ProductBase;
import com.velvatro.tempusmall.views.FullDisplayListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.squareup.otto.Subscribe;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.dialog.DialogUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.model.AccessToken;
import com.zennolio.tool.model.ICheckApi;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.JumpPageHelper;
import com.zennolio.tool.util.PageHead;
import com.zennolio.tool.util.QuickAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for every action button and as the pull-to-refresh listener of the
 * scroll view, so both kinds of input are dispatched from onClick and onRefresh.
 */
public class MyOrderDetailActivity extends BasePaymentActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView> {

	/**
	 * Used as the log tag and as the key under which putActivityToTask records this activity.
	 */
	private static final String TAG = "MyOrderDetailActivity";

	/**
	 * Message codes handled by mHandler, so work started from bus events and network callbacks
	 * reaches the UI through the handler.
	 */
	private static final int MSG_CODE_REFRESH = 1;
	private static final int MSG_CODE_SHOU_HUO_SUCCESS = 2;
	private static final int MSG_CODE_CANCEL_ORDER_SUCCESS = 3;

	/**
	 * The order on screen. It is first set from the "order_item" extra and then replaced by each
	 * parsed detail response. doUi and the action methods read it.
	 */
	private MyOrderResutItem myOrderDetailInfo;
	/**
	 * Overwritten by the "order_id" extra in getExtra. It may become null there, which
	 * TextUtils.isEmpty treats as empty.
	 */
	private String orderId = "";

	private QuickAdapter<ProductItem> mAdapter;
	private ImageView ivOrderStatus;
	private TextView tvOrderStatus, tvOrderBackInfo, tvShouHuoTime,
			tvFaHuoTime, tvPayNum;
	private FullDisplayListView lv_data;
	private PullToRefreshScrollView svContent;

	/**
	 * Read from the "entrance" extra and defaults to false.
	 */
	private boolean mEntrance = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so view lookups already resolve if they are
		// reached from the superclass.
		setContentView(R.layout.activity_myorder_detail);
		super.onCreate(savedInstanceState);
		// Registration makes onOderChangeEvent receive OrderChangeEvent posts, including the ones
		// this activity posts itself. onDestroy undoes it.
		BusProvider.getInstance().register(this);
		putActivityToTask(TAG, this);
	}

	@Override
	public void getExtra() {
		mEntrance = getIntent().getBooleanExtra("entrance", false);
		// The serialized order gives initData something to show before any network reply arrives.
		myOrderDetailInfo = (MyOrderResutItem) getIntent()
				.getSerializableExtra("order_item");
		orderId = getIntent().getStringExtra("order_id");
		// A detail fetch starts only for a non-empty order id. Without one, the screen relies
		// entirely on the "order_item" extra.
		if (!TextUtils.isEmpty(orderId))
			doBussnis();
	}

	@Override
	public void findView() {
		tvOrderBackInfo = (TextView) findViewById(R.id.tvOrderBackInfo);
		lv_data = (FullDisplayListView) findViewById(R.id.lv_data);
		tvOrderStatus = (TextView) findViewById(R.id.tvOrderStatus);
		ivOrderStatus = (ImageView) findViewById(R.id.ivOrderStatus);
		svContent = (PullToRefreshScrollView) getViewInstance(R.id.svContent);
		tvShouHuoTime = (TextView) getViewInstance(R.id.tvShouHuoTime);
		tvFaHuoTime = (TextView) getViewInstance(R.id.tvFaHuoTime);
		tvPayNum = (TextView) getViewInstance(R.id.tvPayNum);
	}

	@Override
	public Map<String, Object> getRequestMap(BaseActivity.TypeNum typeNum) {
		return null;
	}

	@Override
	public void setListener() {
		// Posting defers the scroll until the view has been laid out, so fullScroll(FOCUS_UP)
		// opens the page at its top.
		svContent.post(new Runnable() {

			@Override
			public void run() {
				((ScrollView) svContent.getRefreshableView())
						.fullScroll(ScrollView.FOCUS_UP);
			}
		});
		// A pull-down on the content calls onRefresh, which re-fetches the detail.
		svContent.setOnRefreshListener(this);
		// Every button sends its clicks to onClick. Whether a button can be seen is decided later
		// by hideAllBtn and doUi.
		getViewInstance(R.id.btn_pay).setOnClickListener(this);
		getViewInstance(R.id.btn_cancel_order).setOnClickListener(this);
		getViewInstance(R.id.btn_apply_tui_kuan).setOnClickListener(this);
		getViewInstance(R.id.btn_del_order).setOnClickListener(this);
		getViewInstance(R.id.btn_shou_huo).setOnClickListener(this);
		getViewInstance(R.id.btn_wu_liu).setOnClickListener(this);
		getViewInstance(R.id.btn_ping_lun).setOnClickListener(this);
		getViewInstance(R.id.btn_shai).setOnClickListener(this);
		getViewInstance(R.id.btn_wu_liu_2).setOnClickListener(this);
		getViewInstance(R.id.btn_apply_tui_huo).setOnClickListener(this);
	}

	/**
	 * ChangePay and Normal events both lead to a refresh, and Delete closes the screen. Because
	 * this activity posts Normal after cancelling or receiving, and Delete after deleting, its own
	 * actions come back here.
	 */
	@Subscribe
	public void onOderChangeEvent(OrderChangeEvent event) {
		CommUtil.logD(TAG, "onOderChangeEvent");
		switch (event.type) {
		case ChangePay:
			mHandler.sendEmptyMessage(MSG_CODE_REFRESH);
			break;
		case Normal:
			mHandler.sendEmptyMessage(MSG_CODE_REFRESH);
			break;
		case Delete:
			// Reached after delOrder succeeds, since that path posts a Delete event.
			CommUtil.finishActivity(MyOrderDetailActivity.this);
			break;
		default:
			break;

		}
	}

	/**
	 * Order matters: the adapter is created from the extra's items, then all buttons are hidden
	 * until a detail response lets doUi show the right ones.
	 */
	@Override
	public void init() {
		initTitle();
		initData();
		hideAllBtn();
	}

	private void intoTradeCompletePage(MyOrderResutItem myOrderItem) {
		JumpPageHelper.getInstance().OpenTradeCompletePage(myOrderItem, this);
	}

	/**
	 * Main-thread handler for the message codes. Network and bus callbacks send it empty messages,
	 * and it does the UI work.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CODE_REFRESH:
				// setRefreshing shows the refresh header, and through the library's refresh
				// callback it reaches onRefresh, which runs a new detail request.
				svContent.setRefreshing();
				break;
			case MSG_CODE_SHOU_HUO_SUCCESS:
				// Announces the order as changed, with 5, the value doUi treats as completed. The
				// event also makes this activity refresh before the trade complete page opens.
				BusProvider.getInstance().post(
						new OrderChangeEvent(OrderChangeEvent.OrderChangeType.Normal,
								myOrderDetailInfo.getOrderId(),
								5));
				CommUtil.showToast(MyOrderDetailActivity.this,
						R.string.order_item_order_receipt_suceess);
				intoTradeCompletePage(myOrderDetailInfo);
				break;
			case MSG_CODE_CANCEL_ORDER_SUCCESS:
				CommUtil.showToast(MyOrderDetailActivity.this, R.string.order_cancel_sucess);
				// Posts 4, the value doUi treats as cancelled. The Normal event then triggers this
				// screen's own refresh.
				BusProvider.getInstance().post(
						new OrderChangeEvent(OrderChangeEvent.OrderChangeType.Normal,
								myOrderDetailInfo.getOrderId(),
								4));
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 确认收货
	 */
	void orderFinish(MyOrderResutItem myOrderData) {
		mHttpRequestWithDlg = getHttpRequest(null);
		final MyOrderResutItem item = myOrderData;
		// Captured before the token check so the callback reads the signed-in user at the time of
		// the click.
		final UserInfo userInfo = MyApplication.sUserInfo;
		new AccessTokenControl(this, new ICheckApi() {
			@Override
			public void checkApi(AccessToken accessToken) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", userInfo.getAuthenUserId());
				params.put("orderId", item.getOrderId());
				params.put("accessToken", accessToken.getAccessToken());
				mHttpRequestWithDlg.PostMethodRequest(CustomURL.MEMBER_FINISH_ORDER,
						params, new HttpRequest.ResponseListener() {
							/** 服务端返回的数据 */
							@Override
							public void responseSuccessed(String result) {
								CommUtil.logD(TAG, "responseSuccessed " + result);
								mHandler.sendEmptyMessage(MSG_CODE_SHOU_HUO_SUCCESS);
							}

							@Override
							public void serviceError(int errorCode) {
								CommUtil.logE(TAG, "serviceError " + errorCode);
							}

							@Override
							public void responseError(int code) {
								CommUtil.logE(TAG, "responseError " + code);
							}

							@Override
							public void resolveDataError(Exception e) {
								CommUtil.logE(TAG, "resolveDataError");
							}

							@Override
							public void noNetWorkError() {
								CommUtil.logE(TAG, "noNetWorkError");
							}
						});
			}
		});
	}

	/**
	 * 获取关税
	 */
	private double getTax(ProductItem item) {
		// Tax is rate times price times quantity. With rate 0.1, price 300 and quantity 2 it is 60
		// and is kept; with price 200 it is 40 and drops to 0.
		double taxDou = Double.valueOf(item.getTaxRate())
				* Double.valueOf(item.getPrice()) * item.getQuantity();

		// Any amount up to and including 50 is reported as zero tax, so the per-item tax line
		// shows 0.00 for such rows.
		if (taxDou <= 50) {
			taxDou = 0;
		}

		return taxDou;
	}

	void initData() {
		// Binds each product row: picture, description, unit price, quantity, tax rate, subtotal
		// and computed tax.
		mAdapter = new QuickAdapter<ProductItem>(this,
				R.layout.item_my_order_detail_product) {
			@Override
			protected void convert(BaseAdapterHelper helper, ProductItem item,
					int position) {
				// 图片
				helper.setImgUrl(R.id.ivProductPic, item.getThumbnailsUrl(),
						R.drawable.default_icon_200, false);
				// 描述
				helper.setText(R.id.tvProductInfo, item.getDescription());
				// 价格
				helper.setText(
						R.id.tvProductPrice,
						"￥"
								+ String.format("%.2f", CommUtil
										.doublebigDecimal(item.getPrice())));
				// 数量
				helper.setText(R.id.tvProductCount,
						"x" + item.getQuantity());
				// 关税
				double rate = CommUtil.doublebigDecimal(Double.parseDouble(item.getTaxRate()) * 100);
				helper.setText(
						R.id.tvProductTax,
						getString(R.string.order_item_order_tax)
								+ String.format("%.2f", rate) + "%");
				// 商品总价（小计）
				helper.setText(
						R.id.tvProductPriceSubTotal,
						getString(R.string.order_product_price_subtotal)
								+ String.format(
										getString(R.string.label_price),
										CommUtil.doublebigDecimal(item
												.getSubTotal())));
				// 商品关税
				helper.setText(R.id.tvProductTaxPrice,
						getString(R.string.order_product_taxrate)
								+ String.format(
										getString(R.string.label_price),
										getTax(item)));
			}
		};
		// Only the extra's items are shown at first. Without the extra, the list stays empty until
		// a response arrives.
		if (myOrderDetailInfo != null)
			mAdapter.addAllRefreash(myOrderDetailInfo.getItems());
		lv_data.setAdapter(mAdapter);
	}

	/**
	 * Shared by every detail fetch. Each of its five callbacks ends the pull-to-refresh animation
	 * and dismisses the request dialog, so neither stays up after success or any failure.
	 */
	private HttpRequest.ResponseListener mRsponseListener = new HttpRequest.ResponseListener() {

		@Override
		public void serviceError(int code) {
			svContent.onRefreshComplete();
			mHttpRequestWithDlg.dismissDlg();
		}

		@Override
		public void responseSuccessed(String result) {
			svContent.onRefreshComplete();
			mHttpRequestWithDlg.dismissDlg();
			CommUtil.logD(TAG, result);
			// The parsed order replaces the current one. If parsing yields null, the field becomes
			// null and the screen keeps its old content.
			myOrderDetailInfo = (MyOrderResutItem) JSONUtils.getObject(result,
					MyOrderResutItem.class);

			if (myOrderDetailInfo != null && myOrderDetailInfo.getItems() != null) {
				// Clearing first keeps a refresh from appending the same products a second time.
				mAdapter.clear();
				mAdapter.addAllRefreash(myOrderDetailInfo.getItems());
			}

			if (myOrderDetailInfo != null) {
				doUi();
			}
		}

		@Override
		public void responseError(int code) {
			svContent.onRefreshComplete();
			mHttpRequestWithDlg.dismissDlg();
		}

		@Override
		public void resolveDataError(Exception e) {
			svContent.onRefreshComplete();
			mHttpRequestWithDlg.dismissDlg();
		}

		@Override
		public void noNetWorkError() {
			svContent.onRefreshComplete();
			mHttpRequestWithDlg.dismissDlg();
		}
	};

	/**
	 * Fetches the order detail with a GET of userId and orderId, after AccessTokenControl has run.
	 * Called from getExtra and from each pull or programmatic refresh. Each call replaces
	 * mHttpRequestWithDlg.
	 */
	private void doBussnis() {
		mHttpRequestWithDlg = getHttpRequest(null);
		final UserInfo userInfo = MyApplication.sUserInfo;
		new AccessTokenControl(this, new ICheckApi() {
			@Override
			public void checkApi(AccessToken accessToken) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", userInfo.getAuthenUserId());
				params.put("orderId", orderId);
				mHttpRequestWithDlg.getHttpRequest(CustomURL.GET_MEMBER_MYORDERS_DETAIL,
						params, mRsponseListener);
			}
		});
	}

	/**
	 * 订单取消
	 */
	void orderCancel() {
		final UserInfo userInfo = MyApplication.sUserInfo;
		mHttpRequestWithDlg = getHttpRequest(null);
		new AccessTokenControl(this, new ICheckApi() {

			@Override
			public void checkApi(AccessToken accessToken) {
				Map<String, Object> params = new HashMap<String, Object>();
				// With no signed-in user, the request still goes out with an empty userId.
				if (userInfo != null) {
					params.put("userId", userInfo.getAuthenUserId());
				} else {
					params.put("userId", "");
					CommUtil.logV(TAG, "Not logged in");
				}
				params.put("orderId", myOrderDetailInfo.getOrderId());
				mHttpRequestWithDlg.PostMethodRequest(CustomURL.MEMBER_MYORDERS_CANCEL,
						params, new HttpRequest.ResponseListener() {
							/** 服务端返回的数据 */
							@Override
							public void responseSuccessed(String result) {
								CommUtil.logD(TAG, result);
								mHandler.sendEmptyMessage(MSG_CODE_CANCEL_ORDER_SUCCESS);
							}

							@Override
							public void serviceError(int errorCode) {
								CommUtil.logE(TAG, "serviceError " + errorCode);
							}

							@Override
							public void responseError(int code) {
								CommUtil.logE(TAG, "responseError " + code);
							}

							@Override
							public void resolveDataError(Exception e) {
								CommUtil.logE(TAG, "resolveDataError");
							}

							@Override
							public void noNetWorkError() {
								CommUtil.logE(TAG, "noNetWorkError");
							}
						});
			}
		});

	}

	private void initTitle() {
		// The title bar's right-click callback does nothing.
		mPageHead = getPageHead(this, new PageHead.OnPageHeadClickListener() {

			@Override
			public void onRightClick() {
			}
		});
		mPageHead.setTitleText(getString(R.string.order_detail_title));
	}

	/**
	 * Resets every status group and action button to GONE. doUi calls it first so buttons from a
	 * previous status do not survive a refresh into a new one.
	 */
	private void hideAllBtn() {
		getViewInstance(R.id.llGroup1).setVisibility(View.GONE); // 等待付款
		getViewInstance(R.id.llGroup2).setVisibility(View.GONE); // 跟踪物流
		getViewInstance(R.id.llGroup3).setVisibility(View.GONE); // 交易完成

		getViewInstance(R.id.btn_pay).setVisibility(View.GONE); // 付款
		getViewInstance(R.id.btn_cancel_order).setVisibility(View.GONE); // 取消订单
		getViewInstance(R.id.btn_apply_tui_kuan).setVisibility(View.GONE); // 申请退款
		getViewInstance(R.id.btn_del_order).setVisibility(View.GONE); // 删除订单
		getViewInstance(R.id.btn_shou_huo).setVisibility(View.GONE); // 确认收货
		getViewInstance(R.id.btn_wu_liu).setVisibility(View.GONE); // 查看物流
		getViewInstance(R.id.btn_ping_lun).setVisibility(View.GONE); // 评论
		getViewInstance(R.id.btn_shai).setVisibility(View.GONE); // 晒一晒
		getViewInstance(R.id.btn_wu_liu_2).setVisibility(View.GONE); // 物流跟踪
		getViewInstance(R.id.btn_apply_tui_huo).setVisibility(View.GONE); // 申请退货
	}

	/**
	 * Shows the payment number, receipt time and shipping time rows only when their values are
	 * non-empty.
	 */
	private void setNewUI(MyOrderResutItem item) {
		if (!TextUtils.isEmpty(item.getGatewayOrderId())) {
			tvPayNum.setVisibility(View.VISIBLE);
			tvPayNum.setText(getString(R.string.order_item_pay_num)
					+ item.getGatewayOrderId());
		} else {
			tvPayNum.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(item.getFinishDate())) {
			tvShouHuoTime.setVisibility(View.VISIBLE);
			tvShouHuoTime.setText(getString(R.string.order_item_shouhuo_time)
					+ item.getFinishDate());
		} else {
			tvShouHuoTime.setVisibility(View.GONE);
		}

		// Status 3 shows the shipping row even when the shipping date is empty.
		if (!TextUtils.isEmpty(item.getShippingDate())
				|| item.getOrderStatus() == 3) {
			tvFaHuoTime.setVisibility(View.VISIBLE);
			tvFaHuoTime.setText(getString(R.string.order_item_fahuo_time)
					+ item.getShippingDate());
		} else {
			tvFaHuoTime.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置ui
	 */
	void doUi() {
		hideAllBtn();
		if (myOrderDetailInfo != null) {
			// One buffer is reused for the price lines. It is emptied before each line is built.
			StringBuffer sb = new StringBuffer();
			((TextView) findViewById(R.id.tvConsignee)).setText(getString(R.string.the_consignee)
							+ myOrderDetailInfo.getReciver());
			((TextView) findViewById(R.id.tvConsigneeTel))
					.setText(myOrderDetailInfo.getCellphone());
			((TextView) findViewById(R.id.tvConsigneeNo)).setText(getString(R.string.the_number)
							+ myOrderDetailInfo.getIdentityCard());
			((TextView) findViewById(R.id.tvConsigneeAddress)).setText(getString(R.string.the_consignee_address)
							+ myOrderDetailInfo.getAddress());
			((TextView) findViewById(R.id.tvOrderNum))
					.setText(getString(R.string.order_item_order_num) + myOrderDetailInfo.getOrderId());
			((TextView) findViewById(R.id.tvOrderTime)).setText(getString(R.string.order_create_time)
							+ myOrderDetailInfo.getOrderDate());

			if (myOrderDetailInfo.isIsNeedInvoice()) {
				findViewById(R.id.rlTicketMsg).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tvTicketMsg))
						.setText(R.string.order_need_invoice);
			} else {
				((TextView) findViewById(R.id.tvTicketMsg))
						.setText(R.string.order_not_invoice);
				findViewById(R.id.rlTicketMsg).setVisibility(View.GONE);
			}

			// An empty ship-to date is shown as the unlimited text rather than a blank.
			if (TextUtils.isEmpty(myOrderDetailInfo.getShipToDate())) {
				((TextView) findViewById(R.id.tvSonghuoTime))
						.setText(getString(R.string.order_ship_to_date_unlimited));
			} else {
				((TextView) findViewById(R.id.tvSonghuoTime))
						.setText(myOrderDetailInfo.getShipToDate());
			}
			// An empty payment type name is shown with the balance-paid label.
			if (TextUtils.isEmpty(myOrderDetailInfo.getPaymentTypeName())) {
				((TextView) findViewById(R.id.tvPaymentType))
						.setText(getResources().getString(
								R.string.balance_paid));
			} else {
				((TextView) findViewById(R.id.tvPaymentType))
						.setText(myOrderDetailInfo.getPaymentTypeName());
			}

			// The coupon row and its divider appear only when a coupon name is present. The
			// voucher rows below follow the same rule.
			if (TextUtils.isEmpty(myOrderDetailInfo.getCouponName())) {
				findViewById(R.id.vYouhui).setVisibility(View.GONE);
				findViewById(R.id.llYouhui).setVisibility(View.GONE);
			} else {
				findViewById(R.id.vYouhui).setVisibility(View.VISIBLE);
				findViewById(R.id.llYouhui).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tvYouhui))
						.setText(myOrderDetailInfo.getCouponName());
			}

			if (TextUtils.isEmpty(myOrderDetailInfo.getVoucherName())) {
				findViewById(R.id.vXianjin).setVisibility(View.GONE);
				findViewById(R.id.llXianjin).setVisibility(View.GONE);
			} else {
				findViewById(R.id.vXianjin).setVisibility(View.VISIBLE);
				findViewById(R.id.llXianjin).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tvXianjin))
						.setText(myOrderDetailInfo.getVoucherName());
			}

			sb.delete(0, sb.length());
			sb.append(getString(R.string.order_product_price_total)).append("￥");
			// Amounts use two decimals after the currency sign, e.g. an amount of 128.5 prints as
			// ￥128.50.
			sb.append(
					String.format("%.2f", myOrderDetailInfo.getAmount()));
			((TextView) findViewById(R.id.tvTotalPrice)).setText(sb.toString());

			sb.delete(0, sb.length());
			sb.append(getString(R.string.order_product_taxrate)).append("￥");
			sb.append(
					String.format("%.2f", myOrderDetailInfo.getTax()));
			((TextView) findViewById(R.id.tvShuifei)).setText(sb.toString());

			sb.delete(0, sb.length());
			sb.append(getString(R.string.cart_yunfei_1)).append("￥");
			sb.append(
					String.format("%.2f", myOrderDetailInfo.getFreight()));
			((TextView) findViewById(R.id.tvYunfei)).setText(sb.toString());

			sb.delete(0, sb.length());
			sb.append(getString(R.string.order_product_get_score));
			sb.append(myOrderDetailInfo.getPoint());
			((TextView) findViewById(R.id.tvEnableJifen)).setText(sb.toString());

			sb.delete(0, sb.length());
			sb.append("￥");
			sb.append(String.format("%.2f",
					myOrderDetailInfo.getTotal()));
			((TextView) findViewById(R.id.tvTotalFuK)).setText(sb.toString());

			// Only statuses 1, 2, 3, 4 and 5 turn buttons on. Statuses 6 to 10 change only the
			// text, the icon, or the back info block. Any other value shows status 4's text with
			// no buttons and keeps the icon as it was.
			switch (myOrderDetailInfo.getOrderStatus()) {

			case 1: // 订单状态 待付款
				tvOrderStatus.setText(R.string.order_status_1);
				ivOrderStatus.setImageResource(R.drawable.order_wait_pay);
				ivOrderStatus.setVisibility(View.VISIBLE);
				getViewInstance(R.id.llGroup1).setVisibility(View.VISIBLE);
				getViewInstance(R.id.btn_pay).setVisibility(View.VISIBLE); // 付款
				getViewInstance(R.id.btn_cancel_order).setVisibility(
						View.VISIBLE); // 取消订单
				break;
			case 2: // 订单状态 待发货
				ivOrderStatus.setImageResource(R.drawable.order_wait_send);
				ivOrderStatus.setVisibility(View.VISIBLE);
				tvOrderStatus.setText(R.string.order_status_2);
				getViewInstance(R.id.btn_apply_tui_kuan).setVisibility(
						View.VISIBLE); // 申请退款
				break;
			case 3: // 订单状态 待收货
				tvOrderStatus.setText(R.string.order_status_3);
				ivOrderStatus.setImageResource(R.drawable.order_sended);
				ivOrderStatus.setVisibility(View.VISIBLE);
				getViewInstance(R.id.llGroup2).setVisibility(View.VISIBLE);
				getViewInstance(R.id.btn_shou_huo).setVisibility(View.VISIBLE); // 收货
				getViewInstance(R.id.btn_wu_liu).setVisibility(View.VISIBLE); // 物流跟踪
				// This visibility does not last on its own, because setNewUI runs after the switch
				// and hides the row again when the finish date is empty.
				getViewInstance(R.id.tvShouHuoTime).setVisibility(View.VISIBLE);
				// For status 3, backProductHandler prints only the courier and tracking number
				// lines.
				backProductHandler();
				break;
			case 4: // 订单状态 已取消
				ivOrderStatus.setImageResource(R.drawable.order_close);
				ivOrderStatus.setVisibility(View.VISIBLE);
				tvOrderStatus.setText(R.string.order_status_4);
				getViewInstance(R.id.btn_del_order).setVisibility(View.VISIBLE); // 删除订单
				break;
			case 5: // 订单状态 交易完成
				tvOrderStatus.setText(R.string.order_status_5);
				ivOrderStatus.setImageResource(R.drawable.order_finished);
				ivOrderStatus.setVisibility(View.VISIBLE);
				getViewInstance(R.id.llGroup3).setVisibility(View.VISIBLE);
				// The review button depends on the order's review flag. The share, logistics and
				// return buttons show for every completed order.
				if (!myOrderDetailInfo.isIsCanReview()) {
					getViewInstance(R.id.btn_ping_lun).setVisibility(View.GONE); // 评论
				} else {
					getViewInstance(R.id.btn_ping_lun).setVisibility(
							View.VISIBLE); // 评论
				}

				getViewInstance(R.id.btn_shai).setVisibility(View.VISIBLE); // 晒物
				getViewInstance(R.id.btn_wu_liu_2).setVisibility(View.VISIBLE); // 物流跟踪
				getViewInstance(R.id.btn_apply_tui_huo).setVisibility(
						View.VISIBLE); // 申请退货
				break;
			case 6: // 订单状态 申请退款
				ivOrderStatus.setImageResource(R.drawable.shengqing_tk);
				ivOrderStatus.setVisibility(View.VISIBLE);
				// The handle status from backHandler goes in parentheses, so an unmapped handle
				// status leaves empty "()".
				tvOrderStatus.setText(getString(R.string.order_status_6) + "(" + backHandler() + ")");
				backMoneyHandler();
				break;

			case 7: // 订单状态 申请退货
				tvOrderStatus.setText(getString(R.string.order_status_7) + "(" + backHandler() + ")");
				backProductHandler();
				break;
			case 8: // 订单状态 已撤回
				tvOrderStatus.setText(R.string.order_status_8);
				break;
			case 9: // 订单状态 退款成功
				tvOrderStatus.setText(R.string.order_status_9);
				backMoneyHandler();
				break;
			case 10: // 订单状态 退货成功
				tvOrderStatus.setText(R.string.order_status_10);
				backProductHandler();
				break;
			default:
				tvOrderStatus.setText(R.string.order_status_4);
				break;
			}

			if (mEntrance) {
			}
			setNewUI(myOrderDetailInfo);
		}

	}

	/**
	 * Maps handle status 1 to 4 to its label. Any other value returns an empty string.
	 */
	String backHandler() {
		String status = "";
		switch (myOrderDetailInfo.getHandleStatus()) {
		case 1:// 等待处理
			status = getString(R.string.order_wait_handle);
			break;
		case 2: // 已接单审核
			status = getString(R.string.order_accept_check);
			break;
		case 3: // 已接单待退款
			status = getString(R.string.order_already_handle);
			break;
		case 4: // 已拒绝
			status = getString(R.string.order_refused);
			break;
		default:
			break;
		}
		return status;
	}

	/**
	 * Builds the return info text. For status 3 it holds only the courier and tracking number. For
	 * other statuses it adds the application time and type, the refund route and the problem
	 * description. A refund type of 2 selects the same-way route; any other value selects the
	 * back-to-balance route.
	 */
	void backProductHandler() {
		tvOrderBackInfo.setVisibility(View.VISIBLE);
		StringBuffer sb = new StringBuffer();
		if (myOrderDetailInfo.getOrderStatus() != 3) {
			sb.append(getString(R.string.order_apply_time)).append(myOrderDetailInfo.getApplyForTime()).append("\n")
					.append(getString(R.string.order_apply_type)).append(getString(R.string.order_back_product)).append("\n");

			sb.append(getString(R.string.order_sales_return_tracking));
			if (myOrderDetailInfo.getRefundType() == 2) {
				sb.append(getString(R.string.go_back_the_same_way)).append("\n");
			} else {
				sb.append(getString(R.string.go_back_to_balance)).append("\n");
			}
		}
		sb.append(getString(R.string.order_sales_return_logistics)).append(
				myOrderDetailInfo.getExpressCompany()).append("\n");
		sb.append(getString(R.string.order_logistics_num)).append(
				myOrderDetailInfo.getTrackingNumber()).append("\n");
		if (myOrderDetailInfo.getOrderStatus() != 3) {
			sb.append(getString(R.string.order_sales_return_question_des)).append(":").append(myOrderDetailInfo.getComments());
		}
		tvOrderBackInfo.setText(sb);
	}

	/**
	 * Builds the refund info text for statuses 6 and 9. A refund type of 2 selects the same-way
	 * route and any other value shows the unknown label, followed by the comments.
	 */
	void backMoneyHandler() {
		tvOrderBackInfo.setVisibility(View.VISIBLE);
		StringBuffer sb = new StringBuffer();
		sb.append(getString(R.string.order_apply_time)).append(myOrderDetailInfo.getApplyForTime()).append("\n")
				.append(getString(R.string.order_apply_type)).append(getString(R.string.order_back_money)).append("\n");
		sb.append(getString(R.string.order_sales_return_tracking));
		if (myOrderDetailInfo.getRefundType() == 2) {
			sb.append(getString(R.string.go_back_the_same_way)).append("\n");
		} else {
			sb.append(getString(R.string.unknown)).append("\n");
		}
		sb.append(getString(R.string.order_back_money_des)).append(myOrderDetailInfo.getComments());
		tvOrderBackInfo.setText(sb);
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops bus events from reaching this activity once it is destroyed,
		// matching the register in onCreate.
		super.onDestroy();
		BusProvider.getInstance().unregister(this);
	}

	/**
	 * Packs the order into a PaymentParam for OrderPaymentActivity. The amount is the total as a
	 * two-decimal string, e.g. 99.9 becomes "99.90". The description comes from the first item, so
	 * the order must hold at least one item.
	 */
	private void pay() {
		final PaymentParam paymentParam = new PaymentParam(myOrderDetailInfo.getPaymentTypeName(),
				String.format("%.2f", myOrderDetailInfo.getTotal()),
				myOrderDetailInfo.getOrderId());

		paymentParam.setPayTypeId(myOrderDetailInfo.getPaymentTypeId());
		paymentParam.setTitle(myOrderDetailInfo.getOrderId());
		paymentParam.setPaymentRecognize(myOrderDetailInfo.getGateway());
		paymentParam.setPaymentDes(myOrderDetailInfo.getItems().get(0).getDescription());
		// Marks the payment as started from the order detail screen.
		// OrderPaymentActivity.ORDER_PAYMENT_REQUEST below is the request code for its result.
		paymentParam.setFromRequst(3);
		paymentParam.setPaymentTypeName(myOrderDetailInfo.getPaymentTypeName());

		Intent intent = new Intent(MyOrderDetailActivity.this,
				OrderPaymentActivity.class);
		intent.putExtra("order_payment_paras", paymentParam);
		intent.putExtra("order_is_customs_clearance",
				myOrderDetailInfo.isIsCustomsClearance());
		CommUtil.startActivityForResult(MyOrderDetailActivity.this, intent, OrderPaymentActivity.ORDER_PAYMENT_REQUEST);
	}

	/**
	 * Asks for confirmation. Only the right-hand confirm button calls orderCancel; the left one
	 * just closes the dialog.
	 */
	private void cancelOrder() {
		DialogUtils dialogUtils = new DialogUtils(this);
		dialogUtils.createDlgWarn(
				getString(R.string.order_cancel_confrim),
				getString(R.string.cancel_1),
				getString(R.string.confirm),
				new DialogUtils.WarnListener() {

					@Override
					public void rightClick() {
						orderCancel();
					}

					@Override
					public void leftClick() {
					}
				}).show();
	}

	/**
	 * Opens the refund request screen for a result with request code 1, the same code applyTuiHuo
	 * uses.
	 */
	private void applyTuiKuan() {
		Intent intent = new Intent(MyOrderDetailActivity.this,
				OrderBackMoneyActivity.class);
		intent.putExtra("order_item", myOrderDetailInfo);
		CommUtil.startActivityForResult(MyOrderDetailActivity.this, intent, 1);
	}

	/**
	 * The right-hand "received" button starts orderFinish with the current order. The other button
	 * does nothing.
	 */
	private void comfirmShouHuo() {
		DialogUtils dialogUtilsShou = new DialogUtils(this);
		dialogUtilsShou.createDlgWarn(
				getString(R.string.order_reciever_title),
				getString(R.string.order_unreciever),
				getString(R.string.order_recievered),
				new DialogUtils.WarnListener() {

					@Override
					public void rightClick() {
						orderFinish(myOrderDetailInfo);
					}

					@Override
					public void leftClick() {
					}

				}).show();
	}

	/**
	 * Opens the logistics page only once an order is loaded. Both logistics buttons lead here.
	 */
	private void seeWuLiu() {
		if (myOrderDetailInfo != null) {
			JumpPageHelper.getInstance().OpenWuLiuPage(myOrderDetailInfo, this);
		}
	}

	/**
	 * Opens the review screen with the current order. No result is awaited.
	 */
	private void pinglun() {
		Intent intent = new Intent(MyOrderDetailActivity.this,
				OrderCommentActivity.class);
		intent.putExtra("order_item", myOrderDetailInfo);
		CommUtil.startActivity(MyOrderDetailActivity.this, intent);
	}

	/**
	 * Shares the first item of the order. Its title comes from the invoice title; its picture,
	 * description, link, price and tax rate come from that item, with price and rate converted by
	 * Double.valueOf.
	 */
	private void shaiYiShai() {
		ProductBase mProductBase = new ProductBase();
		mProductBase.setTitle(myOrderDetailInfo.getInvoiceTitle());
		mProductBase.setThumbnailsUrl(myOrderDetailInfo.getItems().get(0).getThumbnailsUrl());
		mProductBase.setDescription(myOrderDetailInfo.getItems().get(0).getDescription());
		mProductBase.setUrl(myOrderDetailInfo.getItems().get(0).getShareUrl());
		mProductBase.setSalePrice(Double.valueOf(myOrderDetailInfo.getItems().get(0).getPrice()));
		mProductBase.setTaxRate(Double.valueOf(myOrderDetailInfo.getItems().get(0).getTaxRate()));
		Intent intent = new Intent(MyOrderDetailActivity.this,ShareContentActivity.class);
		intent.putExtra("ProductBase", mProductBase);
		intent.putExtra("entrance", ShareContentActivity.ShareEntrance.SHAI);
		intent.putExtra("mTitle", getString(R.string.order_item_ryoga));
		CommUtil.startActivity(MyOrderDetailActivity.this, intent);
	}

	/**
	 * Opens the return request screen for a result with request code 1.
	 */
	private void applyTuiHuo() {
		Intent intent = new Intent(MyOrderDetailActivity.this,
				OrderSalesReturnActivity.class);
		intent.putExtra("order_item", myOrderDetailInfo);
		CommUtil.startActivityForResult(MyOrderDetailActivity.this, intent, 1);
	}

	/**
	 * After confirmation, OrderDeleteControl deletes the order. On success a Delete event is
	 * posted, which this activity's own subscriber answers by finishing; failure does nothing.
	 */
	private void delOrder() {
		DialogUtils dialogUtilsDel = new DialogUtils(this);
		dialogUtilsDel.createDlgWarn(getString(R.string.delete_order_tip),
				getString(R.string.cancel_1),
				getString(R.string.confirm),
				new DialogUtils.WarnListener() {

					@Override
					public void rightClick() {

						// 删除订单
						new OrderDeleteControl(MyOrderDetailActivity.this,
								myOrderDetailInfo,
								new OrderDeleteControl.IOrderDelete() {

									@Override
									public void success() {
										BusProvider.getInstance()
												.post(new OrderChangeEvent(
														OrderChangeEvent.OrderChangeType.Delete,
														myOrderDetailInfo
																.getOrderId(), 4));
									}

									@Override
									public void fail() {
									}
								});

					}

					@Override
					public void leftClick() {
					}

				}).show();
	}

	@Override
	public void onClick(View v) {
		// The click is recorded by NBSEventTrace before dispatch. Ids not listed below are
		// ignored.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_pay:
			pay();
			break;
		case R.id.btn_cancel_order:
			cancelOrder();
			break;
		case R.id.btn_apply_tui_kuan:
			applyTuiKuan();
			break;
		case R.id.btn_del_order:
			delOrder();
			break;
		case R.id.btn_shou_huo:
			comfirmShouHuo();
			break;
		case R.id.btn_wu_liu:
			seeWuLiu();
			break;
		case R.id.btn_ping_lun:
			pinglun();
			break;
		case R.id.btn_shai:
			shaiYiShai();
			break;
		case R.id.btn_wu_liu_2:
			seeWuLiu();
			break;
		case R.id.btn_apply_tui_huo:
			applyTuiHuo();
			break;
		}
	}

	/**
	 * Runs for both a manual pull and a setRefreshing call from mHandler. Each run re-fetches the
	 * detail through mRsponseListener.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		doBussnis();
	}

}
