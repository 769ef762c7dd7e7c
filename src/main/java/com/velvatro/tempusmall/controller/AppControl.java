/*
 * Delivers the app's AppInfo to an ICheckApp listener. The constructor calls initApp at once,
 * which decrypts a cached copy from SimpleConfiger when present or otherwise calls requestAppId.
 * requestAppId sends the OpenUDID device id to the server and, on code 0, hands the result to the
 * listener before caching it DES-encrypted under KEY_APP. Once that key is filled, initApp no
 * longer fetches. WeixinControl reads the same key.
 */
package com.velvatro.tempusmall.controller;

import android.content.Context;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.model.CustomData;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.httputil.DES;
import com.zennolio.tool.model.AppInfo;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.OpenUDID_manager;
import com.zennolio.tool.util.SimpleConfiger;

import java.io.IOException;

public class AppControl {
    private static final String TAG="AppControl";

    private ICheckApp mListener = null;

    private Context mContext = null;
    private  SimpleConfiger mSimpleConfiger = null;
    private AQuery mAQuery = null;

    public AppControl(Context context, ICheckApp listener){
        mContext = context;
        mListener = listener;
        mAQuery = new AQuery(context);
        initApp();
    }

    /**
     * Callback for AppInfo. It may run during the constructor when a cache exists, or later from
     * the network callback.
     */
    public interface ICheckApp{
        void checkApp(AppInfo appInfo);
    }

    private void initConfiger(){
        if(mSimpleConfiger == null)
            mSimpleConfiger = new SimpleConfiger(mContext, "com.velvatro");
    }

    /**
     * 根据配置文件，初始化appid信息
     */
    private void initApp(){
        initConfiger();

        // An empty string means no app info is cached yet.
        String appStr = mSimpleConfiger.getString("com.velvatro.tempusmall.KEY_APP", "");
        if(!TextUtils.isEmpty(appStr)){
            try {
                AppInfo appInfo = JSONUtils.getObject(DES.decryptDES("CHANGEME",appStr), AppInfo.class);
                if(null != mListener)
                    mListener.checkApp(appInfo);
            } catch (ClassNotFoundException e) {
                CommUtil.logE(TAG, "initUserInfo("+e+")");
            } catch (IOException e) {
                CommUtil.logE(TAG, "initUserInfo("+e+")");
            } catch (Exception e) {
                // A corrupt cache is only logged. The listener is not called and no fetch is made.
                CommUtil.logE(TAG, "initUserInfo("+e+")");
            }
        }else{
            requestAppId();
        }
    }

    /**
     * 根据deviceID获取appid信息
     */
    public void requestAppId(){
        // Every query value except the device id is a fixed constant.
        StringBuffer sb = new StringBuffer();
        sb.append(CustomURL.GET_APP_ID).append("?")
                .append("deviceId=").append(OpenUDID_manager.getOpenUDID())
                .append("&deviceType=3")
                .append("&channel=1")
                .append("&ver=1.0");

        mAQuery.ajax(sb.toString(), String.class, new AjaxCallback<String>() {

            @Override
            public void callback(String url, String object, AjaxStatus status) {
                CommUtil.logV(TAG, "request http : "+ url);
                CommUtil.logV(TAG, "callback  : "+ (object != null ? object.length() : 0) + " chars");
                CommUtil.logV(TAG, "status code : "+status.getCode());

                if(status.getCode() == 200){
                    AppData appData = JSONUtils.getObject(object, AppData.class);
                    // Non-zero codes are ignored without feedback.
                    if(appData.getCode() == 0){
                        AppInfo appInfo = appData.getData();
                        String appStr = JSONUtils.getGsonString(appInfo);
                        try {
                            if(null != mListener) {
                                // The listener runs before the cache write. If it throws, the
                                // exception is caught and nothing is cached, so the next initApp
                                // fetches again. With a null listener nothing is cached either.
                                mListener.checkApp(appData.getData());
                                mSimpleConfiger.putString("com.velvatro.tempusmall.KEY_APP", DES.encryptDES("CHANGEME", appStr));
                            }

                        } catch (Exception e) {
                            CommUtil.logE(TAG, ""+e);
                        }
                    }
                }else{
                    // Non-200 shows a toast and nothing is delivered.
                    CommUtil.showToast(mContext, R.string.global_get_appid_error);
                }
            }

        });

    }

    public class AppData extends CustomData {
        private static final long serialVersionUID = 8072617951764092426L;

        private AppInfo data;

        public AppInfo getData() {
            return data;
        }

        public void setData(AppInfo data) {
            this.data = data;
        }
    }

}
