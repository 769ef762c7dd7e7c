/*
 * Lets the user request a return for products of the order passed in the intent. The screen lists
 * each item with a checkbox and a return-count stepper, and offers two pickers, one for the return
 * reason and one for the express company. Both pickers are filled from dictionary lists that are
 * read from CacheManager or fetched from API_COMMON_DECTIONARY. sendBackOrderData validates the
 * form, then posts the request inside an AccessTokenControl check. On success, mHandler broadcasts
 * an OrderChangeEvent and closes the screen. The ProductItem objects inside myOrderDetailInfo are
 * shared state: the adapter and the select-all box change them in place, and the request sends
 * them through upload().
 */
package com.velvatro.tempusmall.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.controller.AccessTokenControl;
import com.velvatro.tempusmall.model.CommonDicInfo;
import com.velvatro.tempusmall.model.CommonItem;
import com.velvatro.tempusmall.model.MyOrderResutItem;
import com.velvatro.tempusmall.model.ProductItem;
import com.velvatro.tempusmall.model.UserInfo;
import com.velvatro.tempusmall.otto.BusProvider;
import com.velvatro.tempusmall.otto.OrderChangeEvent;
import com.velvatro.tempusmall.views.FullDisplayListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.dialog.ListSelectDialog;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.model.AccessToken;
import com.zennolio.tool.model.ICheckApi;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.CacheManager;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.ImgUtils;
import com.zennolio.tool.util.MyToast;
import com.zennolio.tool.util.PageHead;
import com.zennolio.tool.util.QuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退货
 * 
 */
public class OrderSalesReturnActivity extends BaseActivity {
	static private final String TAG = "OrderSalesReturnActivity";
	private EditText etCommentContent, etLogisticsNum;
	private FullDisplayListView lv_data;
	private QuickAdapter<ProductItem> mAdapter;
	/**
	 * What mHandler receives after the return request succeeds; it triggers the event post, the
	 * success toast and finishing the screen.
	 */
	private static final int MSG_CODE_TUI_HUO_SUCCESS = 1;
	/**
	 * Read from the "order_item" extra. When it is null, initData builds no adapter and the
	 * select-all box does nothing.
	 */
	private MyOrderResutItem myOrderDetailInfo;

	/**
	 * CacheManager keys for the two dictionary lists, so later visits can skip the network fetch.
	 */
	public static String CACHE_EXPRESS = "cache_express";
	public static String CACHE_REUNDTYPE = "cache_refundType";
	/**
	 * Stay null until they are read from the cache or loaded; while null, tapping the matching
	 * picker row opens nothing.
	 */
	CommonDicInfo commonDicInfoExpress;
	CommonDicInfo commonDicInfoRefundType;
	/**
	 * The chosen return reason (commonItemCurTrancking) and express company
	 * (commonItemCurLogistics); sendBackOrderData refuses to submit while either is null.
	 */
	private CommonItem commonItemCurTrancking, commonItemCurLogistics;

	private TextView tvReturnTracking, tvReturnLogistics;
	/**
	 * Acts as a select-all box for the product list; itemChoiceHandler keeps it in step with the
	 * per-item checkboxes.
	 */
	private CheckBox cbAnonymity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it already exists for any view lookups the
		// base class makes during its own onCreate.
		setContentView(R.layout.activity_sales_return);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void getExtra() {
		myOrderDetailInfo = (MyOrderResutItem) getIntent().getSerializableExtra("order_item");
	}

	@Override
	public void findView() {
		etCommentContent = (EditText) findViewById(R.id.etCommentContent);
		etLogisticsNum = (EditText) findViewById(R.id.etLogisticsNum);
		lv_data = (FullDisplayListView) findViewById(R.id.lv_data);
		// The send button and both picker rows share mCKListener, which dispatches by view id.
		findViewById(R.id.btnSend).setOnClickListener(mCKListener);

		cbAnonymity = (CheckBox) findViewById(R.id.cbAnonymity);

		View vTracking = findViewById(R.id.llytTraking);
		View vLogistics = findViewById(R.id.llytLogistics);

		// Both rows contain the same child ids, so each lookup is scoped to its own row rather
		// than to the activity.
		tvReturnTracking = (TextView) vTracking.findViewById(R.id.tvSelectName);
		tvReturnLogistics = (TextView) vLogistics.findViewById(R.id.tvSelectName);
		((TextView) vTracking.findViewById(R.id.tvItemLabel)).setText(R.string.order_return_reason);
		((TextView) vLogistics.findViewById(R.id.tvItemLabel)).setText(R.string.order_sales_return_logistics);

		vTracking.setOnClickListener(mCKListener);
		vLogistics.setOnClickListener(mCKListener);
	}

	@Override
	public void setListener() {
		cbAnonymity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Reacts only to the user's touch, so setChecked calls from itemChoiceHandler do
				// not reapply a choice to every item.
				if (buttonView.isPressed()) {
					if (isChecked) {
						orderProductHandler(true);
					} else {
						orderProductHandler(false);
					}
				}
			}
		});
	}

	/**
	 * Sets the choice flag on every item of the order and redraws the list so each row checkbox
	 * matches.
	 */
	void orderProductHandler(boolean isChoice) {
		if (myOrderDetailInfo != null) {
			for (ProductItem item : myOrderDetailInfo.getItems()) {
				item.setChoice(isChoice);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Any type other than "returnType" (compared ignoring case) is stored as the express list. The
	 * result arrives asynchronously, after init has already tried to pick default selections.
	 */
	void loadCacheData(final String type) {
		mHttpRequestWithDlg = getHttpRequest("");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("dictType", type);
		mHttpRequestWithDlg.getMethodRequest(CustomURL.API_COMMON_DECTIONARY, params, new HttpRequest.ResponseListener() {

			@Override
			public void serviceError(int code) {
				mHttpRequestWithDlg.dismissDlg();

			}

			@Override
			public void responseSuccessed(String result) {
				mHttpRequestWithDlg.dismissDlg();
				ArrayList<CommonItem> data = new ArrayList<CommonItem>();
				// On a JSON error nothing is kept or cached; a missing key leaves that field unset.
				try {
					JSONArray array = NBSJSONArrayInstrumentation.init(result);
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = (JSONObject) array.opt(i);
						CommonItem commonItem = new CommonItem();
						if (jsonObject.has("Id")) {
							commonItem.setId(jsonObject.getString("Id"));
						}
						if (jsonObject.has("Code")) {
							commonItem.setCode(jsonObject.getString("Code"));
						}
						if (jsonObject.has("Name")) {
							commonItem.setName(jsonObject.getString("Name"));
						}
						if (jsonObject.has("Description")) {
							commonItem.setDescription(jsonObject.getString("Description"));
						}
						if (jsonObject.has("DisplaySequence")) {
							commonItem.setDisplaySequence(jsonObject.getString("DisplaySequence"));
						}
						data.add(commonItem);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				// The parsed list replaces the field in memory and is also saved under its cache
				// key for later visits.
				if (type.equalsIgnoreCase("returnType")) {
					commonDicInfoRefundType = new CommonDicInfo();
					commonDicInfoRefundType.setData(data);
					CacheManager.saveObject(commonDicInfoRefundType, CACHE_REUNDTYPE);
				} else {
					commonDicInfoExpress = new CommonDicInfo();
					commonDicInfoExpress.setData(data);
					CacheManager.saveObject(commonDicInfoExpress, CACHE_EXPRESS);
				}
			}

			@Override
			public void responseError(int code) {
				mHttpRequestWithDlg.dismissDlg();
			}

			@Override
			public void resolveDataError(Exception e) {
				mHttpRequestWithDlg.dismissDlg();
			}

			@Override
			public void noNetWorkError() {
				mHttpRequestWithDlg.dismissDlg();
			}
		});
	}

	void sendBackOrderData() {
		// Checks run in this order and stop at the first failure: empty remark, empty tracking
		// number, remark over 140 characters, no product chosen, tracking number over 30
		// characters, missing picker. For example, a 141-character remark with a tracking number
		// shows order_back_des_too_long.
		if (TextUtils.isEmpty(etCommentContent.getText().toString().trim())) {
			MyToast.showToastError(this, getString(R.string.order_back_des_null), (LinearLayout) findViewById(R.id.llyt_alert));
			return;
		}

		if (TextUtils.isEmpty(etLogisticsNum.getText().toString().trim())) {
			MyToast.showToastError(this, getString(R.string.order_back_logistics_num_null), (LinearLayout) findViewById(R.id.llyt_alert));
			return;
		}
		if (etCommentContent.getText().toString().trim().length() > 140) {
			CommUtil.showToast(this, R.string.order_back_des_too_long);
			return;
		}

		boolean isChoice = false;
		// If the item list is null, isChoice stays false and the "choose a product" error is
		// shown.
		if (myOrderDetailInfo.getItems() != null) {
			for (ProductItem item : myOrderDetailInfo.getItems()) {
				if (item.isChoice()) {
					isChoice = true;
					break;
				}
			}
		}
		if (!isChoice) {
			MyToast.showToastError(this, getString(R.string.order_back_choice), (LinearLayout) findViewById(R.id.llyt_alert));
			return;
		}
		if (etLogisticsNum.getText().toString().trim().length() > 30) {
			MyToast.showToastError(this, getString(R.string.order_back_logistics_too_long), (LinearLayout) findViewById(R.id.llyt_alert));
			return;
		}
		// Shows the label of the missing picker and returns when either picker has no selection.
		if (commonItemCurLogistics == null || commonItemCurTrancking == null) {
			MyToast.showToastError(this, getString(commonItemCurTrancking == null ? R.string.order_returnType : R.string.order_express), (LinearLayout) findViewById(R.id.llyt_alert));
			return;
		}
		mHttpRequestWithDlg = getHttpRequest("");
		// The user is read once, before the token check; a null user still sends the request, with
		// an empty userId.
		final UserInfo userInfo = MyApplication.sUserInfo;
		new AccessTokenControl(this, new ICheckApi() {

			@Override
			public void checkApi(AccessToken accessToken) {
				Map<String, Object> params = new HashMap<String, Object>();
				if (userInfo != null) {
					params.put("userId", userInfo.getAuthenUserId());
				} else {
					params.put("userId", "");
					CommUtil.logV(TAG, "Not logged in");
				}
				params.put("orderId", myOrderDetailInfo.getOrderId());
				// The item data comes from upload() on the same ProductItem objects that the list
				// checkboxes and steppers change.
				params.put("skus", myOrderDetailInfo.upload());
				// The ids of the current picker selections are sent; their non-null state was
				// checked above.
				params.put("returnType", commonItemCurTrancking.getId());
				params.put("expressCompany", commonItemCurLogistics.getId());
				params.put("trackingNumber", etLogisticsNum.getText().toString().trim());
				params.put("remark", etCommentContent.getText().toString().trim());
				CommUtil.logD(TAG, CommUtil.stringToJson(params));

				mHttpRequestWithDlg.postHttpRequest(CustomURL.MEMBER_MYORDERS_APPLY_RETURN, params, new HttpRequest.ResponseListener() {

					@Override
					public void responseSuccessed(String result) {
						mHttpRequestWithDlg.dismissDlg();
						CommUtil.logD(TAG, "responseSuccessed " + result);
						// Success is routed through mHandler, which posts the event, shows the
						// toast and finishes the screen.
						mHandler.sendEmptyMessage(MSG_CODE_TUI_HUO_SUCCESS);
					}

					@Override
					public void serviceError(int code) {
						mHttpRequestWithDlg.dismissDlg();
						CommUtil.logE(TAG, "serviceError " + code);
						CommUtil.showToast(OrderSalesReturnActivity.this, R.string.order_back_order_failed);
					}

					@Override
					public void responseError(int code) {
						CommUtil.logE(TAG, "responseError " + code);
						mHttpRequestWithDlg.dismissDlg();
						CommUtil.showToast(OrderSalesReturnActivity.this, R.string.order_back_order_failed);

					}

					@Override
					public void resolveDataError(Exception e) {
						CommUtil.logE(TAG, "resolveDataError");
						mHttpRequestWithDlg.dismissDlg();
						CommUtil.showToast(OrderSalesReturnActivity.this, R.string.order_back_order_failed);

					}

					@Override
					public void noNetWorkError() {
						CommUtil.logE(TAG, "noNetWorkError");
						mHttpRequestWithDlg.dismissDlg();
						CommUtil.showToast(OrderSalesReturnActivity.this, R.string.order_back_order_failed);

					}
				});
			}
		});
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CODE_TUI_HUO_SUCCESS:
				// Posts the change on the bus with this order's id, then shows the success message
				// and finishes the activity.
				BusProvider.getInstance().post(new OrderChangeEvent(OrderChangeEvent.OrderChangeType.Normal, myOrderDetailInfo.getOrderId(), 7));
				CommUtil.showToast(OrderSalesReturnActivity.this, R.string.order_back_order_succes);
				CommUtil.finishActivity(OrderSalesReturnActivity.this);
				break;

			default:
				break;
			}
		}
	};

	private View.OnClickListener mCKListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			switch (v.getId()) {
			case R.id.btnSend:
				sendBackOrderData();
				break;
			case R.id.llytTraking:
				// The dialog opens only after the refund-type list has loaded; choosing an entry
				// stores it and shows its name in the row.
				if (commonDicInfoRefundType != null)
					new ListSelectDialog(OrderSalesReturnActivity.this).setData(commonDicInfoRefundType.getData())
							.setCusTitle(R.string.order_returnType).setCallBack(new ListSelectDialog.ICallBack() {
								@Override
								public void onItemClick(CommonItem comItem) {
									commonItemCurTrancking = comItem;
									tvReturnTracking.setText(comItem.getName());
								}
							}).show();
				break;
			case R.id.llytLogistics:
				// Same flow for the express list, which fills commonItemCurLogistics.
				if (commonDicInfoExpress != null)
					new ListSelectDialog(OrderSalesReturnActivity.this).setData(commonDicInfoExpress.getData())
							.setCusTitle(R.string.order_express).setCallBack(new ListSelectDialog.ICallBack() {
								@Override
								public void onItemClick(CommonItem comItem) {
									commonItemCurLogistics = comItem;
									tvReturnLogistics.setText(comItem.getName());
								}
							}).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void init() {
		// initData runs before the dictionaries are read, so the product list is shown even if
		// neither dictionary is available yet.
		initData();
		initTitle();
		// load express
		if (CacheManager.isReadDataCache(CACHE_EXPRESS)) {
			commonDicInfoExpress = (CommonDicInfo) CacheManager.readObject(CACHE_EXPRESS);
		} else {
			loadCacheData("express");
		}

		// load refundtype
		if (CacheManager.isReadDataCache(CACHE_REUNDTYPE)) {
			commonDicInfoRefundType = (CommonDicInfo) CacheManager.readObject(CACHE_REUNDTYPE);
		} else {
			loadCacheData("returnType");
		}
		// A default of the first entry is chosen only when the list is already present at this
		// point, meaning it came from the cache. A list that arrives later from the network leaves
		// the selection null, so submitting shows the missing-picker message until the user picks
		// an entry.
		if (commonDicInfoExpress != null && commonDicInfoExpress.getData() != null
				&& commonDicInfoExpress.getData().size() > 0) {
			commonItemCurLogistics = commonDicInfoExpress.getData().get(0);
			tvReturnLogistics.setText(commonItemCurLogistics.getName());
		}
		if (commonDicInfoRefundType != null && commonDicInfoRefundType.getData() != null
				&& commonDicInfoRefundType.getData().size() > 0) {
			commonItemCurTrancking = commonDicInfoRefundType.getData().get(0);
			tvReturnTracking.setText(commonItemCurTrancking.getName());
		}
	}

	void initData() {
		if (myOrderDetailInfo != null) {

			// The adapter is built over the order's own item list, so the row controls change the
			// same objects that upload() later reads.
			mAdapter = new QuickAdapter<ProductItem>(this, R.layout.item_product_return, myOrderDetailInfo.getItems()) {
				protected void convert(BaseAdapterHelper helper, ProductItem item, int postion) {
					ImgUtils.setImageIconAnsyCachePre(item.getThumbnailsUrl(), (ImageView) helper.getView(R.id.ivPic),
							R.drawable.default_icon_big);
					helper.setText(R.id.tvName, item.getDescription());
					helper.setText(R.id.tvPrice, "￥" + CommUtil.doublebigDecimal(item.getPrice()));
					helper.setText(R.id.tvProductCount, "X " + item.getQuantity());

					CheckBox ivItemCheck = (CheckBox) helper.getView(R.id.ivItemCheck);
					ImageView ivSub = (ImageView) helper.getView(R.id.ivSub);
					ImageView ivPlus = (ImageView) helper.getView(R.id.ivPlus);
					EditText etBuyNum = (EditText) helper.getView(R.id.tvBuyNum);

					// Shows the item's return count; in this code only the minus and plus buttons
					// change that count.
					etBuyNum.setText("" + item.getBackCount());

					// Set before the listener is attached on this bind, and the listener's
					// isPressed check also ignores changes made while rebinding.
					if (item.isChoice()) {
						ivItemCheck.setChecked(true);
					} else {
						ivItemCheck.setChecked(false);
					}

					// Each control carries its item in its tag, so the shared listeners know which
					// product was touched.
					ivItemCheck.setTag(item);
					ivItemCheck.setOnCheckedChangeListener(mCKCListener);
					ivSub.setTag(item);
					ivSub.setOnClickListener(mCKListener);
					ivPlus.setTag(item);
					ivPlus.setOnClickListener(mCKListener);
				}

				// Keeps the select-all box in step with the items: it is checked when every item
				// is chosen and unchecked when none are, and a partial choice leaves it as it was.
				// For example, with three items of which two are chosen, unchecking one gives
				// count 1, and the box does not change.
				void itemChoiceHandler(boolean choice) {
					int count = 0;
					for (ProductItem item : myOrderDetailInfo.getItems()) {
						if (item.isChoice()) {
							count++;
						}
					}
					if (choice) {
						if (myOrderDetailInfo.getItems().size() == count) {
							cbAnonymity.setChecked(true);
						}
					} else {
						if (count == 0) {
							cbAnonymity.setChecked(false);
						}
					}
				}

				private View.OnClickListener mCKListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						ProductItem item = (ProductItem) v.getTag();
						switch (v.getId()) {
						case R.id.ivSub:
							// The return count stays between 1 and the purchased quantity. For
							// example, with quantity 3 and a count of 3, plus does nothing; with a
							// count of 1, minus does nothing.
							if (item.getBackCount() > 1)
								item.setBackCount(item.getBackCount() - 1);
							break;
						case R.id.ivPlus:
							if (item.getQuantity() > item.getBackCount())
								item.setBackCount(item.getBackCount() + 1);
							break;

						default:
							break;
						}
						// Redraws every row so the changed count is shown in the item's number
						// field.
						mAdapter.notifyDataSetChanged();
					}
				};

				private CompoundButton.OnCheckedChangeListener mCKCListener = new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Only real taps count, so setChecked calls made in convert while rows are
						// rebound do not change any item.
						if (buttonView.isPressed()) {
							ProductItem item = (ProductItem) buttonView.getTag();
							if (isChecked) {
								item.setChoice(true);
							} else {
								item.setChoice(false);
							}
							itemChoiceHandler(isChecked);
							mAdapter.notifyDataSetChanged();
						}

					}
				};
			};

			lv_data.setAdapter(mAdapter);
		}
	}

	private void initTitle() {
		// The right-hand header action is given an empty handler and does nothing on this screen.
		mPageHead = getPageHead(this, new PageHead.OnPageHeadClickListener() {

			@Override
			public void onRightClick() {

			}
		});
		mPageHead.setTitleText(getString(R.string.order_refund_product));

	}

	@Override
	public Map<String, Object> getRequestMap(BaseActivity.TypeNum typeNum) {
		// Returns null; this screen builds its request parameters itself in sendBackOrderData.
		return null;
	}

}
