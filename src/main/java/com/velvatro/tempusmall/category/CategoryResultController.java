/*
 * Builds request parameters for the category, keyword and topic product lists, the add-to-cart
 * call and the brand and origin-place filter lists, sends them through the activity's requesters,
 * and reports outcomes to the activity by Handler message codes. Product and topic lists share
 * mResponseListener, which pages results using mPageIndex and totalNumOfRecords. Brand and
 * origin-place lists use the plain requester and each fill their own cached result. The public
 * filter and sort fields are read when a request is built, so callers set them first. The getters
 * return cached lists that are null until the matching response has been parsed.
 */
package com.velvatro.tempusmall.category;

import android.os.Handler;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.category.model.Brand;
import com.velvatro.tempusmall.category.model.BrandResults;
import com.velvatro.tempusmall.category.model.CategoryModel;
import com.velvatro.tempusmall.category.model.OriginalPlace;
import com.velvatro.tempusmall.category.model.OriginalPlaceResults;
import com.velvatro.tempusmall.model.MeberSummaryInfo;
import com.velvatro.tempusmall.model.UserInfo;
import com.velvatro.tempusmall.otto.BusProvider;
import com.velvatro.tempusmall.search.SearchResult;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.httputil.HttpRequestWithDlg;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryResultController {

	private static final String TAG = "CategoryResultController";
	/**
	 * Filter values sent only by requestResults; the defaults false and 0 are sent unchanged.
	 */
	public boolean isFreeShip;
	public long brandId;
	public int originPlaceId;

	/**
	 * Record count from the latest page-1 response; later pages keep it, and it decides whether
	 * the shared listener appends results or reports no more.
	 */
	public int totalNumOfRecords;

	private CategoryResultActivity mActivity;
	private HttpRequest mHttpRequest;
	private HttpRequestWithDlg mHttpRequestWithDlg;
	private SearchResult mSearchResult;
	private OriginalPlaceResults mOriginalPlaceResults;
	private BrandResults mBrandResults;
	private CategoryModel mSiblingCategoryModel;

	private Handler mHandler;

	/**
	 * Page the next list request asks for, starting at 1; the shared listener raises it after each
	 * non-empty page, and initRequest puts it back to 1.
	 */
	public int mPageIndex = 1;
	private int mPageSize = 8;

	/**
	 * Sort settings sent with both product-list requests; setDefaultSort restores these starting
	 * values.
	 */
	public int sortType = 1;
	public String sortDirection = "asc";

	public CategoryResultController(CategoryResultActivity activity,
			Handler handle) {
		this.mActivity = activity;
		this.mHandler = handle;
		init();
	}

	private void init() {
		// The null-argument overload gives the requester whose dialog every product, topic and
		// cart callback dismisses; the no-argument one gives the requester used for brand and
		// origin-place lists, whose callbacks touch no dialog.
		mHttpRequestWithDlg = mActivity.getHttpRequest(null);
		mHttpRequest = mActivity.getHttpRequest();
	}

	public void setDefaultSort() {
		sortDirection = "asc";
		sortType = 1;
	}

	/**
	 * Call before a fresh search: with the page back at 1, the next response replaces the cached
	 * result instead of being appended to it, and getResults must wait until that response
	 * arrives.
	 */
	public void initRequest() {
		mSearchResult = null;
		mPageIndex = 1;
	}

	public List<SearchResult.Product> getResults() {
		return mSearchResult.getResults();
	}

	public List<OriginalPlace> getOriginalPlaces() {
		return mOriginalPlaceResults.getResults();
	}
	
	public List<Brand> getBrands() {
		return mBrandResults.getResults(); 
	}

	public List<CategoryModel.CategoryItem> getSiblingCategory() {
		return mSiblingCategoryModel.getResults();
	}

	/**
	 * 获取主题商品
	 * 
	 * @param topicId
	 */
	public void requestTopicResults(String topicId) {
		// Unlike requestResults, this sends no category, keyword or filter values, only the topic
		// with the shared sort and paging state; without a logged-in user, userId is sent as an
		// empty string.
		Map<String, Object> data = new HashMap<String, Object>();
		UserInfo user = MyApplication.sUserInfo;
		data.put("siteId", MyApplication.sSite.getSiteId());
		if (user != null) {
			data.put("userId", user.getAuthenUserId());
		} else {
			data.put("userId", "");
			CommUtil.logV(TAG, "Not logged in");
		}
		data.put("topicId", topicId);
		data.put("sortDirection", sortDirection);
		data.put("sortType", sortType);
		data.put("pageSize", mPageSize);
		data.put("pageIndex", mPageIndex);
		mHttpRequestWithDlg.getHttpRequest(CustomURL.GET_TOPIC_RESULT,
				data, mResponseListener);
	}

	/**
	 * 获取分类搜索和品牌结果
	 * 
	 * @param categoryId
	 * @param keyword
	 */
	public void requestResults(String categoryId, String keyword) {
		Map<String, Object> data = new HashMap<String, Object>();

		UserInfo user = MyApplication.sUserInfo;
		data.put("siteId", MyApplication.sSite.getSiteId());
		if (user != null) {
			data.put("userId", user.getAuthenUserId());
		} else {
			data.put("userId", "");
			CommUtil.logV(TAG, "Not logged in");
		}

		// A null category becomes "-1" and a null keyword becomes an empty string, so both keys
		// are present in every request.
		data.put("categoryId", categoryId == null ? "-1" : categoryId);
		data.put("keyword", keyword == null ? "" : keyword);
		data.put("isFreeShip", isFreeShip);
		data.put("brandId", brandId);
		data.put("originPlaceId", originPlaceId);

		data.put("sortDirection", sortDirection);
		data.put("sortType", sortType);
		data.put("pageSize", mPageSize);
		data.put("pageIndex", mPageIndex);
		CommUtil.logV(TAG, "pageIndex  " + mPageIndex);
		mHttpRequestWithDlg.getHttpRequest(CustomURL.GET_PRODUCT_LIST, data,
				mResponseListener);
	}

	/**
	 * 加入购物车
	 * 
	 * @param productId
	 */
	public void requestAddCart(String productId, int num, String skuId) {
		Map<String, Object> data = new HashMap<String, Object>();

		UserInfo user = MyApplication.sUserInfo;
		data.put("productId", productId);
		data.put("quantity", num);
		data.put("skuId", skuId);
		if (user != null) {
			data.put("userId", user.getAuthenUserId());
		} else {
			data.put("userId", "");
			CommUtil.logV(TAG, "Not logged in");
		}
		// The cart call has its own listener, so it never touches the paging state; each outcome
		// dismisses the dialog, and success also shows a toast.
		mHttpRequestWithDlg.postHttpRequest(CustomURL.POST_ADD_TO_CART,
				data, new HttpRequest.ResponseListener() {

					@Override
					public void serviceError(int errorCode) {
						mHttpRequestWithDlg.dismissDlg();
						CommUtil.logE(TAG, " serviceError   " + errorCode);
					}

					@Override
					public void responseSuccessed(String result) {
						CommUtil.logV(TAG, result);
						mHttpRequestWithDlg.dismissDlg();
						CommUtil.showToast(mActivity, R.string.cart_add_succ);
						MeberSummaryInfo meberSummaryInfo = new MeberSummaryInfo();
						meberSummaryInfo.setQuestNetwork(true);
						// Posting on the shared bus notifies each subscriber to MeberSummaryInfo,
						// carrying the flag set just before.
						BusProvider.getInstance().post(meberSummaryInfo);
					}

					@Override
					public void responseError(int errorCode) {
						CommUtil.logE(TAG, " responseError   " + errorCode);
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

	/**
	 * Field initializers run before the constructor body, so this listener exists before any
	 * request method can pass it. Every outcome ends the activity's refresh and dismisses the
	 * dialog; only success changes state.
	 */
	private HttpRequest.ResponseListener mResponseListener = new HttpRequest.ResponseListener() {

		@Override
		public void serviceError(int errorCode) {
			CommUtil.logE(TAG, " serviceError  " + errorCode);
			mHttpRequestWithDlg.dismissDlg();
			mActivity.onRefreshComplete();
		}

		@Override
		public void responseSuccessed(String result) {
			mActivity.onRefreshComplete();
			CommUtil.logV(TAG, " responseSuccessed  " + result);
			mHttpRequestWithDlg.dismissDlg();
			SearchResult searchResult = (SearchResult) JSONUtils.getObject(
					result, SearchResult.class);
			// Page 1 replaces the cache and sets the total; a total of 0 sends MSG_CODE_NOT_DATA
			// and returns early, so mPageIndex stays 1.
			if (mPageIndex == 1) {
				mSearchResult = searchResult;
				totalNumOfRecords = mSearchResult.getTotalNumOfRecords();
				if (totalNumOfRecords == 0) {
					mHandler.sendEmptyMessage(CategoryResultActivity.MSG_CODE_NOT_DATA);
					return;
				}
			}

			// Reached only when the page is above 1 or the total is nonzero. Example: page 1
			// reporting 20 records sends MSG_CODE_GET_RESULTS and moves to page 2; page 2 appends
			// its products to the page-1 list and moves to page 3.
			if (totalNumOfRecords == 0) {
				// 无搜索结果
				mHandler.sendEmptyMessage(CategoryResultActivity.MSG_CODE_NOT_MORE);
			} else {
				if (mPageIndex != 1)
					mSearchResult.getResults().addAll(searchResult.getResults());
				mHandler.sendEmptyMessage(CategoryResultActivity.MSG_CODE_GET_RESULTS);
				mPageIndex++;
			}
		}

		@Override
		public void responseError(int errorCode) {
			mActivity.onRefreshComplete();
			CommUtil.logE(TAG, " responseError  " + errorCode);
			mHttpRequestWithDlg.dismissDlg();
		}

		@Override
		public void resolveDataError(Exception e) {
			mActivity.onRefreshComplete();
			CommUtil.logE(TAG, " resolveDataError  " + e.getMessage());
			mHttpRequestWithDlg.dismissDlg();
		}

		@Override
		public void noNetWorkError() {
			mActivity.onRefreshComplete();
			CommUtil.logE(TAG, " noNetWorkError  ");
			mHttpRequestWithDlg.dismissDlg();
		}
	};

	public void requestOriginalPlace(String categoryId) {
		Map<String, Object> data = new HashMap<String, Object>();
		// Asks for page 1 with Integer.MAX_VALUE as the page size, so the whole list comes in one
		// response.
		data.put("categoryId", categoryId == null ? "-1" : categoryId);
		data.put("pageIndex", 1);
		data.put("pageSize", Integer.MAX_VALUE);
		data.put("siteId", MyApplication.sSite.getSiteId());
		// Failures are only logged and send no message, so mOriginalPlaceResults keeps whatever it
		// held before.
		mHttpRequest.getMethodRequest(
				CustomURL.GET_ORIGINAL_PLACE, data,
				new HttpRequest.ResponseListener() {

					@Override
					public void serviceError(int errorCode) {
						CommUtil.logE(TAG, "serviceError " + errorCode);
					}

					@Override
					public void responseSuccessed(String result) {
						CommUtil.logV(TAG, "responseSuccessed " + result);
						mOriginalPlaceResults = (OriginalPlaceResults) JSONUtils
								.getObject(result, OriginalPlaceResults.class);
						mHandler.sendEmptyMessage(CategoryResultActivity.MSG_CODE_GET_ORIGINAL_PLACE);
					}

					@Override
					public void responseError(int errorCode) {
						CommUtil.logE(TAG, "responseError " + errorCode);
					}

					@Override
					public void resolveDataError(Exception e) {
						CommUtil.logE(TAG, "resolveDataError " + e.getMessage());
					}

					@Override
					public void noNetWorkError() {
						CommUtil.logE(TAG, "noNetWorkError");
					}
				});
	}

	/**
	 * Same request shape and failure handling as requestOriginalPlace, but the parsed list goes to
	 * mBrandResults and success sends MSG_CODE_GET_BRAND.
	 */
	public void requestBrand(String categoryId) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("categoryId", categoryId == null ? "-1" : categoryId);
		data.put("pageIndex", 1);
		data.put("pageSize", Integer.MAX_VALUE);
		data.put("siteId", MyApplication.sSite.getSiteId());
		mHttpRequest.getMethodRequest(CustomURL.GET_BRAND, data,
				new HttpRequest.ResponseListener() {

					@Override
					public void serviceError(int errorCode) {
						CommUtil.logE(TAG, "serviceError " + errorCode);
					}

					@Override
					public void responseSuccessed(String result) {
						CommUtil.logV(TAG, "responseSuccessed " + result);
						mBrandResults = (BrandResults) JSONUtils.getObject(
								result, BrandResults.class);
						mHandler.sendEmptyMessage(CategoryResultActivity.MSG_CODE_GET_BRAND);
					}

					@Override
					public void responseError(int errorCode) {
						CommUtil.logE(TAG, "responseError " + errorCode);
					}

					@Override
					public void resolveDataError(Exception e) {
						CommUtil.logE(TAG, "resolveDataError " + e.getMessage());
					}

					@Override
					public void noNetWorkError() {
						CommUtil.logE(TAG, "noNetWorkError");
					}
				});
	}
}
