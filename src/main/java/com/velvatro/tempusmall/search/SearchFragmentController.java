/*
 * Supplies the search screen's data: it keeps stored search keywords through a SearchHistoryDao
 * and fetches hot searches over HTTP. Each operation stores its result in a field and then posts a
 * SearchFragment message code on the fragment's Handler. The fragment reads the result back
 * through getSearchHistories or getHotSearchs when it handles that message. The constructor needs
 * the fragment attached to an activity, because it opens the database and the request helper from
 * it.
 */
package com.velvatro.tempusmall.search;

import android.os.Handler;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.db.SearchHistory;
import com.velvatro.tempusmall.db.SearchHistoryDao;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.httputil.HttpRequestWithDlg;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.DBHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFragmentController {
    private static final String TAG = "SearchFragmentController";
    private SearchFragment mSearchFragment;
    private SearchHistoryDao mHistoryDao;
    private List<SearchHistory> mHistories;
    private HttpRequestWithDlg mHttpRequestWithDlg;//网络请求实体类
    private Handler mHandler;
    private HotSearchResults mHotSearchResults;

    public SearchFragmentController(SearchFragment searchFragment,
                                    Handler handler) {
        this.mSearchFragment = searchFragment;
        this.mHandler = handler;
        init();
    }

    private void init() {
        // A new DBHelper is opened on each construction, and only its search history DAO is kept.
        mHistoryDao = new DBHelper(mSearchFragment.getActivity())
                .getDaoSession().getSearchHistoryDao();
        mHttpRequestWithDlg = mSearchFragment.getBaseActivity()
                .getHttpRequest(null);

    }

    /**
     * 返回List<SearchHistory>
     */
    public List<SearchHistory> getSearchHistories() {
        return mHistories;
    }

    /**
     * 保存搜索记录
     *
     * @param keyword 关键字
     */
    public void saveSearchHistory(final String keyword) {
        // A keyword already stored changes nothing. The store is capped at eight: with eight rows
        // stored, a new keyword first deletes the first row returned by a limit-1 query and is
        // then inserted, so the count stays at eight.
        final SearchHistory history = new SearchHistory();
        history.setKeyword(keyword);

        Runnable saveTask = new Runnable() {
            @Override
            public void run() {
                List<SearchHistory> list = mHistoryDao.queryBuilder()
                        .where(SearchHistoryDao.Properties.Keyword.eq(keyword))//判断搜索记录中是否存有重复的Keyword
                        .list();
                if (list.size() == 0) {

                    if (mHistoryDao.count() == 8) {
                        mHistoryDao.delete(mHistoryDao
                                .queryBuilder()
                                .limit(1)
                                .build()
                                .list().get(0));
                    }
                    mHistoryDao.insert(history);//保存搜索记录

                }

            }

        };
        // run() executes the task at once on the calling thread, not on a separate thread.
        saveTask.run();
    }

    /**
     * 清除所有记录
     */
    public void clearSearchHistory() {
        Runnable clearTask = new Runnable() {
            @Override
            public void run() {
                mHistoryDao.deleteAll();
                // The message is queued on the fragment's Handler, which answers it by reloading
                // the list.
                mHandler.sendEmptyMessage(SearchFragment.MSG_CODE_CLEAR_HISOTRY_SUCC);

            }
        };
        clearTask.run();
    }

    /**
     * 查找所有的关键字记录，历史数据
     */
    public void findHistoryDB() {
        Runnable findHistoryTask = new Runnable() {
            @Override
            public void run() {
                // mHistories is assigned before the message is sent, so the handler finds the
                // fresh list when it calls getSearchHistories.
                mHistories = mHistoryDao.loadAll();
                mHandler.sendEmptyMessage(SearchFragment.MSG_CODE_GET_HISTORY);
            }
        };
        findHistoryTask.run();

    }

    /**
     * 返回List<HotSearch>
     */
    public List<HotSearchResults.HotSearch> getHotSearchs() {
        // mHotSearchResults is set only in the success callback of requestHotSearch, so this reads
        // the last parsed server reply.
        return mHotSearchResults.getResults();
    }


    /**
     * 请求热门搜索
     */
    public void requestHotSearch() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The request carries only the current site's id, taken from MyApplication.sSite.
        params.put("siteId", MyApplication.sSite.getSiteId());
        mHttpRequestWithDlg.getMethodRequest(CustomURL.GET_HOT_SEARCH, params,
                new HttpRequest.ResponseListener() {

                    // Each failure callback only logs and dismisses the request dialog, leaving
                    // the previous hot search results in place.
                    @Override
                    public void serviceError(int errorCode) {
                        CommUtil.logE(TAG, "serviceError " + errorCode);
                        mHttpRequestWithDlg.dismissDlg();
                    }

                    @Override
                    public void responseSuccessed(String jsonData) {
                        CommUtil.logV(TAG, "responseSuccessed " + jsonData);
                        mHttpRequestWithDlg.dismissDlg();
                        // The reply is parsed into mHotSearchResults before the message is sent.
                        // The message's obj is this controller's hashCode, boxed as an Integer,
                        // which the fragment compares with its current controller.
                        mHotSearchResults = (HotSearchResults) JSONUtils.getObject(jsonData, HotSearchResults.class);
                        mHandler.sendMessage(mHandler.obtainMessage(SearchFragment.MSG_CODE_GET_HOT_SEARCH, SearchFragmentController.this.hashCode()));
                    }

                    @Override
                    public void responseError(int statusCode) {
                        CommUtil.logE(TAG, "responseError " + statusCode);
                        mHttpRequestWithDlg.dismissDlg();
                    }

                    @Override
                    public void resolveDataError(Exception e) {
                        CommUtil.logE(TAG, "resolveDataError " + e.getMessage());
                        mHttpRequestWithDlg.dismissDlg();
                    }

                    @Override
                    public void noNetWorkError() {
                        CommUtil.logE(TAG, "noNetWorkError ");
                        mHttpRequestWithDlg.dismissDlg();
                    }
                });
    }


}
