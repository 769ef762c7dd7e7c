/*
 * Fetches browse history page by page and adds single-SKU products to the cart, both through the
 * activity's dialog-backed request object. mPageIndex names the next page. Each successful history
 * response that is not an empty first page either replaces data (page 1) or appends to it, then
 * signals the activity's Handler and advances the index. Every history response path calls
 * onRefreshComplete and dismisses the dialog. A successful cart add shows a toast and posts a
 * MeberSummaryInfo event on the bus.
 */
package com.velvatro.tempusmall.history;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.model.MeberSummaryInfo;
import com.velvatro.tempusmall.model.UserInfo;
import com.velvatro.tempusmall.otto.BusProvider;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.httputil.HttpRequestWithDlg;
import com.zennolio.tool.model.BaseArrayData;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;

import java.util.HashMap;
import java.util.Map;

/**
 * 浏览历史的业务控制器
 *
 */
public class BrowseHistoryController {
	private final static String TAG = "BrowseHistoryController";
	private HttpRequestWithDlg mHttpRequestWithDlg;
	/**
	 * Next page to request. The activity resets it to 1 on pull-to-refresh, and page 1 always
	 * replaces data.
	 */
	public int mPageIndex = 1;
	/**
	 * With 20 records, pages 1, 2 and 3 return 9, 9 and 2 rows.
	 */
	private int mPageSize = 9;
	/**
	 * All pages fetched since the last page-1 load. It is null until the first non-empty success,
	 * and the activity reads it for rendering and for the last-item total check.
	 */
	public BaseArrayData<BrowseHistoryResult> data;
	private BrowseHistoryActivity mActivity;
	private Handler mHandler;

	public BrowseHistoryController(BrowseHistoryActivity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
		init();
	}

	private void init() {
		// The constructor needs a live activity, because the request object comes from the
		// activity's getHttpRequest.
		mHttpRequestWithDlg = mActivity.getHttpRequest(null);

	}

	/**
	 * 请求历史记录
	 */
	public void requestHistory() {
		Map<String, Object> params = new HashMap<String, Object>();

		// 判断用户是否登录，未登录传空字符串，否则为该登录用户Id
		UserInfo userinfo = MyApplication.sUserInfo;
		// A logged-out user is sent with an empty userId instead of leaving the key out.
		if (userinfo != null) {
			params.put("userId", userinfo.getAuthenUserId());
		} else {
			params.put("userId", "");
			CommUtil.logV(TAG, "Not logged in");
		}

		params.put("siteId", MyApplication.sSite.getSiteId());
		// The page index and size are sent with each call, so the server slices the history.
		params.put("pageIndex", mPageIndex);
		params.put("pageSize", mPageSize);
		mHttpRequestWithDlg.getMethodRequest(CustomURL.GET_HISTORY,
				params, new HttpRequest.ResponseListener() {

					@Override
					public void serviceError(int statusCode) {
						mActivity.onRefreshComplete();
						mHttpRequestWithDlg.dismissDlg();
						CommUtil.logE(TAG, "serviceError " + statusCode);
					}

					@Override
					public void responseSuccessed(String result) {
						mActivity.onRefreshComplete();
						mHttpRequestWithDlg.dismissDlg();
						CommUtil.logD(TAG, "responseSuccessed " + result);
						BaseArrayData<BrowseHistoryResult> mData = (BaseArrayData<BrowseHistoryResult>) JSONUtils.getObject(
								result,
								new TypeToken<BaseArrayData<BrowseHistoryResult>>() {
								}.getType());

						//如果没有数据则显示无历史数据
						if (mPageIndex == 1 && mData.getTotalNumOfRecords() == 0) {
							// Only an empty first page triggers the no-data view; later pages
							// always take the merge branch.
							mHandler.sendEmptyMessage(BrowseHistoryActivity.MSG_CODE_NOT_DATA);
						} else {
							
							//第一页直接替换
							if (mPageIndex == 1) {
								// Replacing drops earlier pages, which matches the reset done by
								// pull-to-refresh.
								BrowseHistoryController.this.data = mData;
							} else {
								//累加数据
								BrowseHistoryController.this.data.getResults().addAll(mData.getResults());
							}
							mHandler.sendEmptyMessage(BrowseHistoryActivity.MSG_CODE_GET_HISTORY);
							// The index advances only after a successful merge. A failed request
							// leaves it unchanged, so the next call asks for the same page again.
							// After page 1 succeeds it becomes 2.
							mPageIndex++;
						}
					
					}

					@Override
					public void responseError(int statusCode) {
						mActivity.onRefreshComplete();
						mHttpRequestWithDlg.dismissDlg();
						CommUtil.logE(TAG, "responseError " + statusCode);

					}

					@Override
					public void resolveDataError(Exception e) {
						mActivity.onRefreshComplete();
						mHttpRequestWithDlg.dismissDlg();
						CommUtil.logE(TAG, "resolveDataError " + e.getMessage());

					}

					@Override
					public void noNetWorkError() {
						mActivity.onRefreshComplete();
						mHttpRequestWithDlg.dismissDlg();
						CommUtil.logE(TAG, "noNetWorkError");

					}
				});
	}

	/**
	 * Posts productId, quantity, skuId and userId to add to the cart. Unlike requestHistory, its
	 * callbacks leave the list refresh state untouched.
	 */
	public void requestAddCart(String productId,final int buyNum,String skuId) {
		Map<String, Object> params = new HashMap<String, Object>();
		
		// 判断用户是否登录，未登录传空字符串，否则为该登录用户Id
		UserInfo userinfo = MyApplication.sUserInfo;
		
		params.put("productId", productId);
		params.put("quantity", buyNum);
		params.put("skuId", skuId);

		if (userinfo != null) {
			params.put("userId", userinfo.getAuthenUserId());
		} else {
			params.put("userId", "");
			CommUtil.logV(TAG, "Not logged in");
		}

		
		
		mHttpRequestWithDlg.postHttpRequest(
				CustomURL.POST_ADD_TO_CART , params,
				new HttpRequest.ResponseListener() {
					@Override
					public void serviceError(int statusCode) {
						mHttpRequestWithDlg.dismissDlg();
						CommUtil.logE(TAG, " serviceError   " + statusCode);

					}

					@Override
					public void responseSuccessed(String data) {
						CommUtil.logV(TAG, data);
						mHttpRequestWithDlg.dismissDlg();
						CommUtil.showToast(mActivity,
								R.string.cart_add_succ);
						
						MeberSummaryInfo meberSummaryInfo = new MeberSummaryInfo();
						// The flag set on the event asks subscribers to reload member center info
						// from the network.
						meberSummaryInfo.setQuestNetwork(true);
						//发送事件，通知重新获取会员中心信息
						BusProvider.getInstance().post(meberSummaryInfo);
						
					}

					@Override
					public void responseError(int statusCode) {
						CommUtil.logE(TAG, " responseError   " + statusCode);
						mHttpRequestWithDlg.dismissDlg();
					}

					@Override
					public void resolveDataError(Exception e) {
						CommUtil.logE(TAG, " resolveDataError   "
								+ e.getMessage());
						mHttpRequestWithDlg.dismissDlg();
					}

					@Override
					public void noNetWorkError() {
						CommUtil.logE(TAG, " noNetWorkError   ");
						mHttpRequestWithDlg.dismissDlg();
					}
				});
	}

	
}
