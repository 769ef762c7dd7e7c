/*
 * Slides up a menu that lets the member choose a new avatar from the gallery or the camera, then
 * uploads it and registers it. A gallery pick is turned into a file path through the MediaStore
 * DATA column. A camera shot shows a loading dialog, and one second later mHandler asks ImgUtils
 * for the photo's path. Either path goes to postImg, whose upload response is handed to
 * updateIcon; updateIcon sends that response with the userId to the update endpoint. Only after
 * this second call succeeds does the activity return RESULT_OK with the local path under
 * "filepath" and finish.
 */
package com.velvatro.tempusmall.my;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.model.CustomData;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.dialog.DialogUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.model.PhotoItem;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.ImgUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：添加图片
 */
public class PhotoPickerActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PhotoPickerActivity";

    private enum FINISH_MENU {
        FINISH_ACTIVITY,        // 返回上一个界面或是其它操作
        UPLOAD_AVATAR,            // 上传用户头像
    }

    public class Data extends CustomData {
        private String data;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

    private Button btnPickFromAlbum;
    private Button btnPickFromCamera;
    // 拍照后处理图片时的加载对话框
    private Dialog dlgLoadingImg;


    /**
     * This Message code shares the value 3 with REQUEST_SELECT_PIC, which causes no clash because
     * one is a Message.what and the other an activity request code.
     */
    private final static int MSG_GET_PHOTO = 3;

    private final static int REQUEST_SELECT_PIC = 3;
    private final static int REQUEST_SELECT_CAMERA = 4;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_PHOTO:
                    dismissDlg();
                    ImgUtils.getPhotoItem(PhotoPickerActivity.this, new ImgUtils.PhotoListener() {
                        @Override
                        public void callBack(final PhotoItem item) {
                            CommUtil.logD(TAG, "path = " + item.getPath());
                            postImg(item.getPath());
                        }
                    });

                    break;
            }
        }

    };
    private DialogUtils mDialogUtils;
    private boolean mUploading;
    private LinearLayout llPhotoPickerMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo_picker);
        super.onCreate(savedInstanceState);
        CommUtil.logD(TAG, "onCreate");

    }

    @Override
    public void getExtra() {
        CommUtil.logD(TAG, "getExtra");
    }

    @Override
    public void findView() {
        CommUtil.logD(TAG, "findView");
        btnPickFromAlbum = (Button) findViewById(R.id.btnPickFromAlbum);
        btnPickFromCamera = (Button) findViewById(R.id.btnPickFromCamera);
        llPhotoPickerMenu = (LinearLayout) getViewInstance(R.id.llPhotoPickerMenu);
    }

    @Override
    public void init() {
        CommUtil.logD(TAG, "init");
        // The menu slides in before initCustom creates the loading dialog and the request helper;
        // the buttons get their listeners separately in setListener.
        animTest();
        initCustom();
    }

    /**
     * Plays push_bottom_in on the menu. fillAfter holds the final frame, and the end listener
     * makes the menu visible so it stays shown once the slide finishes.
     */
    private void animTest() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llPhotoPickerMenu.setVisibility(View.VISIBLE);
            }
        });
        llPhotoPickerMenu.startAnimation(anim);
    }

    @Override
    public void setListener() {
        CommUtil.logD(TAG, "setListener");
        findViewById(R.id.btnCancel).setOnClickListener(this);
        btnPickFromAlbum.setOnClickListener(this);
        btnPickFromCamera.setOnClickListener(this);
    }

    @Override
    public Map<String, Object> getRequestMap(TypeNum index) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Requires a signed-in user in MyApplication.sUserInfo. The map holds only userId here,
        // and updateIcon adds the avatar value to it.
        map.put("userId", MyApplication.sUserInfo.getAuthenUserId());
        return map;
    }

    private void pickFromAlbum() {
        // 选择图片
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Asks any openable content provider for JPEG images; the result comes back to
        // onActivityResult under REQUEST_SELECT_PIC.
        intent.setType("image/jpeg");
        startActivityForResult(intent, REQUEST_SELECT_PIC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_SELECT_PIC:

                if (resultCode == RESULT_OK) {
                    // The returned URI is resolved to a file path by reading the DATA column of
                    // the first row. If the query gives no cursor or no row, nothing is uploaded;
                    // wherever a cursor exists it is closed in both branches.
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, proj, null, null, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        String filePath = cursor.getString(0);
                        CommUtil.logD(TAG, "filePath=" + filePath);
                        cursor.close();
                        postImg(filePath);
                    } else if (cursor != null) {
                        cursor.close();
                    }
                }

                break;
            case REQUEST_SELECT_CAMERA:

                if (resultCode == RESULT_OK) {
                    // No upload starts here: the dialog stays up for one second, and then the
                    // MSG_GET_PHOTO case in mHandler continues.
                    showDialog();
                    mHandler.sendEmptyMessageDelayed(MSG_GET_PHOTO, 1000);
                }

                break;
        }
    }

    private void postImg(final String filePath) {
        // The file map is keyed by the path itself, and no form parameters are sent. The local
        // path is captured so updateIcon can hand it back to the caller later.
        File file = new File(filePath);

        Map<String, File> files = new HashMap<String, File>();
        files.put(filePath, file);
        mHttpRequestWithDlg.postFile(CustomURL.POST_API_MEMBER_UPLOADAVATAR, null, files, new HttpRequest.ResponseListener() {
            @Override
            public void serviceError(int errorCode) {
                CommUtil.logE(TAG, "serviceError " + errorCode);
                mHttpRequestWithDlg.dismissDlg();
            }

            @Override
            public void responseSuccessed(String result) {
                CommUtil.logD(TAG, "responseSuccessed: " + result);
                mHttpRequestWithDlg.dismissDlg();

                // Second of two calls: the upload's response body becomes the avatar value for the
                // update request.
                updateIcon(result, filePath);
            }

            @Override
            public void responseError(int errorCode) {
                CommUtil.logE(TAG, "responseError " + errorCode);
                mHttpRequestWithDlg.dismissDlg();
            }

            @Override
            public void resolveDataError(Exception e) {
                CommUtil.logE(TAG, "resolveDataError ");
                mHttpRequestWithDlg.dismissDlg();
            }

            @Override
            public void noNetWorkError() {
                CommUtil.logE(TAG, "noNetWorkError");
                mHttpRequestWithDlg.dismissDlg();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the camera loading dialog in case the activity ends during the one-second wait.
        dismissDlg();
    }

    /**
     * 更新头像信息
     */
    protected void updateIcon(String result, final String filePath) {
        // An empty upload result stops here; its dialog has already been dismissed and the screen
        // stays open.
        if (!TextUtils.isEmpty(result)) {
            Map<String, Object> map = getRequestMap(null);
            map.put("avatar", result);
            mHttpRequestWithDlg.postHttpRequest(CustomURL.POST_API_MEMBER_UPDATEAVATAR, map, new HttpRequest.ResponseListener() {
                @Override
                public void serviceError(int errorCode) {
                    CommUtil.logD(TAG, "updateIcon serviceError(" + errorCode + ")");
                    mHttpRequestWithDlg.dismissDlg();
                }

                @Override
                public void responseSuccessed(String result) {
                    CommUtil.logD(TAG, "updateIcon responseSuccessed(" + result + ")");
                    mHttpRequestWithDlg.dismissDlg();

                    // The finally block closes the screen even if building the result intent
                    // throws; the caller receives RESULT_OK with "filepath" only when setResult
                    // was reached.
                    try {
                        Intent intext = new Intent();
                        intext.putExtra("filepath", filePath);
                        setResult(RESULT_OK, intext);
                    } catch (Exception e) {
                        CommUtil.logE(TAG, e + "");
                    } finally {
                        CommUtil.finishActivity(PhotoPickerActivity.this);
                    }

                }

                @Override
                public void responseError(int errorCode) {
                    CommUtil.logD(TAG, "updateIcon responseError(" + errorCode + ")");
                    mHttpRequestWithDlg.dismissDlg();
                }

                @Override
                public void resolveDataError(Exception e) {
                    CommUtil.logD(TAG, "updateIcon resolveDataError(" + e + ")");
                    mHttpRequestWithDlg.dismissDlg();
                }

                @Override
                public void noNetWorkError() {
                    CommUtil.logD(TAG, "noNetWorkError()");
                    mHttpRequestWithDlg.dismissDlg();
                }
            });
        }
    }

    /**
     * Both dialog helpers do nothing until initCustom has created dlgLoadingImg.
     */
    private void dismissDlg() {
        if (dlgLoadingImg != null) {
            dlgLoadingImg.dismiss();
        }
    }

    private void showDialog() {
        if (dlgLoadingImg != null) {
            dlgLoadingImg.show();
        }
    }

    private void initCustom() {
        mDialogUtils = new DialogUtils(this);
        dlgLoadingImg = mDialogUtils.getLoadingDialog(getString(R.string.dlg_photo_creating));
        mHttpRequestWithDlg = getHttpRequest("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键被拦截，不关闭界面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mUploading) {
            }
            // Back is consumed whatever mUploading holds, so the user leaves through Cancel, or
            // the screen closes itself after a successful avatar update.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the NBS instrumentation agent before dispatching on the view id.
        NBSEventTrace.onClickEvent(v);
        int id = v.getId();
        switch (id) {
            case R.id.btnPickFromAlbum:
                pickFromAlbum();
                break;
            case R.id.btnPickFromCamera:
                // CommUtil.toCamera starts the capture under REQUEST_SELECT_CAMERA, and its result
                // is handled in onActivityResult.
                CommUtil.toCamera(this, REQUEST_SELECT_CAMERA);
                break;
            case R.id.btnCancel:
                finish();
                break;
            default:
                break;
        }
    }


}
