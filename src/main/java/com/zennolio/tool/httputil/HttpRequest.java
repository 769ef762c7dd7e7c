/*
 * Wraps AQuery to send GET, JSON POST and multipart file requests, and routes each response to a
 * ResponseListener. GET and POST first pass through setBaseRequestParams, which gets an access
 * token through AccessTokenControl. It then writes version, token, channel and platform entries
 * into the caller's map before the request is sent. Each AQuery callback checks the HTTP status,
 * and callBack reads the JSON "code" and "msg" fields. Code 0 hands the "data" string to
 * responseSuccessed, other codes go to responseError, and two specific codes clear stored token
 * settings. Error toasts depend on mToastShow and are attached to vToastAttach when one has been
 * set.
 */
package com.zennolio.tool.httputil;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.controller.AccessTokenControl;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.model.AccessToken;
import com.zennolio.tool.model.ICheckApi;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.MyToast;
import com.zennolio.tool.util.SimpleConfiger;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {

    private static final String TAG = "HttpRequest";
    private static final String MSG = "msg";
    private static final String DATA = "data";
    private static final String CODE = "code";
    /**
     * View passed to MyToast.showToastError for error toasts; it stays null until setToastAttach
     * is called.
     */
    private ViewGroup vToastAttach;
    private AQuery mAQuery;
    /**
     * Decides whether serviceError and parseDataError show a toast; it starts true. The message
     * toast that callBack shows for nonzero codes does not read it.
     */
    private boolean mToastShow;
    private Activity mActivity;

    public HttpRequest(Activity activity) {
        mAQuery = new AQuery(activity);
        mActivity = activity;
        mToastShow = true;
    }

    /**
     * 清除缓存
     */
    public static void clearCache() {
        BitmapAjaxCallback.clearCache();
    }

    public void setToastAttach(ViewGroup vg) {
        vToastAttach = vg;
    }

    /**
     * 异步清理缓存
     *
     * @param context
     */
    public static void cleanCacheAsync(Activity context) {
        // Cleans the AQuery cache only when this activity is the root of its task; otherwise the
        // call does nothing.
        if (context.isTaskRoot()) {
            AQUtility.cleanCacheAsync(context);
        }
    }


    /**
     * Builds a query string, for example {"a":1,"b":"x y"} gives "?a=1&b=x%20y" (pair order
     * follows the map's key iteration). Each value goes through String.valueOf, so a null value is
     * sent as "null". The final substring drops the trailing "&". An empty map leaves only "?",
     * which is dropped too, giving "".
     */
    private String buildGetParams(Map<String, Object> params) {

        StringBuffer buf = new StringBuffer();
        buf.append("?");
        for (String key : params.keySet()) {
            buf.append(key).append("=").append(Uri.encode(String.valueOf(params.get(key)))).append("&");
        }
        return buf.substring(0, buf.length() - 1);
    }

    /**
     * 设置基本的请求参数
     *
     * @param url
     * @param params
     * @param send   参数齐全（取到 token）后发出请求
     */
    private void setBaseRequestParams(final String url, final Map<String, Object> params, final Runnable send) {
        // The request is sent only from inside checkApi, so the send Runnable runs after
        // AccessTokenControl supplies a token. The params map is changed in place, so the caller's
        // map keeps these keys afterwards.
        new AccessTokenControl(mActivity, new ICheckApi() {
            @Override
            public void checkApi(AccessToken token) {
                // Only GET_ALL_IN_ONE gets ver "1.2"; every other url gets "0.01". These puts
                // overwrite any same-named keys the caller supplied.
                if (url.equals(CustomURL.GET_ALL_IN_ONE)) {
                    params.put("ver", "1.2");
                } else {
                    params.put("ver", "0.01");
                }

                params.put("accessToken", token.getAccessToken());
                params.put("channel", "1");
                params.put("platform", "3");
                send.run();
            }
        });
    }

    /**
     * GET请求
     *
     * @param url
     * @param params
     * @param responseListener
     */
    public void getMethodRequest(final String url, final Map<String, Object> params, final ResponseListener responseListener) {
        // Connectivity is checked before any token lookup, so with no network the listener gets
        // noNetWorkError and AccessTokenControl is never created.
        if (CommUtil.checkNetworkConnection(mActivity)) {
            // A null map skips the token step entirely, so the url is requested exactly as given,
            // with no ver, accessToken, channel or platform.
            if (params != null) {
                setBaseRequestParams(url, params, new Runnable() {
                    @Override
                    public void run() {
                        // buildGetParams runs inside the Runnable, after setBaseRequestParams has
                        // added the token fields, so those fields appear in the query string.
                        getRequest(url + buildGetParams(params), responseListener);
                    }
                });
            } else {
                getRequest(url, responseListener);
            }
        } else {
            handleNoNetworkError(responseListener);
        }
    }

    /**
     * Post方式请求
     *
     * @param url
     * @param params
     * @param responseListener
     */
    public void PostMethodRequest(final String url, final Map<String, Object> params, final ResponseListener responseListener) {
        if (CommUtil.checkNetworkConnection(mActivity)) {
            // Unlike GET there is no null check here, and setBaseRequestParams calls put on
            // params, so callers must pass a map; HttpRequestWithDlg.postHttpRequest substitutes
            // an empty one.
            setBaseRequestParams(url, params, new Runnable() {
                @Override
                public void run() {
                    postRequest(url, params, responseListener);
                }
            });
        } else {
            handleNoNetworkError(responseListener);
        }
    }

    /**
     * 发送GET请求
     */
    private void getRequest(String url, final ResponseListener responseListener) {
        // The body is fetched as a raw String and parsed into a JSONObject in the callback; a body
        // that is not valid JSON throws inside the try and ends in parseDataError.
        mAQuery.ajax(url, String.class, new AjaxCallback<String>() {

            @Override
            public void callback(String url, String object, AjaxStatus status) {

                CommUtil.logD(TAG, "GET Method.");
                CommUtil.logD(TAG, "getRequest url = " + url);
                int errorCode = status.getCode();
                CommUtil.logD(TAG, "message = " + status.getMessage());
                CommUtil.logD(TAG, "code = " + errorCode);
                try {
                    // Only HTTP 200 reaches callBack; any other status code is passed unchanged to
                    // serviceError.
                    if (errorCode == HttpURLConnection.HTTP_OK) {
                        CommUtil.logD(TAG, "object = " + object);
                        callBack(NBSJSONObjectInstrumentation.init(object), responseListener);
                    } else {
                        serviceError(responseListener, errorCode);
                    }
                } catch (Exception e) {
                    parseDataError(responseListener, e);
                }
            }
        }.method(AQuery.METHOD_GET));
    }


    /**
     * 发送POST请求
     *
     * @param url              url
     * @param params           参数
     * @param responseListener
     */
    private void postRequest(String url, final Map<String, Object> params, final ResponseListener responseListener) {
        // Params are serialized with Gson, parsed back into a JSONObject, and sent as the raw JSON
        // request body through AQuery.POST_ENTITY rather than as form fields.
        String jsonData = JSONUtils.getGsonString(params);
        CommUtil.logD(TAG, "params:" + jsonData);
        JSONObject jsonObject = null;
        try {
            jsonObject = NBSJSONObjectInstrumentation.init(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> entityParams = new HashMap<String, Object>();
        entityParams.put(AQuery.POST_ENTITY, new StringEntity(
                NBSJSONObjectInstrumentation.toString(jsonObject), ContentType.APPLICATION_JSON));
        mAQuery.ajax(url, entityParams, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            // 重写 callback 方法（返回一个 json object）
            public void callback(String url, JSONObject object, AjaxStatus status) {

                CommUtil.logD(TAG, "POST Method.");
                CommUtil.logD(TAG, "postRequest url = " + url);
                int errorCode = status.getCode();
                CommUtil.logD(TAG, "message = " + status.getMessage());
                CommUtil.logD(TAG, "code = " + errorCode);
                try {
                    // Exceptions thrown by callBack, such as a missing "data" field on code 0, are
                    // caught here and reported through parseDataError.
                    if (errorCode == HttpURLConnection.HTTP_OK) {
                        CommUtil.logD(TAG, "object = " + (object instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) object) : object.toString()));
                        callBack(object, responseListener);
                    } else {
                        serviceError(responseListener, errorCode);
                    }
                } catch (Exception e) {
                    parseDataError(responseListener, e);
                }
            }
        }.header("Content-Type", "application/json"));
    }

    /**
     * POST上传文件（multipart）
     *
     * @param url              url
     * @param values           参数
     * @param files            文件
     * @param dlg              对话框
     * @param responseListener
     */
    public void postFile(String url, List<NameValuePair> values, Map<String, File> files, Dialog dlg, ResponseListener
            responseListener) {

        // Builds a multipart body from the name/value pairs and the files. This path skips
        // setBaseRequestParams, so no token or version fields are added.
        HttpEntity entity = CommUtil.makeMultipartEntity(values, files);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put(AQuery.POST_ENTITY, entity);

        @SuppressWarnings("deprecation")
        AQuery aquery = mAQuery.progress(dlg);
        aquery.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                CommUtil.logD(TAG, "postFile()");
                CommUtil.logD(TAG, "postFile url = " + url);
                int errorCode = status.getCode();
                CommUtil.logD(TAG, "message = " + status.getMessage());
                CommUtil.logD(TAG, "code = " + errorCode);
                try {
                    if (errorCode == HttpURLConnection.HTTP_OK) {
                        CommUtil.logD(TAG, "object = " + (object instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) object) : object.toString()));
                        callBack(object, responseListener);
                    } else {
                        serviceError(responseListener, errorCode);
                    }
                } catch (Exception e) {
                    parseDataError(responseListener, e);
                }
            }
        });
    }

    public void setDeafultToastShow(boolean toastShow) {
        mToastShow = toastShow;
    }


    /**
     * A null listener returns before the toast, so failures with no listener give no feedback at
     * all. For example, error 500 shows "(500)" followed by the error_service string.
     */
    private void serviceError(ResponseListener responseListener, int error) {
        if (responseListener == null) {
            return;
        }
        if (mToastShow) {
            MyToast.showToastError(mActivity, "("+error+")" + mActivity.getResources().getString(R.string.error_service), vToastAttach);
        }
        responseListener.serviceError(error);
    }

    private void parseDataError(ResponseListener responseListener, Exception e) {
        if (responseListener == null) {
            return;
        }
        if (mToastShow) {
            MyToast.showToastError(mActivity, R.string.error_resolve_data, vToastAttach);
        }
        CommUtil.logD(TAG, "error = " + e);
        responseListener.resolveDataError(e);

    }

    /**
     * This path never shows a toast, whatever mToastShow is set to.
     */
    private void handleNoNetworkError(ResponseListener responseListener) {
        if (responseListener == null) {
            return;
        }
        responseListener.noNetWorkError();
    }

    /**
     * @param o                响应的JSON对象
     * @param responseListener
     * @throws Exception
     */
    private void callBack(JSONObject o, final ResponseListener responseListener) throws Exception {
        // code defaults to 0, so a response with no "code" field, or one where getInt throws, is
        // treated as success and must then carry "data".
        int code = 0;
        String msg = "";
        try {

            if (o.has(CODE)) {
                code = o.getInt(CODE);
            }

        } catch (JSONException e) {
            CommUtil.logE(TAG, "callBack = " + e);
        }  finally {


            // The finally block runs even after a JSONException on "code", so message handling and
            // dispatch still happen.
            if (o.has(MSG)) {
                msg = o.getString(MSG);
                CommUtil.logD(TAG, msg);
                SimpleConfiger config = new SimpleConfiger(mActivity, "com.velvatro");
                // For code 40010 together with this exact msg, the stored token and its expiry are
                // blanked and the listener gets responseError. Returning here skips both the
                // general dispatch below and the message toast.
                if (code == 40010 &&
                        "AccessToken\u4e0d\u5b58\u5728\u6216\u5df2\u8fc7\u671f".equals(msg)) {
                    config.putString("com.velvatro.tempusmall.KEY_ACCESS_TOKEN", "");
                    config.putLong("com.velvatro.tempusmall.KEY_EXPIRESIN", 0);
                    if (responseListener != null) {
                        responseListener.responseError(code);
                    }
                    return;
                }
                // For 40009 the stored app and token values are cleared and a new
                // AccessTokenControl is created with an empty callback. Processing then falls
                // through to the nonzero branch, so the listener still gets responseError.
                if (code == 40009) {
                    config.putString("com.velvatro.tempusmall.KEY_APP", "");
                    config.putString("com.velvatro.tempusmall.KEY_ACCESS_TOKEN", "");
                    new AccessTokenControl(mActivity, new ICheckApi() {

                        @Override
                        public void checkApi(AccessToken token) {
                        }
                    });
                }

            }
            // Only code 0 reads "data"; getString throws if the field is absent, and the request
            // callbacks report that through parseDataError.
            if (code == 0) {
                if (responseListener != null) {
                    //code == 0 的情况返回的data才有意义
                    String data = o.getString(DATA);
                    responseListener.responseSuccessed(data);
                }
            }
            // code != 0 的情况返回的data没有意义
            else {
                // The server message is toasted through CommUtil.showToast only when a listener
                // exists and msg is non-empty; mToastShow has no effect here.
                if (responseListener != null) {
                    responseListener.responseError(code);
                    if (!TextUtils.isEmpty(msg)) {
                        CommUtil.showToast(mActivity, msg);
                    }
                }
            }

        }
    }

    /**
     * 接口回调，用于处理数据
     *
     */
    public interface ResponseListener {
        /**
         * 当响应成功的时候继承的方法
         *
         * @param data json 字符串，响应结果中的 data 字段
         */
        void responseSuccessed(String data);

        /**
         * 响应过程出现的异常
         *
         * @param e
         */
        void resolveDataError(Exception e);

        /**
         * 服务器繁忙，请稍后再试
         */
        void serviceError(int error);

        /**
         * 当没有网络的时候继承的方法
         */
        void noNetWorkError();

        /**
         * 响应码不为0时回调
         */
        void responseError(int error);

    }


}
