/*
 * Loads and holds the home-page data for IndexFragment and reports each outcome to it as a message
 * code on the fragment's Handler. loadData first parses any cached "all in one" JSON and posts
 * MSG_CODE_GET_ALL so the page can draw at once. It then calls requestAll, which fetches fresh
 * data, replaces mAllInOne, caches the raw response and posts the same message again; each failure
 * callback posts MSG_CODE_GET_ALL_FAIL instead. The section getters read from mAllInOne, so they
 * need a loaded object first. requestSuggestProduct fetches further pages of suggested products
 * into mSuggestProductResults, and requestAddCart posts a cart item behind a progress dialog.
 */
package com.velvatro.tempusmall.index;

import android.os.Handler;
import android.text.TextUtils;

import com.velvatro.tempusmall.MainActivity;
import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.index.model.AllInOne;
import com.velvatro.tempusmall.index.model.BannerResults;
import com.velvatro.tempusmall.index.model.HotSaleResults;
import com.velvatro.tempusmall.index.model.Navigation;
import com.velvatro.tempusmall.index.model.PromotionalResults;
import com.velvatro.tempusmall.index.model.RecommendResults;
import com.velvatro.tempusmall.index.model.SuggestProductResults;
import com.velvatro.tempusmall.index.model.TopicResults;
import com.velvatro.tempusmall.model.UserInfo;
import com.zennolio.tool.ACacheProvider;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.httputil.HttpRequestWithDlg;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexController {

	private IndexFragment mFragment;
	private Handler mHandler;

	private HttpRequest mHttpRequest;
	private HttpRequestWithDlg mHttpRequestWithDlg;

	private final static String TAG = "IndexController";

	/**
	 * Filled from the cache or the network and null until one of them succeeds; every section
	 * getter below dereferences it.
	 */
	private AllInOne mAllInOne;

	/**
	 * Holds only the most recent page fetched by requestSuggestProduct; the fragment copies its
	 * results into its own list when it handles MSG_CODE_GET_SUGGEST_PRODUCT.
	 */
	public SuggestProductResults mSuggestProductResults;

	/**
	 * Page counter shared with IndexFragment: the fragment increments it before asking for a page,
	 * decrements it when the request fails, and resets it to 0 in setUI.
	 */
	public int mPageIndex = 0;// 第几页

	public IndexController(IndexFragment fragment, Handler handler) {
		this.mFragment = fragment;
		this.mHandler = handler;
		init();
	}

	private void init() {
		mHttpRequest = ((MainActivity) mFragment.getActivity()).getHttpRequest();
		// A second request object whose callbacks dismiss a dialog; only requestAddCart uses it.
		mHttpRequestWithDlg = ((MainActivity) mFragment.getActivity()).getHttpRequest(null);
		mPageIndex = 0;
	}

	public List<Navigation> getNavigations() {
		return mAllInOne.getNavigation().getResults();
	}

	/**
	 * Caps the navigation grid at eight cells. With seven or more navigations it returns the first
	 * seven plus a built "all" entry whose id is Integer.MAX_VALUE; for example, 10 navigations
	 * give 7 + 1 = 8.
	 */
	public List<Navigation> getNavigations8() {
		List<Navigation> array = new ArrayList<Navigation>();
		Navigation lastNavigation = new Navigation();
		lastNavigation.setTitle(mFragment.getString(R.string.common_all));
		lastNavigation.setId(Integer.MAX_VALUE);
		if (getNavigations().size() >= 7) {
			array.addAll(getNavigations().subList(0, 7));
			array.add(lastNavigation);
		} else {
			// With fewer than seven, the model's list is returned as it is and no "all" entry is
			// added, so 5 navigations give 5 cells.
			array = mAllInOne.getNavigation().getResults();
		}
		return array;
	}

	public BannerResults getBannerResults() {
		return mAllInOne.getBanner();
	}

	public List<HotSaleResults.HotSale> getHostSaleResults() {
		return mAllInOne.getHotSale().getResults();
	}

	public List<RecommendResults.Recommend> getRecommendResults() {
		return mAllInOne.getRecommend().getResults();
	}

	public List<TopicResults.Topic> geTopics() {
		return mAllInOne.getTopic().getResults();
	}

	public List<PromotionalResults.Promotional> getPromotionalResults() {
		return mAllInOne.getPromotional().getResults();
	}

	public List<SuggestProductResults.SuggestProduct> getSuggestProductResults() {
		return mAllInOne.getSuggestProduct().getResults();
	}

	public void loadData() {
		// The Runnable is invoked through run() rather than on a new thread, so the cache read,
		// the parse and the start of requestAll all happen on the calling thread.
		new Runnable() {

			@Override
			public void run() {
				String json = ACacheProvider.getInstance(mFragment.getActivity()).getAsString(CustomURL.GET_ALL_IN_ONE);
				// On an empty cache no early message is sent, and the page waits for the network
				// result.
				if (!TextUtils.isEmpty(json)) {
					mAllInOne = (AllInOne) JSONUtils.getObject(json, AllInOne.class);
					mHandler.sendEmptyMessage(IndexFragment.MSG_CODE_GET_ALL);
				}
				// Runs whether or not the cache hit. A cached page is therefore shown first and
				// then replaced by fresh data, which posts a second MSG_CODE_GET_ALL.
				requestAll();
			}
		}.run();
	}

	public void requestAll() {
		Map<String, Object> parameter = new HashMap<String, Object>();
		UserInfo user = MyApplication.sUserInfo;
		// A guest user is sent an empty userId; the key is always present.
		if (user != null) {
			parameter.put("userId", user.getAuthenUserId());
		} else {
			parameter.put("userId", "");
			CommUtil.logV(TAG, "Not logged in");
		}
		// MyApplication.sSite must already be set, because getSiteId() is called on it with no
		// null check.
		parameter.put("siteId", MyApplication.sSite.getSiteId());

		mHttpRequest.getMethodRequest(CustomURL.GET_ALL_IN_ONE, parameter, new HttpRequest.ResponseListener() {
			@Override
			public void serviceError(int arg0) {
				mHandler.sendEmptyMessage(IndexFragment.MSG_CODE_GET_ALL_FAIL);
			}

			@Override
			public void responseSuccessed(String string) {
				// mAllInOne is replaced before the message is posted, so setUI, which runs from
				// that message, reads the fresh data.
				mAllInOne = (AllInOne) JSONUtils.getObject(string, AllInOne.class);

				// 缓存一周
				ACacheProvider.getInstance(mFragment.getActivity()).put(CustomURL.GET_ALL_IN_ONE, string, 604800);

				mHandler.sendEmptyMessage(IndexFragment.MSG_CODE_GET_ALL);
			}

			@Override
			public void responseError(int arg0) {
				mHandler.sendEmptyMessage(IndexFragment.MSG_CODE_GET_ALL_FAIL);
			}

			@Override
			public void resolveDataError(Exception arg0) {
				mHandler.sendEmptyMessage(IndexFragment.MSG_CODE_GET_ALL_FAIL);
			}

			@Override
			public void noNetWorkError() {
				mHandler.sendEmptyMessage(IndexFragment.MSG_CODE_GET_ALL_FAIL);
			}
		});
	}

	/**
	 * Only success notifies the fragment, with MSG_CODE_ADD_CART_SUCC. Every failure callback just
	 * dismisses the dialog and logs, so nothing else reacts to a failed add.
	 */
	public void requestAddCart(String productId, int quantity, String skuId) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		UserInfo user = MyApplication.sUserInfo;
		parameter.put("productId", productId);
		parameter.put("quantity", quantity);
		parameter.put("skuId", skuId);
		if (user != null) {
			parameter.put("userId", user.getAuthenUserId());
		} else {
			parameter.put("userId", "");
			CommUtil.logV(TAG, "Not logged in");
		}

		// Each callback dismisses the dialog first, so the dialog closes whatever the outcome.
		mHttpRequestWithDlg.postHttpRequest(CustomURL.POST_ADD_TO_CART, parameter, new HttpRequest.ResponseListener() {

			@Override
			public void serviceError(int arg0) {
				mHttpRequestWithDlg.dismissDlg();
				CommUtil.logE(TAG, "serviceError " + arg0);
			}

			@Override
			public void responseSuccessed(String string) {
				mHttpRequestWithDlg.dismissDlg();
				CommUtil.logV(TAG, "responseSuccessed " + string);

				mHandler.sendEmptyMessage(IndexFragment.MSG_CODE_ADD_CART_SUCC);
			}

			@Override
			public void responseError(int arg0) {
				mHttpRequestWithDlg.dismissDlg();
				CommUtil.logE(TAG, "responseError " + arg0);
			}

			@Override
			public void resolveDataError(Exception arg0) {
				mHttpRequestWithDlg.dismissDlg();
				CommUtil.logE(TAG, "resolveDataError " + arg0.getMessage());
			}

			@Override
			public void noNetWorkError() {
				mHttpRequestWithDlg.dismissDlg();
				CommUtil.logE(TAG, "noNetWorkError ");
			}
		});

	}

	/**
	 * Requests one page of suggested products; pageIndex is sent exactly as given, and the page
	 * size is fixed at 9.
	 */
	public void requestSuggestProduct(int pageIndex) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		UserInfo user = MyApplication.sUserInfo;
		if (user != null) {
			parameter.put("userId", user.getAuthenUserId());
		} else {
			parameter.put("userId", "");
			CommUtil.logV(TAG, "Not logged in!");
		}
		parameter.put("siteId", MyApplication.sSite.getSiteId());
		parameter.put("pageIndex", pageIndex);
		parameter.put("pageSize", 9);

		mHttpRequest.getMethodRequest(CustomURL.GET_SUGGEST_PRODUCT, parameter, new HttpRequest.ResponseListener() {
			@Override
			public void serviceError(int arg0) {
				CommUtil.logE(TAG, "serviceError");
				mHandler.sendEmptyMessage(IndexFragment.MSG_CODE_GET_SUGGEST_PRODUCT_FAIL);
			}

			@Override
			public void responseSuccessed(String string) {
				CommUtil.logV(TAG, "responseSuccessed " + string);

				mSuggestProductResults = (SuggestProductResults) JSONUtils.getObject(string, SuggestProductResults.class);
				// An empty page posts MSG_CODE_NO_MORE, which makes the list show its end state
				// instead of adding rows.
				if (mSuggestProductResults.getResults().size() > 0) {
					mHandler.sendEmptyMessage(IndexFragment.MSG_CODE_GET_SUGGEST_PRODUCT);
				} else {
					mHandler.sendEmptyMessage(IndexFragment.MSG_CODE_NO_MORE);
				}
			}

			@Override
			public void responseError(int arg0) {
				CommUtil.logE(TAG, "responseError " + arg0);
				mHandler.sendEmptyMessage(IndexFragment.MSG_CODE_GET_SUGGEST_PRODUCT_FAIL);
			}

			@Override
			public void resolveDataError(Exception arg0) {
				CommUtil.logE(TAG, "resolveDataError" + arg0.getMessage());
				mHandler.sendEmptyMessage(IndexFragment.MSG_CODE_GET_SUGGEST_PRODUCT_FAIL);
			}

			@Override
			public void noNetWorkError() {
				CommUtil.logE(TAG, "noNetWorkError");
				mHandler.sendEmptyMessage(IndexFragment.MSG_CODE_GET_SUGGEST_PRODUCT_FAIL);
			}
		});
	}

}
