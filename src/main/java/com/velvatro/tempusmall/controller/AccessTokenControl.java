/*
 * Supplies an access token to an ICheckApi listener. It uses a DES-encrypted cache in
 * SimpleConfiger while that cache is fresh, and otherwise asks the server. The constructor starts
 * the work at once: initApi checks the cache, and requestAccessToken first gets AppInfo through
 * AppControl, then calls the URL built by getUrl. On code 0 it caches the token with its save time
 * and hands the token on. When both emulator checks report an emulator, the listener is skipped
 * and a refreshed token is not cached. Results arrive by callback, so the listener may fire inside
 * the constructor or later.
 */
package com.velvatro.tempusmall.controller;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.model.CustomData;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.httputil.DES;
import com.zennolio.tool.model.AccessToken;
import com.zennolio.tool.model.AppInfo;
import com.zennolio.tool.model.ICheckApi;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.DateUtils;
import com.zennolio.tool.util.MD5Tool;
import com.zennolio.tool.util.OpenUDID_manager;
import com.zennolio.tool.util.SimpleConfiger;

import java.io.IOException;

/**
 * AccessToken
 *
 */
public class AccessTokenControl {
    private static final String TAG="AccessTokenControl";

    private Context mContext;
    /**
     * Receives the token. When null, a fetched token is neither delivered nor cached.
     */
    private ICheckApi mListener = null;

    private AQuery mAQuery;

    /**
     * Created lazily by initConfiger. It uses the same store name as AppControl and WeixinControl,
     * so all three read and write the same keys.
     */
    private SimpleConfiger mSimpleConfiger;

    public AccessTokenControl(Context context, ICheckApi listener){
        mContext = context;
        mListener = listener;
        mAQuery = new AQuery(mContext);

        initApi();
    }

    /**
     * Must run before any use of mSimpleConfiger. initApi calls it first, and the request callback
     * relies on that earlier call.
     */
    private void initConfiger(){
        if(mSimpleConfiger == null)
            mSimpleConfiger = new SimpleConfiger(mContext, "com.velvatro");
    }

    /**
     * 手机获取手机IMEI号，判断是否是模拟器
     */
    private boolean isEmulatorByImei(){
        TelephonyManager tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();

        // A null or empty IMEI, or one equal to the fixed all-zero string, counts as an emulator.
        if(TextUtils.isEmpty(imei) ||
                "000000000000000".equals(imei)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 判断模拟器--通过系统build model
     */
    private boolean isEmulatorByBuildModel(){
        // android model="sdk"
        if(Build.MODEL.equals("sdk") ||Build.MODEL.equals("google_sdk")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 判断是否在token有效期内。若过期或者时间错误，则重新获取
     */
    private void initApi(){
        initConfiger();

        // The cached token is stored as DES-encrypted JSON. An empty string means nothing is
        // cached and leads straight to a server request.
        String appStr = mSimpleConfiger.getString("com.velvatro.tempusmall.KEY_ACCESS_TOKEN", "");
        if(!TextUtils.isEmpty(appStr)){
            try {
                AccessToken accessToken = JSONUtils.getObject(DES.decryptDES("CHANGEME",appStr), AccessToken.class);

                long curTime = System.currentTimeMillis() / 1000;       //当前时间
                // KEY_EXPIRESIN holds the second at which the token was saved (see the request
                // callback), not a lifetime. When it is absent it reads as 0, so signTime equals
                // the whole epoch time in seconds and forces a refresh.
                long bufTime = mSimpleConfiger.getLong("com.velvatro.tempusmall.KEY_EXPIRESIN", 0);
                long signTime = curTime - bufTime;                      //有效期已过多少时间
                CommUtil.logD(TAG, "curTime=" + curTime);
                CommUtil.logD(TAG, "bufTime=" + bufTime);
                CommUtil.logD(TAG, "signTime=" + signTime);

                // Example: token saved at 1000, now 1500, so signTime is 500. With getExpiresIn
                // 7200 the cached token is used; with 300 a new one is requested. The listener is
                // called unless both emulator checks are true.
                if(signTime < accessToken.getExpiresIn()){
                    //本地有token且在有效期内，直接从缓存中读取
                    if(null != mListener && (!isEmulatorByBuildModel() || !isEmulatorByImei()))
                        mListener.checkApi(accessToken);
                }else{
                    //本地有token但已过期，重新从服务器中获取
                    requestAccessToken();
                }


            } catch (ClassNotFoundException e) {
                CommUtil.logE(TAG, "initUserInfo("+e+")");
            } catch (IOException e) {
                CommUtil.logE(TAG, "initUserInfo("+e+")");
            } catch (Exception e) {
                // Any decryption or parse failure is only logged. No new token is requested, so
                // the listener never hears back.
                CommUtil.logE(TAG, "initUserInfo("+e+")");
            }
        }else{
            //本地没有token，重新从服务器中获取
            requestAccessToken();
        }
    }

    /**
     * Runs asynchronously in two stages: AppControl supplies AppInfo (cached or fetched), and only
     * then is the token request sent. It calls itself again each time the server answers 999999,
     * with no limit on repeats.
     */
    private void requestAccessToken(){
        new AppControl(mContext, new AppControl.ICheckApp() {
            @Override
            public void checkApp(final AppInfo appInfo) {
                mAQuery.ajax(getUrl(appInfo), String.class, new AjaxCallback<String>() {

                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        CommUtil.logV(TAG, "request http : "+ url);
                        CommUtil.logV(TAG, "callback  : "+ (object != null ? object.length() : 0) + " chars");
                        CommUtil.logV(TAG, "status code : "+status.getCode());

                        // Only HTTP 200 is parsed. Other statuses show a toast and end the flow
                        // without a listener call.
                        if(status.getCode() == 200){
                            AccessTokenData accessTokenData = JSONUtils.getObject(object, AccessTokenData.class);
                            // Code 0 means success. Codes other than 0 and 999999 are dropped
                            // without any feedback.
                            if(accessTokenData.getCode() == 0){
                                String appToken = JSONUtils.getGsonString(accessTokenData.getData());
                                try {
                                    if(null != mListener && (!isEmulatorByBuildModel() || !isEmulatorByImei())) {
                                        // The save time in seconds and the encrypted token are
                                        // written before the listener runs, so the next initApi
                                        // can judge freshness. These writes happen only when the
                                        // listener is set and the emulator check passes.
                                        mSimpleConfiger.putLong("com.velvatro.tempusmall.KEY_EXPIRESIN", System.currentTimeMillis() / 1000);
                                        mSimpleConfiger.putString("com.velvatro.tempusmall.KEY_ACCESS_TOKEN", DES.encryptDES("CHANGEME", appToken));

                                        mListener.checkApi(accessTokenData.getData());
                                    }
                                } catch (Exception e) {
                                    CommUtil.logE(TAG, " "+e);
                                }
                            }else if(accessTokenData.getCode() == 999999){
                                // Restarts the whole flow, including a new AppControl and a fresh
                                // signature.
                                requestAccessToken();
                            }
                        }else{
                            CommUtil.showToast(mContext, R.string.global_get_token_error);
                        }
                    }

                });
            }
        });
    }

    /**
     * 根据appid获取token
     */
    private String getUrl(AppInfo appInfo){
        // signature is the MD5 of randstr, the app secret and timestamp, joined with no separator.
        // The secret itself never goes into the URL; only appId does.
        String randstr = OpenUDID_manager.getOpenUDID();
        String timestamp = DateUtils.formatTimeYMDHMS(System.currentTimeMillis());
        String signature = MD5Tool.MD5(randstr + appInfo.getAppSecret() + timestamp);

        StringBuffer sb = new StringBuffer();
        sb.append(CustomURL.ACCESS_TOKEN);
        sb.append("?randstr=" + randstr);
        sb.append("&signature=").append(signature);
        sb.append("&timestamp=").append(timestamp);
        sb.append("&appId=").append(appInfo.getAppId());

        return sb.toString();
    }

    /**
     * Response wrapper used as the JSON target. getCode, read by the callback, comes from
     * CustomData, and data carries the token.
     */
    public class AccessTokenData extends CustomData{
        private static final long serialVersionUID = -314584663779345116L;

        private AccessToken data;

        public AccessToken getData() {
            return data;
        }

        public void setData(AccessToken data) {
            this.data = data;
        }
    }

}
