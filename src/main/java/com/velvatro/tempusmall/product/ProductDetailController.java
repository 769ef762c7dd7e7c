/*
 * Loads a product's HTML description for ProdouctDetailFragment. requestDetailData sends a GET
 * request with the product id. The listener parses the JSON response as a map, takes its
 * Description, widens every img tag, stores the result and signals the fragment's Handler with
 * MSG_CODE_GET_DETIAL. getDescription returns the stored text, which stays empty until that
 * message arrives; failures are only logged.
 */
package com.velvatro.tempusmall.product;

import android.os.Handler;

import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;

import java.util.HashMap;
import java.util.Map;

public class ProductDetailController {

    private static final String TAG = "ProductDetailController";

    private ProdouctDetailFragment mFragment;
    private Handler mHandler;
    private HttpRequest mHttpRequest;

    public ProductDetailController(ProdouctDetailFragment mFragment, Handler mHandler) {
        this.mFragment = mFragment;
        this.mHandler = mHandler;
        init();
    }

    private void init() {
        // The fragment must be attached to a ProductActivity at construction, since the request
        // object comes from that activity.
        this.mHttpRequest = ((ProductActivity) mFragment.getActivity()).getHttpRequest();
    }

    /**
     * 加载详细数据
     */

    private String mDescription = "";

    public String getDescription() {
        return mDescription;
    }

    private HttpRequest.ResponseListener mDetailResponseListener = new HttpRequest.ResponseListener() {
        @Override
        public void serviceError(int arg0) {
            CommUtil.logE(TAG, "serviceError " + arg0);
        }

        @Override
        public void responseSuccessed(String arg0) {
            CommUtil.logV(TAG, "responseSuccessed " + arg0);
            // Only the Description entry of the response object is used.
            Map<String, String> map = (Map<String, String>) JSONUtils.getObject(arg0, Map.class);
            mDescription = map.get("Description");

            //处理图片
            mDescription=htmlImgOp(mDescription);

            // 详细信息加载完成
            mHandler.sendEmptyMessage(ProdouctDetailFragment.MSG_CODE_GET_DETIAL);
        }

        @Override
        public void responseError(int arg0) {
            CommUtil.logE(TAG, "responseError " + arg0);
        }

        @Override
        public void resolveDataError(Exception arg0) {
            CommUtil.logE(TAG, "resolveDataError " + arg0.getMessage());
        }

        @Override
        public void noNetWorkError() {
            CommUtil.logE(TAG, "noNetWorkError");
        }
    };

    /**
     * 对详细信息html做处理
     */
    private String htmlImgOp(String str) {
        // Adds width='100%' to each img tag so images fit the view width, e.g. "<img src='a'>"
        // becomes "<img width='100%'   src='a'>".
        return str.replaceAll("<img", "<img width='100%'  ");
    }

    public void requestDetailData(String productId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("productId", productId);
        mHttpRequest.getMethodRequest(CustomURL.GET_PRODUCT_DETAIL, map, mDetailResponseListener);
    }


}
