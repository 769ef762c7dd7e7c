/*
 * Shows a paged list of either the member's points records or charge records, choosing headers,
 * row layout, request URL and row binding from the HandlerType passed in the intent. Each load
 * goes through AccessTokenControl, then an HTTP request for 20 rows of the current pageIndex; page
 * 1 replaces the adapter's rows and later pages append, and the header summary text is refilled.
 * Every response path calls setRefreshCompleted, which posts MSG_REFRESH_LIST after 1000 ms; that
 * posts MSG_REFRESH_COMPLETE after another 200 ms, which runs netWorkCompleted and then
 * addFootView. addFootView decides from pageLoaded, the adapter count and totalNumOfRecords
 * whether to fetch the next page at once, wait for the last item to become visible to retry, or
 * show that nothing more remains.
 */
package com.velvatro.tempusmall.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.controller.AccessTokenControl;
import com.velvatro.tempusmall.model.PointsAndChargeInfo;
import com.velvatro.tempusmall.model.UserInfo;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.model.AccessToken;
import com.zennolio.tool.model.ICheckApi;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.PageHead;
import com.zennolio.tool.util.QuickAdapter;

import java.util.HashMap;
import java.util.Map;

public class PointsAndChargeActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

    private static final String TAG = "PointsAndChargeActivity";

    /**
     * Second stage of the completion chain, posted 200 ms after MSG_REFRESH_LIST; its handling
     * runs netWorkCompleted.
     */
    private static final int MSG_REFRESH_COMPLETE = 0x01;//刷新
    /**
     * First stage, posted by setRefreshCompleted 1000 ms after a response or error.
     */
    private static final int MSG_REFRESH_LIST = 0x02;
    /**
     * Intent extra keys: HANDLER_TYPE must hold a HandlerType, and PONITS_COUNT an int that
     * defaults to 0 when absent.
     */
    public static final String HANDLER_TYPE = "handler_type";
    public static final String PONITS_COUNT = "points";

    private PullToRefreshListView loading_data;
    private ListView lv_data;

    // 是否需要显示footerView
    private boolean hasNextPage;
    /**
     * Set false as each request is built and true only when a response carries at least one row,
     * so addFootView can tell a productive page from a failed or empty one.
     */
    private boolean pageLoaded;
    private QuickAdapter<PointsAndChargeInfo.PointsAndChargeItem> adapter;

    /**
     * Total reported by the server; overwritten by each parsed response, even one with no rows,
     * and kept unchanged when parsing yields null.
     */
    private int totalNumOfRecords;
    // 积分/充值明细
    private HandlerType mHandlerType;
    /**
     * One-based page sent with each request; reset to 1 by onRefresh and advanced only by
     * addFootView.
     */
    private int pageIndex = 1;
    /**
     * tvTotalBalance is found only in charge mode, tvTotalPoint and tvEnablePoint only in points
     * mode.
     */
    private TextView tvTotalBalance;
    private TextView tvTotalPoint, tvEnablePoint;
    private int points;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so it is already in place for anything the base
        // class does while creating.
        setContentView(R.layout.activity_points_and_charge);
        super.onCreate(savedInstanceState);
        CommUtil.logD(TAG, "onCreate");
    }

    /**
     * Most branches test for JifenType and treat any other value, including a missing extra, as
     * charge mode; the success handler instead tests for ChongzhiType.
     */
    public enum HandlerType{
        JifenType,ChongzhiType
    }

    @Override
    public void getExtra() {
        // getSerializableExtra returns null when the extra is absent.
        mHandlerType = (HandlerType)getIntent().getSerializableExtra(HANDLER_TYPE);
        points = getIntent().getIntExtra(PONITS_COUNT, 0);
    }

    private void initRefresh() {
        // Only the pull-from-start loading layout is relabelled; the end layout keeps its
        // defaults.
        ILoadingLayout startLabels = loading_data.getLoadingLayoutProxy(
                true, false);
        startLabels.setPullLabel(getString(R.string.label_refresh_pull));
        startLabels.setRefreshingLabel(getString(R.string.label_refreshing));
        startLabels.setReleaseLabel(getString(R.string.label_refresh_release));
        startLabels.setLoadingDrawerablePaddingLeftRight(CommUtil.dip2px(this,
                53));
    }

    /**
     * A bar in the activity layout that is shown in place of the second list header once both
     * headers scroll off; its id differs per mode.
     */
    private View llytStickAction;

    @Override
    public void findView() {
        loading_data = (PullToRefreshListView) findViewById(R.id.loading_data);
        lv_data = loading_data.getRefreshableView();
        initRefresh();

        if (mHandlerType == HandlerType.JifenType) {
            llytStickAction = findViewById(R.id.llytStickAction);
            View view = View.inflate(this, R.layout.layout_head_stick_member_points,null);

            // The summary header and the action header become list positions 0 and 1, which is why
            // the scroll listener compares against 2.
            lv_data.addHeaderView(view);
            lv_data.addHeaderView(View.inflate(this, R.layout.layout_head_stick_action_member_points, null));
            tvTotalPoint = (TextView) view.findViewById(R.id.tvTotalPoint);
            // Shows the count passed in the intent until a response replaces it with formatted
            // text.
            tvTotalPoint.setText(points+"");
            tvEnablePoint = (TextView) view.findViewById(R.id.tvEnablePoint);
        }else{
            llytStickAction = findViewById(R.id.llytChargeStickAction);
            View view = View.inflate(this, R.layout.layout_head_stick_member_charge,null);
            lv_data.addHeaderView(view);
            lv_data.addHeaderView(View.inflate(this, R.layout.layout_head_stick_action_member_charge, null));
            tvTotalBalance = (TextView) view.findViewById(R.id.tvTotalBalance);
        }
        View view = View.inflate(this,R.layout.item_grap,null);
        lv_data.addFooterView(view);
    }

    void doBusiness() {
        // The user is read once per call, so a login change applies from the next request onward.
        final UserInfo userInfo = MyApplication.sUserInfo;
        new AccessTokenControl(this, new ICheckApi() {
            @Override
            public void checkApi(AccessToken accessToken) {
                Map<String, Object> map = new HashMap<>();
                if (userInfo != null) {
                    map.put("userId", userInfo.getAuthenUserId());
                } else {
                    // An empty userId is still sent when nobody is logged in.
                    map.put("userId", "");
                    CommUtil.logV(TAG, "Not logged in");
                }

                map.put("pageSize", "20");
                map.put("pageIndex", pageIndex);
                // Snapshot of the page requested, so the response replaces or appends according to
                // the page it asked for even if pageIndex changes meanwhile.
                final int requestPage = pageIndex;
                pageLoaded = false;
                mHttpRequestWithDlg = getHttpRequest("");
                String url;

                if (mHandlerType == HandlerType.JifenType) {
                    url = CustomURL.MEMBER_ACCOUNT_POINTS;
                } else {
                    map.put("tradeType", 1);
                    url = CustomURL.GET_MEMBER_ACCOUNT_CHARGE_RECORDS;
                }
                mHttpRequestWithDlg.getHttpRequest(url, map, new HttpRequest.ResponseListener() {
                    @Override
                    public void serviceError(int error) {
                        // Each failure path still completes the cycle; with pageLoaded false,
                        // addFootView marks a retry when fewer rows than the total are held.
                        mHttpRequestWithDlg.dismissDlg();
                        setRefreshCompleted();
                        CommUtil.logD(TAG, "serviceError(" + error + ")");
                    }

                    @Override
                    public void responseSuccessed(String str) {
                        CommUtil.logD(TAG, "responseSuccessed(" + str + ")");
                        PointsAndChargeInfo _info = (PointsAndChargeInfo) JSONUtils.getObject(str, PointsAndChargeInfo.class);
                        // Returns before totalNumOfRecords is touched, so the completion cycle
                        // uses the previous total.
                        if (_info == null) {
                            mHttpRequestWithDlg.dismissDlg();
                            setRefreshCompleted();
                            return;
                        }
                        totalNumOfRecords = _info.getTotalNumOfRecords();
                        if (_info != null && _info.getResults() != null && _info.getResults().size() > 0) {
                            pageLoaded = true;
                            // A first page clears earlier rows so a pull-down refresh does not
                            // duplicate them.
                            if (requestPage == 1) {
                                adapter.clear();
                                adapter.addAllRefreash(_info.getResults());
                            } else {
                                adapter.addAllRefreash(_info.getResults());
                            }
                        }
                        mHttpRequestWithDlg.dismissDlg();
                        setRefreshCompleted();

                        if (mHandlerType == HandlerType.ChongzhiType) {
                            String content = String.format(getString(R.string.account_balance), _info.getBalance());
                            // The span passed to getStyle runs from offset 5 to the end of the
                            // formatted balance text.
                            tvTotalBalance.setText(getStyle(content, 5, content.length(), R.color.tab_strip_text_selected));
                        }else{

                            String total =  String.format(getString(R.string.your_total_jifen), _info.getPoints()) ;
                            String append =getString(R.string.jifen);
                            // The span ends at the formatted part's length, so the appended unit
                            // text lies past it; the enable line below does the same from offset
                            // 4.
                            tvTotalPoint.setText(getStyle(total+append,3,total.length(),R.color.tab_strip_text_selected));

                            String enable =  String.format(getString(R.string.your_enable_jifen), _info.getAvailablePoints()) ;
                            String append_ =  getString(R.string.point);
                            tvEnablePoint.setText(getStyle(enable+append_,4,enable.length(),R.color.tab_strip_text_selected));
                        }

                    }

                    @Override
                    public void responseError(int error) {
                        mHttpRequestWithDlg.dismissDlg();
                        setRefreshCompleted();
                        CommUtil.logD(TAG, "responseError(" + error + ")");
                    }

                    @Override
                    public void resolveDataError(Exception e) {
                        mHttpRequestWithDlg.dismissDlg();
                        setRefreshCompleted();
                        CommUtil.logD(TAG, "resolveDataError(" + e + ")");
                    }

                    @Override
                    public void noNetWorkError() {
                        mHttpRequestWithDlg.dismissDlg();
                        setRefreshCompleted();
                        CommUtil.logD(TAG, "noNetWorkError()");
                    }
                });
            }
        });
    }

    @Override
    public void init() {
        CommUtil.logD(TAG, "init");
        PageHead pageHead = getPageHead(this, new PageHead.OnPageHeadClickListener() {
            @Override
            public void onRightClick() {
            }
        });


        // Title and row layout follow the same mode test as findView, so rows match the headers
        // already added.
        int layoutId;
        if (mHandlerType == HandlerType.JifenType) {
            pageHead.setTitleText(R.string.title_points_recored);
            layoutId = R.layout.item_member_points;
        } else {
            pageHead.setTitleText(R.string.title_charge_recored);
            layoutId = R.layout.item_member_charge;
        }

        adapter = new QuickAdapter<PointsAndChargeInfo.PointsAndChargeItem>(this, layoutId) {
            @Override
            protected void convert(BaseAdapterHelper helper, PointsAndChargeInfo.PointsAndChargeItem item, int position) {
                if (mHandlerType == HandlerType.JifenType) {
                    // Shows the sum of increased and reduced; increased 10 and reduced 0 displays
                    // 10.
                    helper.setText(R.id.tvPointsCount, (item.getIncreased() + item.getReduced()) + "");
                    helper.setText(R.id.tvPointsDate, item.getTradeDate());
                    TextView tvPointsType = helper.getView(R.id.tvPointsType);
                    // Only trade types 0 to 3 have labels; any other value sets no text on this
                    // view.
                    switch (item.getTradeType()) {
                        case 0:
                            tvPointsType.setText(R.string.label_points_type_0);
                            break;
                        case 1:
                            tvPointsType.setText(R.string.label_points_type_1);
                            break;
                        case 2:
                            tvPointsType.setText(R.string.label_points_type_2);
                            break;
                        case 3:
                            tvPointsType.setText(R.string.label_points_type_3);
                            break;
                    }

                    // Null or empty remarks both fall back to the unknown label.
                    if(TextUtils.isEmpty(item.getRemark())){
                        helper.setText(R.id.tvPointsExplain,getString(R.string.unknown));
                    }else{
                        helper.setText(R.id.tvPointsExplain, item.getRemark());
                    }

                } else {
                    helper.setText(R.id.tvChargeTime, item.getTradeDate());
                    helper.setText(R.id.tvChargeMoney, item.getIncome() + "");
                    helper.setText(R.id.tvChargeStyle, item.getRechargeWay());
                }
            }
        };
        lv_data.setAdapter(adapter);
        // The first load starts only after the adapter exists, because the response handler writes
        // into it.
        doBusiness();
    }

    @Override
    public void setListener() {
        loading_data.setOnRefreshListener(this);
        lv_data.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                System.out.println("...........................>" + firstVisibleItem);
                // At position 2 or more both headers have scrolled off, so the sticky bar stands
                // in for the action header; the visibility checks avoid resetting it on every
                // scroll callback.
                if (firstVisibleItem >= 2) {
                    if (llytStickAction.getVisibility() == View.GONE) {
                        llytStickAction.setVisibility(View.VISIBLE);
                    }
                } else if (firstVisibleItem < 2) {
                    if (llytStickAction.getVisibility() == View.VISIBLE) {
                        llytStickAction.setVisibility(View.GONE);
                    }
                }

            }
        });
        loading_data.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // hasNextPage is only set true by addFootView when a page failed or came back
                // empty, so this fetch retries the current pageIndex.
                if (hasNextPage) {
                    // Cleared before fetching so repeated last-item callbacks start no further
                    // request until addFootView sets it again.
                    hasNextPage = false;
                    doBusiness();
                }
            }
        });
    }

    @Override
    public Map<String, Object> getRequestMap(TypeNum typeNum) {
        // Request parameters are built inside doBusiness; this override supplies none.
        return null;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_COMPLETE:
                    netWorkCompleted(totalNumOfRecords);
                    break;
                case MSG_REFRESH_LIST:
                    mHandler.sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE, 200L);
                    break;
            }
        }

    };

    /**
     * 加载完成，显示listview
     */
    private void netWorkCompleted(int count) {

        // On page 1 the stack-from-bottom flag is switched on if needed and then off, leaving it
        // false before the adapter is notified.
        if (pageIndex == 1) {
            if (!lv_data.isStackFromBottom()) {
                lv_data.setStackFromBottom(true);
            }
            lv_data.setStackFromBottom(false);
        }
        adapter.notifyDataSetChanged();

        loading_data.onRefreshComplete();
        // Ends the pull-to-refresh animation first, then decides paging from the total passed in.
        addFootView(count);
    }

    public void onRefreshComplete() {
        // Only dismisses the request dialog; list and paging state are untouched.
        mHttpRequestWithDlg.dismissDlg();
    }

    private void setRefreshCompleted() {
        // The dialog closes at once, while list completion is deferred about 1.2 seconds through
        // the two handler stages.
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, 1000L);
        mHttpRequestWithDlg.dismissDlg();
    }

    /**
     * 添加底部显示.
     *
     * @param totalCount 记录总数
     */
    void addFootView(int totalCount) {
        // While the adapter holds fewer rows than the server total and the last page added rows,
        // the next page is requested right away. Pages therefore keep loading one after another until the count reaches the
        // total. With 45 records and pageSize 20, pages 1, 2 and 3 load and pageIndex ends at 4. A
        // total of 0 stops at once.
        if (pageLoaded && adapter.getCount() < totalCount) {
            // Kept false while the automatic fetch is in flight so the last-item listener does not
            // start a second one.
            hasNextPage = false;
            // Tracing 45 records: page 1 gives 20 rows and pageIndex 2, page 2 gives 40 and
            // pageIndex 3, and page 3 gives 45, which takes the final branch with pageIndex left
            // at 3.
            pageIndex++;
            doBusiness();
            loading_data.autoLoading();
        } else if (adapter.getCount() < totalCount) {
            // A failed or empty page leaves pageIndex unchanged, so the retry asks for the same
            // page.
            hasNextPage = true;
        } else {
            hasNextPage = false;
            // Reached when the adapter holds at least the total, including a total of 0.
            loading_data.noMore();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restarting at page 1 makes the response clear the adapter before adding rows.
        pageIndex = 1;
        doBusiness();
    }


}
