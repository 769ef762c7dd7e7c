/*
 * Shows a help list in one of two modes, chosen by the HelpEntrance extra that getExtra reads into
 * mHelpEntrance. In HelpCategory mode it loads help categories with icons and shows the feedback
 * button. Tapping a category starts this same activity again in HelpByCategory mode, passing the
 * category's name as the title and its id as categoryId. In HelpByCategory mode, or when the extra
 * is absent, it loads the entries for mCategoryId without icons and hides the button. Tapping an
 * entry opens HelpActivity. initAdapter, initData and onItemClick all branch on mHelpEntrance, so
 * the adapter they build, fill and read from always matches.
 */
package com.velvatro.tempusmall.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.wxapi.WXEntryActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.model.BaseInfo;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.PageHead;
import com.zennolio.tool.util.QuickAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帮助与反馈：
 */
public class HelpAndFeedActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "HelpAndFeedActivity";

    private ListView lvHelp = null;
    private Button btnFeed;
    /**
     * Only one of these two adapters is created per instance, depending on mHelpEntrance; the
     * other stays null.
     */
    private QuickAdapter<HelpTypeInfo> mQuickAdapter = null;
    private QuickAdapter<HelpByCategoryInfo> mByCategroyQuickAdapter = null;
    private String mTitle = null;
    /**
     * Stays 0 when the intent carries no categoryId, and is sent to the server only in
     * HelpByCategory mode.
     */
    private int mCategoryId = 0;//帮助的分类Id

    private HelpEntrance mHelpEntrance;

    public enum HelpEntrance {
        HelpCategory, HelpByCategory;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help_feed);
        super.onCreate(savedInstanceState);

        CommUtil.logD(TAG, "onCreate");
    }

    @Override
    public void getExtra() {
        CommUtil.logD(TAG, "getExtra");

        // The key is the enum's simple name, which matches what onItemClick puts; with no such
        // extra this is null and every mode check falls to the HelpByCategory branch.
        mHelpEntrance = (HelpEntrance) getIntent().getSerializableExtra(HelpEntrance.class.getSimpleName());
        mTitle = getIntent().getStringExtra("mTitle");
        mCategoryId = getIntent().getIntExtra("categoryId", 0);
    }

    @Override
    public void findView() {
        CommUtil.logD(TAG, "findView");

        lvHelp = (ListView) findViewById(R.id.lvHelp);
        btnFeed = (Button) findViewById(R.id.btnFeed);
    }

    @Override
    public void init() {
        CommUtil.logD(TAG, "init");

        // Every response callback below, success or failure, calls dismissDlg on this object so
        // its dialog does not stay up.
        mHttpRequestWithDlg = getHttpRequest("");
        PageHead pageHead = getPageHead(this, new PageHead.OnPageHeadClickListener() {
            @Override
            public void onRightClick() {

            }
        });
        // A null or empty mTitle falls back to the generic help label; pages opened from a
        // category show that category's name instead.
        pageHead.setTitleText(TextUtils.isEmpty(mTitle) ? getString(R.string.label_item_help_fankui) : mTitle);

        // Runs before initData because the response callbacks write into the adapter that
        // initAdapter creates, and initAdapter itself needs btnFeed from findView and
        // mHelpEntrance from getExtra.
        initAdapter();
        initData();
    }

    private void initData() {
        if (HelpEntrance.HelpCategory == mHelpEntrance) {
            // GetType produces an empty parameter map, so the category list is requested without
            // parameters.
            mHttpRequestWithDlg.getHttpRequest(CustomURL.GET_API_COMMON_HELPCATEGORY, getRequestMap(TypeNum.GetType), new HttpRequest.ResponseListener() {
                @Override
                public void serviceError(int code) {
                    CommUtil.logD(TAG, "code=" + code);

                    mHttpRequestWithDlg.dismissDlg();
                }

                @Override
                public void responseSuccessed(String result) {

                    CommUtil.logD(TAG, "result=" + result);
                    mHttpRequestWithDlg.dismissDlg();
                    // If parsing yields null, the list is left unchanged.
                    HelpType helpType = (HelpType) JSONUtils.getObject(result, HelpType.class);
                    if (helpType != null) {
                        mQuickAdapter.addAllRefreash(helpType.getResults());
                    }
                }

                @Override
                public void responseError(int code) {

                    CommUtil.logD(TAG, "code=" + code);
                    mHttpRequestWithDlg.dismissDlg();
                }

                @Override
                public void resolveDataError(Exception e) {
                    CommUtil.logE(TAG, "e=" + e);
                    mHttpRequestWithDlg.dismissDlg();
                }

                @Override
                public void noNetWorkError() {
                    CommUtil.logD(TAG, "noNetWorkError()");
                    mHttpRequestWithDlg.dismissDlg();
                }
            });
        } else {
            // GetType1 adds categoryId, so a page opened for category 5 sends {categoryId=5}.
            mHttpRequestWithDlg.getHttpRequest(CustomURL.GET_API_COMMON_HELPBYCATEGORY, getRequestMap(TypeNum.GetType1), new HttpRequest.ResponseListener() {
                @Override
                public void serviceError(int code) {
                    CommUtil.logD(TAG, "code=" + code);

                    mHttpRequestWithDlg.dismissDlg();
                }

                @Override
                public void responseSuccessed(String result) {

                    CommUtil.logD(TAG, "result=" + result);
                    mHttpRequestWithDlg.dismissDlg();
                    HelpByCategory helpByCategory = (HelpByCategory) JSONUtils.getObject(result, HelpByCategory.class);
                    if (helpByCategory != null) {
                        mByCategroyQuickAdapter.addAllRefreash(helpByCategory.getResults());
                    }
                }

                @Override
                public void responseError(int code) {

                    CommUtil.logD(TAG, "code=" + code);
                    mHttpRequestWithDlg.dismissDlg();
                }

                @Override
                public void resolveDataError(Exception e) {
                    CommUtil.logE(TAG, "e=" + e);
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

    private void initAdapter() {
        if (HelpEntrance.HelpCategory == mHelpEntrance) {
            // INVISIBLE in the other branch hides the button but still reserves its space in the
            // layout, unlike GONE.
            btnFeed.setVisibility(View.VISIBLE);
            mQuickAdapter = new QuickAdapter<HelpTypeInfo>(this, R.layout.item_help) {
                @Override
                protected void convert(BaseAdapterHelper helper, HelpTypeInfo item, int position) {
                    helper.setText(R.id.tvHelpFeedTitle1, item.getName());
                    // An empty or null icon URL gets the default small drawable; setting it
                    // explicitly also replaces any image a recycled row view still holds.
                    if (TextUtils.isEmpty(item.getIconUrl())) {
                        helper.setImageResource(R.id.ivIcon, R.drawable.default_icon_small);
                    } else {
                        helper.setImageUrl(R.id.ivIcon, item.getIconUrl(), false);
                    }
                }
            };
            lvHelp.setAdapter(mQuickAdapter);
        } else {
            btnFeed.setVisibility(View.INVISIBLE);

            mByCategroyQuickAdapter = new QuickAdapter<HelpByCategoryInfo>(this, R.layout.item_help) {
                @Override
                protected void convert(BaseAdapterHelper helper, HelpByCategoryInfo item, int position) {
                    helper.setText(R.id.tvHelpFeedTitle1, item.getTitle());
                    // Both modes share the item_help layout, so this mode hides the icon view that
                    // the category mode fills.
                    helper.setVisible(R.id.ivIcon, false);
                }
            };
            lvHelp.setAdapter(mByCategroyQuickAdapter);
        }
    }


    @Override
    public void setListener() {
        CommUtil.logD(TAG, "setListener");

        btnFeed.setOnClickListener(this);
        lvHelp.setOnItemClickListener(this);
    }

    @Override
    public Map<String, Object> getRequestMap(TypeNum typeNum) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (TypeNum.GetType == typeNum) {

        } else if (TypeNum.GetType1 == typeNum) {
            map.put("categoryId", mCategoryId);
        }
        return map;
    }


    /**
     * Parsed from the category-list response by JSONUtils.getObject; only getResults is read, to
     * fill the list.
     */
    public class HelpType extends BaseInfo {
        private List<HelpTypeInfo> Results;
        private int TotalNumOfRecords;

        public List<HelpTypeInfo> getResults() {
            return Results;
        }

        public void setResults(List<HelpTypeInfo> results) {
            Results = results;
        }

        public int getTotalNumOfRecords() {
            return TotalNumOfRecords;
        }

        public void setTotalNumOfRecords(int totalNumOfRecords) {
            TotalNumOfRecords = totalNumOfRecords;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public void clear() {

        }
    }

    /**
     * Parsed from the by-category response in the same way as HelpType, holding HelpByCategoryInfo
     * entries.
     */
    public class HelpByCategory extends BaseInfo {
        private List<HelpByCategoryInfo> Results;
        private int TotalNumOfRecords;

        public List<HelpByCategoryInfo> getResults() {
            return Results;
        }

        public void setResults(List<HelpByCategoryInfo> results) {
            Results = results;
        }

        public int getTotalNumOfRecords() {
            return TotalNumOfRecords;
        }

        public void setTotalNumOfRecords(int totalNumOfRecords) {
            TotalNumOfRecords = totalNumOfRecords;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public void clear() {

        }
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the tracing hook before the click is handled.
        NBSEventTrace.onClickEvent(v);
        int id = v.getId();

        switch (id) {
            case R.id.btnFeed:

                // Without a login this starts WXEntryActivity for a result with request code 48,
                // then breaks so the feedback screen is not opened as well.
                if (!isLogin()) {
                    Intent intentLogin = new Intent(HelpAndFeedActivity.this, WXEntryActivity.class);
                    CommUtil.startActivityForResult(this, intentLogin, 48);
                    break;
                }

                CommUtil.startActivity(this, new Intent(this, FeedActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast must match the adapter that initAdapter attached for the same mode, otherwise
        // getItem returns the other type.
        if (HelpEntrance.HelpCategory == mHelpEntrance) {
            HelpTypeInfo item = (HelpTypeInfo) parent.getAdapter().getItem(position);
            Intent intent = new Intent(HelpAndFeedActivity.this, HelpAndFeedActivity.class);
            // The new instance reads these three extras in getExtra, so it opens in HelpByCategory
            // mode titled with the category name and loads entries for item.getId().
            intent.putExtra(HelpAndFeedActivity.HelpEntrance.class.getSimpleName(), HelpEntrance.HelpByCategory);
            intent.putExtra("mTitle", item.getName());
            intent.putExtra("categoryId", item.getId());
            CommUtil.startActivity(this, intent);
        } else {
            HelpByCategoryInfo item = (HelpByCategoryInfo) parent.getAdapter().getItem(position);
            Intent intent = new Intent(HelpAndFeedActivity.this, HelpActivity.class);
            // Passing the whole item as an extra requires HelpByCategoryInfo to be Serializable or
            // Parcelable.
            intent.putExtra("HelpByCategoryInfo", item);
            CommUtil.startActivity(this, intent);
        }
    }
}
