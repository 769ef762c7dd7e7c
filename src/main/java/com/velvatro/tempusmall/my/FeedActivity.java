/*
 * Lets the user send feedback: a message, a contact detail and a feedback type chosen from a list
 * fetched from the server. init requests the type list with dictType "feedback", fills mListFeed,
 * shows the name at mChecked and builds a FeedTypeController whose callback updates mChecked and
 * the label. Tapping the label opens that dialog, and tapping submit validates the input and posts
 * the map from getRequestMap(PostType), which reads mListFeed at mChecked. A successful post shows
 * a thank-you toast and finishes the activity, while a failed one only dismisses the request
 * dialog.
 */
package com.velvatro.tempusmall.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.model.UserInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.httputil.HttpRequestWithDlg;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.MatcherUtils;
import com.zennolio.tool.util.MyToast;
import com.zennolio.tool.util.PageHead;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交意见反馈
 */
public class FeedActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "FeedActivity";

    private TextView tvPsMethod;
    private EditText etFeedContent;
    private EditText etLianxiMethod;
    private Button btnSubmit;

    private HttpRequestWithDlg mHttpRequestWithDlg = null;

    /**
     * Feedback types in server order. The same list object is handed to FeedTypeController, so a
     * dialog row position is also an index here.
     */
    private List<FeedInfo> mListFeed = new ArrayList<>(4);
    /**
     * Stays null until a dictionary response parses without JSONException; onClick and onDestroy
     * check for null before using it.
     */
    private FeedTypeController mFeedTypeController = null;

    /**
     * Index into mListFeed of the selected type. It starts at 0, so the first type is sent if the
     * user never opens the dialog.
     */
    private int mChecked = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feed);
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

        tvPsMethod = (TextView) findViewById(R.id.tvPsMethod);
        etFeedContent = (EditText) findViewById(R.id.etFeedContent);
        etLianxiMethod = (EditText) findViewById(R.id.etLianxiMethod);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
    }

    @Override
    public void init() {
        CommUtil.logD(TAG, "init");

        PageHead pageHead = getPageHead(this, new PageHead.OnPageHeadClickListener() {
            @Override
            public void onRightClick() {
                // empty
            }
        });
        pageHead.setTitleText(R.string.label_item_help_fankui);

        mHttpRequestWithDlg = getHttpRequest(null);
        // Every failure callback only dismisses the request dialog, leaving mListFeed empty and
        // the controller null.
        mHttpRequestWithDlg.getHttpRequest(CustomURL.GET_API_COMMON_DICTIONARY, getRequestMap(TypeNum.GetType), new HttpRequest.ResponseListener() {
            @Override
            public void serviceError(int code) {
                mHttpRequestWithDlg.dismissDlg();
                CommUtil.logD(TAG, "code="+code);
            }

            @Override
            public void responseSuccessed(String result) {
                mHttpRequestWithDlg.dismissDlg();
                CommUtil.logD(TAG, "result="+result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // A malformed or non-array body throws JSONException before the loop. The
                        // catch below then logs it and the controller is never built, so the type
                        // label stays inert.
                        JSONArray jsonArray = NBSJSONArrayInstrumentation.init(result);
                        int size = jsonArray.length();
                        JSONObject obj = null;
                        FeedInfo feedInfo = null;
                        // Each element becomes a FeedInfo filled by getFeedInfo and is appended in
                        // array order, so element i becomes dialog row i.
                        for (int i=0; i<size; i++) {
                            obj = (JSONObject) jsonArray.get(i);
                            feedInfo = new FeedInfo();
                            feedInfo.getFeedInfo(obj);

                            mListFeed.add(feedInfo);
                        }

                        // The first type is shown by default. With an empty array nothing is
                        // shown.
                        if (!mListFeed.isEmpty()) {
                            tvPsMethod.setText(mListFeed.get(mChecked).getName());
                        }

                        // Built even when the list is empty; the dialog then has no rows, and
                        // submitFeed still refuses to send.
                        mFeedTypeController = new FeedTypeController(FeedActivity.this, mListFeed, new FeedTypeController.ICheckFeedType() {
                            @Override
                            public void onChecked(int pos) {
                                // For example, tapping the third row gives pos 2, so mChecked
                                // becomes 2 and the label shows mListFeed.get(2).getName().
                                mChecked = pos;
                                tvPsMethod.setText(mListFeed.get(mChecked).getName());
                            }
                        });
                    } catch (JSONException e) {
                        CommUtil.logE(TAG, " responseSuccessed:" + e);
                    }
                }
            }

            @Override
            public void responseError(int code) {
                mHttpRequestWithDlg.dismissDlg();
            }

            @Override
            public void resolveDataError(Exception e) {
                mHttpRequestWithDlg.dismissDlg();
            }

            @Override
            public void noNetWorkError() {
                mHttpRequestWithDlg.dismissDlg();
            }
        });
    }

    @Override
    public Map<String, Object> getRequestMap(TypeNum typeNum) {
        Map<String, Object> maps = new HashMap<>();
        // GetType sends only the dictionary key; PostType reads the form and the selected type.
        if (TypeNum.GetType == typeNum) {
            maps.put("dictType", "feedback");
        } else if (TypeNum.PostType == typeNum) {
            // Trimmed the same way as in submitFeed, so the server gets exactly the values that
            // passed validation.
            maps.put("contactWay", etLianxiMethod.getText().toString().trim());
            maps.put("content", etFeedContent.getText().toString().trim());
            // Calls get(mChecked), so this needs a non-empty list; submitFeed only reaches this
            // branch after checking mListFeed.isEmpty().
            maps.put("feedbackType", String.valueOf(mListFeed.get(mChecked).getId()));

            // With no signed-in user, userId is sent as an empty string rather than left out.
            UserInfo useInfo = MyApplication.sUserInfo;
            if (useInfo != null) {
                maps.put("userId", useInfo.getAuthenUserId());
            } else {
                maps.put("userId", "");
            }
        }
        return maps;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFeedTypeController != null) {
            // Dismisses the type dialog so its window is not left showing after the activity is
            // destroyed.
            mFeedTypeController.disucssDialog();
        }
    }

    @Override
    public void setListener() {
        tvPsMethod.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.tvPsMethod:
                // Null until the type list has loaded, so taps before then do nothing.
                if (mFeedTypeController != null) {
                    mFeedTypeController.show();
                }
                break;
            case R.id.btnSubmit:
                submitFeed();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: content, contact present, contact format, loaded type list. A failure of
     * the first three shows its toast; on any failure nothing is sent.
     */
    private void submitFeed() {
        String feedContent = etFeedContent.getText().toString().trim();
        String lianxiMethod = etLianxiMethod.getText().toString().trim();

        if (TextUtils.isEmpty(feedContent)) {
            MyToast.showToastDefault(this, R.string.please_input_content);
        } else if (TextUtils.isEmpty(lianxiMethod)) {
            MyToast.showToastDefault(this, R.string.please_input_lianxi);
        } else if (!MatcherUtils.isEmail(lianxiMethod) && !MatcherUtils.isPhone(lianxiMethod) && !MatcherUtils.isQQ(lianxiMethod)) {
            MyToast.showToastDefault(this, R.string.please_input_correct_lianxi);
        } else if (mListFeed.isEmpty()) {
            CommUtil.logD(TAG, "feedback types not loaded");
        } else {
            // Reuses the request helper created in init.
            mHttpRequestWithDlg.postHttpRequest(CustomURL.POST_API_COMMON_FEEDBACK, getRequestMap(TypeNum.PostType), new HttpRequest.ResponseListener() {
                @Override
                public void serviceError(int code) {
                    mHttpRequestWithDlg.dismissDlg();
                }

                @Override
                public void responseSuccessed(String result) {
                    mHttpRequestWithDlg.dismissDlg();
                    CommUtil.logD(TAG, "result="+result);
                    MyToast.showToastDefault(FeedActivity.this, R.string.thanks_yijian);
                    // Only a successful post closes the screen; on the error callbacks the typed
                    // text stays so the user can resend.
                    CommUtil.finishActivity(FeedActivity.this);
                }

                @Override
                public void responseError(int code) {
                    mHttpRequestWithDlg.dismissDlg();
                }

                @Override
                public void resolveDataError(Exception e) {
                    mHttpRequestWithDlg.dismissDlg();
                }

                @Override
                public void noNetWorkError() {
                    mHttpRequestWithDlg.dismissDlg();
                }
            });
        }
    }
}
