/*
 * Loads a product's comments page by page for the appraise fragment and reports each outcome to
 * the fragment's handler as a message code. Each requestComments call fetches page mPageIndex of
 * mPageSize items for the product id held by the host ProductActivity; page 1 replaces the stored
 * results and total count, while later pages are appended. The page index advances only after a
 * successful response with a nonzero total, so failures and empty results leave the next call on
 * the same page.
 */
package com.velvatro.tempusmall.product;

import android.os.Handler;

import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.httputil.HttpRequestWithDlg;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品评论
 *
 */
public class ProductAppraiseController {
	private static final String TAG = "ProductAppraiseController";

	private ProductAppraiseFragment mFragment;
	private Handler mHandler;
	private HttpRequestWithDlg mHttpRequestWithDlg;
	private CommentResults mCommentResults;

	/**
	 * Paging starts at page 1, and each successful non-empty response moves on by one page of 10.
	 */
	private int mPageSize = 10;
	private int mPageIndex = 1;
	public int totalNumOfRecords;

	public ProductAppraiseController(ProductAppraiseFragment productFragment, Handler handler) {
		mFragment = productFragment;
		mHandler = handler;
		init();
	}

	private void init() {
		// The fragment must already be attached to a ProductActivity when the controller is built,
		// or this cast fails.
		mHttpRequestWithDlg = ((ProductActivity) mFragment.getActivity()).getHttpRequest(null);
	}

	/**
	 * Both getters read the stored page-1 result and need a successful first response; before it
	 * mCommentResults is null.
	 */
	public List<CommentResults.Comment> getComments() {
		return mCommentResults.getResults();
	}

	public int getTotalScore() {
		return mCommentResults.getTotalScore();
	}

	/** 请求评论 */
	public void requestComments() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageIndex", mPageIndex);
		params.put("pageSize", mPageSize);
		params.put("productId", ((ProductActivity) mFragment.getActivity()).getProductId());
		mHttpRequestWithDlg.getHttpRequest(CustomURL.GET_PRODUCT_COMMENTS, params,
				new HttpRequest.ResponseListener() {
			@Override
			public void serviceError(int errorCode) {
				mHttpRequestWithDlg.dismissDlg();
				CommUtil.logE(TAG, "serviceError " + errorCode);
				mHandler.sendEmptyMessage(ProductAppraiseFragment.MSG_CODE_GET_FAIL);
			}

			@Override
			public void responseSuccessed(String json) {
				mHttpRequestWithDlg.dismissDlg();
				CommUtil.logV(TAG, json);

				CommentResults tmp = (CommentResults) JSONUtils.getObject(json, CommentResults.class);
				// Only page 1 sets mCommentResults and totalNumOfRecords, so any total reported
				// with a later page is ignored.
				if (mPageIndex == 1) {
					mCommentResults = tmp;

					totalNumOfRecords = mCommentResults.getTotalNumOfRecords();
					// The handler's what codes are 4 (first page loaded), 2 (no comments), 1
					// (list updated) and 5 (request failed). A non-empty page 1 sends both 4 and 1.
					mHandler.sendEmptyMessage(ProductAppraiseFragment.MSG_CODE_GET_FIRST_DATA);// 首页评论已获取
				}

				if (totalNumOfRecords == 0) {
					mHandler.sendEmptyMessage(ProductAppraiseFragment.MSG_CODE_COMENTS_EMPTY);// 无评论
				} else {
					// For example, if the server returns full pages of 10, page 1 stores 10
					// comments, the next call appends page 2 for 20 in all, and mPageIndex is then
					// 3.
					if (mPageIndex != 1) {
						// 追加下一页评论
						mCommentResults.getResults().addAll(tmp.getResults());
					}
					mHandler.sendEmptyMessage(ProductAppraiseFragment.MSG_CODE_GET_COMMENTS);// 评论已更新
					mPageIndex++;
				}
			}

			@Override
			public void responseError(int errorCode) {
				mHttpRequestWithDlg.dismissDlg();
				CommUtil.logE(TAG, "responseError " + errorCode);
				mHandler.sendEmptyMessage(ProductAppraiseFragment.MSG_CODE_GET_FAIL);
			}

			@Override
			public void resolveDataError(Exception e) {
				mHttpRequestWithDlg.dismissDlg();
				CommUtil.logE(TAG, "resolveDataError " + e.getMessage());
				mHandler.sendEmptyMessage(ProductAppraiseFragment.MSG_CODE_GET_FAIL);
			}

			@Override
			public void noNetWorkError() {
				mHttpRequestWithDlg.dismissDlg();
				CommUtil.logE(TAG, "noNetWorkError ");
				mHandler.sendEmptyMessage(ProductAppraiseFragment.MSG_CODE_GET_FAIL);
			}
		});
	}
}
