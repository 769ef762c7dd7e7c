/*
 * Checks a server endpoint for a newer build of the app and, when one exists, offers it in a
 * web-view dialog and downloads the package. Network callbacks only store results in fields and
 * post numbered messages to one Handler, which runs each dialog step on the thread that built this
 * object. The fields filled from the response are the version code, name, package URL and info
 * page URL. The dialog and download code read them later, so a check must finish before an update
 * is started. Downloads use the system download manager, or a separate upgrade service when that
 * manager is disabled or no usable storage folder exists.
 */
package com.zennolio.tool.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.service.UpgradeService;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zennolio.tool.dialog.ADWebViewDialog;
import com.zennolio.tool.dialog.DialogUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.httputil.HttpRequestWithDlg;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 检查更新
 */
@SuppressLint("HandlerLeak")
public class UpdateApp {

    private static final String TAG = "UpdateApp";

    private Context mContext;

	private DialogUtils mDialogUtils;

    /**
     * When true, the check runs quietly: no progress dialog and no "no update info" or "already
     * latest" message, but a newer version is still offered.
     */
    private boolean mSlient;

    public UpdateApp(Context mContext, boolean slient) {
        this.mContext = mContext;
        this.mDialogUtils = new DialogUtils(mContext);
        this.mSlient = slient;
    }

    private void log(String m) {
    }

    /**
     * Progress dialog shown by message 1; it is set back to null on dismissal, so a repeated
     * message 2 does nothing.
     */
    private ProgressDialog pBar0 = null;

    /**
     * Update dialog created by doNewVersionUpdate and used by its button listeners and by
     * updateUI, which expects it to be set already.
     */
    private ADWebViewDialog dlg;

    /**
     * Dispatches on msg.what: 1 shows the progress dialog unless silent, 2 dismisses it, 3 reports
     * unreadable update info, 4 offers the new version, 5 says the app is current, and 6 refreshes
     * the cancel button. Messages are handled in the order they are posted, on this Handler's
     * thread rather than inside the network callback.
     */
    public Handler mProgressHandler_getVer = new Handler() {
        // 覆写这个方法，接收并处理消息。
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && !mSlient) {
                pBar0 = new ProgressDialog(mContext);
                pBar0.setTitle(mContext.getString(R.string.update_querying));
                pBar0.setMessage(mContext.getString(R.string.update_waiting));
                pBar0.show();
            } else if (msg.what == 2) {
                if(pBar0 != null){
                	pBar0.dismiss();
                	pBar0 = null;
                }
            } else if (msg.what == 3) {
                String str = null;
                str = mContext.getString(R.string.update_err_noupdateinfo);
                Dialog dialog = mDialogUtils.getMsgDialog( str);
                dialog.show();
            } else if(msg.what == 4){
            	 doNewVersionUpdate();
            } else if(msg.what == 5){
           	 notNewVersionShow();
           } else if(msg.what == 6){
              	 updateUI();
              }
        }
    };

    /**
     * 服务器上的新版本代码，目前设计为类似286，自动判断升级版本信息
     */
    private int mNewVerCode = 0;
    /**
     * 服务器上的新版本名，目前设计为类似1.2.6，用于显示给用户
     */
    private String mNewVerName = "";

    /**
     * Package download address and info page address from the last check; the info page is what
     * the update dialog displays.
     */
    private String mDownLoadFileURL = "";
    
    private String mInfoUrl = "";

    /**
     * 检查服务器上的新版本，有更新时弹出更新对话框
     */
    public void checkUpdateApp() {
        mProgressHandler_getVer.sendEmptyMessage(1);
        // The constructor takes an Activity, so mContext must be one here or the cast throws
        // ClassCastException.
        final HttpRequestWithDlg httpRequestWithDlg = new HttpRequestWithDlg((Activity) mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("dictType", "Upgrade");
        httpRequestWithDlg.getHttpRequest(CustomURL.API_COMMON_UPGRADE,params,new HttpRequest.ResponseListener() {
            @Override
            public void serviceError(int code) {
                httpRequestWithDlg.dismissDlg();
                mProgressHandler_getVer.sendEmptyMessage(2);
            }

            @Override
            public void responseSuccessed(String result) {
                httpRequestWithDlg.dismissDlg();
                try {
                    // Keys are read in turn, so if a later key is missing, the earlier fields
                    // already hold the new values when the catch below runs.
                    JSONObject jsonObj = NBSJSONObjectInstrumentation.init(result);
                    mNewVerCode = jsonObj.getInt("verCode");
                    mNewVerName = jsonObj.getString("verName");
                    mDownLoadFileURL = jsonObj.getString("url");
                    mInfoUrl = jsonObj.getString("infoUrl");

                    int curcode = getVerCode();
                    // Example: a server verCode of 286 against an installed 285 posts 4 and the
                    // update dialog opens, while 286 against 286 posts 5 unless silent. If the
                    // installed code cannot be read, getVerCode gives -1 and any non-negative
                    // server code counts as newer.
                    if(mNewVerCode > curcode){
                        mProgressHandler_getVer.sendEmptyMessage(4);
                    }else if (!mSlient) {
                        mProgressHandler_getVer.sendEmptyMessage(5);
                    }
                } catch (Exception e) {
                    CommUtil.logE(TAG, "" + e);
                    if (!mSlient) {
                        mProgressHandler_getVer.sendEmptyMessage(3);
                    }
                }
                // Posted after 4, 3 or 5, so the progress dialog closes after the result message
                // is queued, on success and parse failure alike.
                mProgressHandler_getVer.sendEmptyMessage(2);
            }

            @Override
            public void responseError(int code) {
                httpRequestWithDlg.dismissDlg();
                mProgressHandler_getVer.sendEmptyMessage(2);
            }

            @Override
            public void resolveDataError(Exception e) {
                httpRequestWithDlg.dismissDlg();
                mProgressHandler_getVer.sendEmptyMessage(2);
            }

            @Override
            public void noNetWorkError() {
                httpRequestWithDlg.dismissDlg();
                mProgressHandler_getVer.sendEmptyMessage(2);
            }
        });

    }

    /**
     * Runs one second after the update dialog opens, via message 6: it moves focus to the cancel
     * button, then hides and re-shows it.
     */
    private void updateUI() {
        dlg.getTvCancel().requestFocus();
        dlg.getTvCancel().setVisibility(View.GONE);
        dlg.getTvCancel().setVisibility(View.VISIBLE);
    }

    /**
     * 当前版本已经是最新版
     */
    private void notNewVersionShow() {
        String str =  mContext.getString(R.string.update_noneedupdate);
        Dialog dlg = mDialogUtils.getMsgDialog(str);
        dlg.show();
    }

    private void doNewVersionUpdate() {
        // Appending today's date as the t parameter makes the info URL change once per day.
        dlg = new ADWebViewDialog(mContext, mInfoUrl+"?t="+ DateUtils.getTodayString());
        dlg.setNegativeButton(mContext.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                dlg.dismiss();
            }
        });
        dlg.setPositiveButton(mContext.getString(R.string.update_do), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // The download starts before the dialog closes and uses the URL saved by the last
                // check.
                downFileDownManager(mDownLoadFileURL);
                dlg.dismiss();
            }
        });
        dlg.show();
        mProgressHandler_getVer.sendEmptyMessageDelayed(6,1000);
    }

    /**
     * 使用安卓系统的下载管理器下载程序，不用自己写下载功能
     * @param dlfileURL
     *            下载地址
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void downFileDownManager(String dlfileURL) {
        // 判断系统中"系统下载管理器"是否已被禁用,如果被禁用则自己实现下载（见downloadSelf）
        int state = mContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        // Any of the three disabled states of the system download provider sends the download to
        // the upgrade service instead.
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
        	downloadSelf(dlfileURL);
            return;
        }

		// With shared storage mounted, the file goes to a public folder. Otherwise the
		// app-specific downloads folder must exist as a directory or be creatable, or the upgrade
		// service is used.
		boolean isSDMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		boolean isOK = true;
		if(!isSDMounted) {
			File path = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			if (path == null) {
				log("Failed to get external storage files directory");
				isOK = false;
			} else if (path.exists()) {
				if (!path.isDirectory()) {
					isOK = false;
					log(path.getAbsolutePath() + " already exists and is not a directory");
				}
			} else if (!path.mkdirs()) {
				isOK = false;
				log("Unable to create directory: " + path.getAbsolutePath());
			}
			if (!isOK) {
				downloadSelf(dlfileURL);
				return;
			}
		}
        // 创建下载任务
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(dlfileURL));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        if(isSDMounted) {
            // A fixed file name under the configured relative path, so every update downloads to
            // the same name.
            request.setDestinationInExternalPublicDir(UpdateConfig.DOWNLOADFILE_TEMP_PATH, "tempusmall.apk");
        }else {
            // 未挂载SD卡时存到应用的外部文件目录
            request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, "tempusmall.apk");
        }
        request.setTitle(mContext.getString(R.string.app_name));// 设置下载中通知栏提示的标题
        request.setDescription(mContext.getString(R.string.update_waiting));// 设置下载中通知栏提示的介绍
        request.setMimeType("application/vnd.android.package-archive");
        // Enqueueing hands the job to the system, which shows progress and a completion
        // notification; nothing here waits for the file or opens it.
        downloadManager.enqueue(request);
    }

    private void downloadSelf(String dlfile){
        // The service starts only when it is not already running, so a second tap does not begin a
        // second download.
        if(!CommUtil.isServiceRunning(mContext, UpgradeService.class.getName())){
            Intent i = new Intent(mContext,UpgradeService.class);
            i.setAction("start");
            i.putExtra("url",dlfile);
            mContext.startService(i);
        }
    }
    
    /** 获取服务器版本号信息，请求发出失败时返回 false */
    public boolean getServerVerCode() {
        // re stays true unless setting up the request throws here; it says nothing about what the
        // server answered.
        boolean re = true;
        try {
            mProgressHandler_getVer.sendEmptyMessage(1);
            final HttpRequestWithDlg httpRequestWithDlg = new HttpRequestWithDlg((Activity) mContext);
            Map<String, Object> params = new HashMap<>();
            params.put("dictType", "Upgrade");
            httpRequestWithDlg.getHttpRequest(CustomURL.API_COMMON_UPGRADE,params,new HttpRequest.ResponseListener() {
                @Override
                public void serviceError(int code) {
                    httpRequestWithDlg.dismissDlg();
                }

                @Override
                public void responseSuccessed(String result) {
                    httpRequestWithDlg.dismissDlg();
                    try {
                        JSONObject jsonObj = NBSJSONObjectInstrumentation.init(result);
                        mNewVerCode = jsonObj.getInt("verCode");
                        mNewVerName = jsonObj.getString("verName");
                        mDownLoadFileURL = jsonObj.getString("url");
                    } catch (Exception e) {
                        CommUtil.logE(TAG, "" + e);
                        // Fields are reset to -1 and empty only if no download URL has been read
                        // yet, so values from an earlier good response survive a failed parse.
                        if (mDownLoadFileURL.equals("")) {
                            mNewVerCode = -1;
                            mNewVerName = "";
                            mDownLoadFileURL = "";
                        }
                    }
                }

                @Override
                public void responseError(int code) {
                    httpRequestWithDlg.dismissDlg();
                }

                @Override
                public void resolveDataError(Exception e) {
                    httpRequestWithDlg.dismissDlg();
                }

                @Override
                public void noNetWorkError() {
                    httpRequestWithDlg.dismissDlg();
                }
            });
        } catch (Exception e) {
            re = false;
        }
        // Message 2 is posted as soon as the request call returns, not from the listener.
        mProgressHandler_getVer.sendEmptyMessage(2);
        return re;
    }

    /**
     * 获取本程序的版本号
     */
    public int getVerCode() {
        int verCode = -1;
        try {
            // Reads the version of the configured package name rather than the context's own
            // package; -1 remains if that package is not installed.
            verCode = mContext.getPackageManager().getPackageInfo(UpdateConfig.SELFPACKAGENAME, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        	log(e.getMessage());
        	}
        return verCode;
    }

}
