/*
 * Shows a two-level category browser: a list of first-level categories and a grid of the children
 * of the one picked. onResume fetches the first level when the list is empty, and toRefresh
 * fetches it on demand. Each successful load fills the list, keeps the checked row or falls back
 * to row 0, and fetches that row's children into the grid. Tapping a list row refetches the grid,
 * and tapping a grid cell opens CategoryResultActivity. Both requests share one dialog-backed
 * request object, and every callback dismisses its dialog.
 */
package com.velvatro.tempusmall.category;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.velvatro.tempusmall.MainActivity;
import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.category.model.CategoryModel;
import com.umeng.analytics.MobclickAgent;
import com.zennolio.tool.BaseFragment;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.httputil.HttpRequestWithDlg;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.QuickAdapter;

import java.util.HashMap;
import java.util.Map;

public class TypeFragment extends BaseFragment {

    private static final String TAG = "TypeFragment";

    /**
     * Root view inflated in onCreateView; findView reads it, so it must be set before the views
     * are looked up.
     */
    private View vMain;

    private ListView lvCategory_0;
    private GridView gvCategory_1;
    /**
     * Last parsed first-level response; it may be null when parsing fails.
     */
    private CategoryModel mModel;
    private CategoryModel mChildCategoryModel;
    /**
     * Backs lvCategory_0; its item count tells onResume whether a first-level fetch is still
     * needed.
     */
    private QuickAdapter<CategoryModel.CategoryItem> mAdapter;
    /**
     * Backs gvCategory_1 and is refilled on every child fetch.
     */
    private QuickAdapter<CategoryModel.CategoryItem> mChildAdapter;
    /**
     * 封装Request
     */
    private HttpRequestWithDlg mHttpRequestWithDlg;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CommUtil.logD(TAG, "onCreateView.");
        vMain = inflater.inflate(R.layout.fragment_main_type, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        return vMain;
    }

    @Override
    public void show() {

    }

    @Override
    public void findView() {
        lvCategory_0 = (ListView) vMain.findViewById(R.id.lvCategory_0);
        gvCategory_1 = (GridView) vMain.findViewById(R.id.gvCategory_1);
    }

    @Override
    public void init() {
        // Both adapters bind to views found by findView, so findView must have run first.
        initAdapter();
        initChildAdapter();
        mHttpRequestWithDlg = getBaseActivity().getHttpRequest(null);
    }


    private void getCategoryMainOnline() {

        if (mHttpRequestWithDlg == null) {
            // Built with a loading message when init did not supply one; getCategoryOnline uses
            // this field without such a check, so a first-level fetch comes first.
            mHttpRequestWithDlg = new HttpRequestWithDlg(getActivity(), getString(R.string.loading));
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("siteId", MyApplication.sSite.getSiteId());
        // Asks for the first level, while getCategoryOnline sends a chosen category's id instead.
        params.put("categoryId", "0");
        // Asks for every record in a single page, so no further pages are requested.
        params.put("pageSize", Integer.MAX_VALUE);
        params.put("pageIndex", "1");
        params.put("channel", "1");
        params.put("platform", "1");
        params.put("ver", "1.0");
        mHttpRequestWithDlg.getHttpRequest(CustomURL.PRODUCT_CATEGORY, params,
                mResponseListener);
    }

    /**
     * 刷新Type界面
     */
    public void toRefresh() {
        getCategoryMainOnline();
    }

    /**
     * Sends the same parameters as the first-level fetch except categoryId, and routes the reply
     * to mChildReListener, which fills the grid.
     */
    private void getCategoryOnline(String categoryId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("siteId", MyApplication.sSite.getSiteId());
        params.put("categoryId", categoryId);
        params.put("pageSize", Integer.MAX_VALUE);
        params.put("pageIndex", "1");
        params.put("channel", "1");
        params.put("platform", "1");
        params.put("ver", "1.0");
        mHttpRequestWithDlg.getHttpRequest(CustomURL.PRODUCT_CATEGORY, params,
                mChildReListener);
    }

    private void initAdapter() {
        mAdapter = new QuickAdapter<CategoryModel.CategoryItem>(getActivity(), R.layout.item_category_0) {
            @Override
            protected void convert(BaseAdapterHelper helper, CategoryModel.CategoryItem item, int position) {
                helper.setText(R.id.tvCategoryName, item.getCategoryName());
            }
        };
        lvCategory_0.setAdapter(mAdapter);
        // Single choice lets the list remember the checked row across refreshes, which the
        // first-level callback reads back.
        lvCategory_0.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    private void initChildAdapter() {
        mChildAdapter = new QuickAdapter<CategoryModel.CategoryItem>(getActivity(), R.layout.item_category_1) {
            @Override
            protected void convert(BaseAdapterHelper helper, CategoryModel.CategoryItem item, int position) {
                // Names longer than four characters get a smaller text size from
                // buildSuitAbleSpan; shorter names keep the layout's own size.
                if(item.getCategoryName().length()> 4){
                    SpannableString spannableString=buildSuitAbleSpan(item.getCategoryName());
                    helper.setText(R.id.tvChildCategoryName,spannableString);
                }else {
                    helper.setText(R.id.tvChildCategoryName, item.getCategoryName());
                }
            }
        };
        gvCategory_1.setAdapter(mChildAdapter);
        // A transparent selector keeps tapped cells from showing a highlight.
        gvCategory_1.setSelector(R.drawable.transparent);
    }

    private HttpRequest.ResponseListener mResponseListener = new HttpRequest.ResponseListener() {
        @Override
        public void serviceError(int error) {
            mHttpRequestWithDlg.dismissDlg();
            CommUtil.logE(TAG, "serviceError " + error);
        }

        @Override
        public void responseSuccessed(String result) {
            mHttpRequestWithDlg.dismissDlg();
            CommUtil.logV(TAG, "responseSuccessed " + result);
            mModel = (CategoryModel) JSONUtils.getObject(result, CategoryModel.class);
            // The list is cleared before the empty check, so an empty or unparsable reply leaves
            // it empty, and the next onResume fetches again.
            mAdapter.clear();
            if (mModel == null || mModel.getResults() == null || mModel.getResults().isEmpty()) {
                return;
            }
            mAdapter.addAllRefreash(mModel.getResults());
            // Read after the refill, the list keeps its previous checked row, so a refresh reopens
            // the same category's children.
            int pos = lvCategory_0.getCheckedItemPosition();
            // Nothing checked yields INVALID_POSITION (-1), so this branch covers the first load
            // as well as item 0, and a checked position the new list no longer has.
            if (pos <= 0 || pos >= mModel.getResults().size()) {
                getCategoryOnline(mModel.getResults().get(0).getCategoryId());
                // Marking row 0 checked makes later refreshes return to it.
                lvCategory_0.setItemChecked(0, true);
            } else {
                getCategoryOnline(mModel.getResults().get(pos).getCategoryId());
            }
        }

        @Override
        public void responseError(int code) {
            mHttpRequestWithDlg.dismissDlg();
            CommUtil.logE(TAG, "responseError " + code);
        }

        @Override
        public void resolveDataError(Exception e) {
            mHttpRequestWithDlg.dismissDlg();
            CommUtil.logE(TAG, "resolveDataError " + e.getMessage());
        }

        @Override
        public void noNetWorkError() {
            mHttpRequestWithDlg.dismissDlg();
            CommUtil.logE(TAG, "noNetWorkError");
        }
    };

    private HttpRequest.ResponseListener mChildReListener = new HttpRequest.ResponseListener() {
        @Override
        public void serviceError(int error) {
            mHttpRequestWithDlg.dismissDlg();
            CommUtil.logE(TAG, "serviceError " + error);
        }

        @Override
        public void responseSuccessed(String result) {
            mHttpRequestWithDlg.dismissDlg();
            CommUtil.logV(TAG, "responseSuccessed " + result);
            mChildCategoryModel = (CategoryModel) JSONUtils.getObject(result, CategoryModel.class);
            mChildAdapter.clear();
            // Replaces the grid contents with the children of the category that was requested.
            mChildAdapter.addAllRefreash(mChildCategoryModel.getResults());
        }

        @Override
        public void responseError(int code) {
            mHttpRequestWithDlg.dismissDlg();
            CommUtil.logE(TAG, "responseError " + code);
        }

        @Override
        public void resolveDataError(Exception e) {
            mHttpRequestWithDlg.dismissDlg();
            CommUtil.logE(TAG, "resolveDataError " + e.getMessage());
        }

        @Override
        public void noNetWorkError() {
            mHttpRequestWithDlg.dismissDlg();
            CommUtil.logE(TAG, "noNetWorkError");
        }
    };

    @Override
    public void setListener() {
        lvCategory_0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Empties the grid at once, so the previous category's children do not stay
                // visible while the new request is pending.
                mChildAdapter.clear();
                mChildAdapter.notifyDataSetChanged();
                getCategoryOnline(mAdapter.getItem(position).getCategoryId());
            }
        });

        gvCategory_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CategoryResultActivity.class);
                // The category id and name travel as the extras "category_id" and "category_name"
                // for the opened activity to read.
                intent.putExtra("category_id", mChildAdapter.getItem(position).getCategoryId());
                intent.putExtra("category_name", mChildAdapter.getItem(position).getCategoryName());
                CommUtil.startActivity(getActivity(), intent);
            }
        });
    }

    /**
     * Shrinks long names to fit a grid cell, with the size in dp because of the true flag. Names
     * of five characters get 14 - (5 - 4) * 2 = 12, six get 10, and longer names also get 10. It
     * is only called for names over four characters.
     */
    private SpannableString buildSuitAbleSpan(String text) {
        int sp_size = 14;
        if (text.length() <= 6) {
            sp_size = sp_size - (text.length() - 4) * 2;
        } else{
            sp_size = 10;
        }
        SpannableString spannableString = new SpannableString(text);
        // The span covers the whole text, from 0 to its length.
        spannableString.setSpan(new AbsoluteSizeSpan(sp_size, true), 0, text
                .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void onResume() {
        super.onResume();
        CommUtil.logD(TAG, "The TypeFragment is onReusme.");
        ((MainActivity)getActivity()).controllTopShow(1,true);
        // Starts page timing under TAG; the matching onPageEnd in onPause closes it.
        MobclickAgent.onPageStart(TAG); //统计页面
        // A fetch happens only while the list is empty, so returning to the fragment keeps loaded
        // data; toRefresh forces a reload.
        if (mAdapter.getCount() == 0) {
            getCategoryMainOnline();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        CommUtil.logD(TAG, "The TypeFragment is onPause.");
        MobclickAgent.onPageEnd(TAG);
    }
}
