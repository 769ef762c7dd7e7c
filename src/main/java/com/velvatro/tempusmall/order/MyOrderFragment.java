/*
 * Shows one tab of the user's orders as a paged, pull-to-refresh list, and each row carries the
 * action buttons for that order's status, such as pay, cancel, confirm receipt, view logistics,
 * delete, review, share, return and refund. doBusiness gets an access token through
 * AccessTokenControl and requests a page of 20 orders. mRsponseListener then replaces or extends
 * the Adapter's rows and calls setRefreshCompleted, which schedules MSG_REFRESH_LIST on mHandler;
 * that message ends the refresh animation and, 200 ms later, runs netWorkCompleted, where
 * addFootView decides whether another page exists. pageIndex, totalNumOfRecords, hasNextPage and
 * curitem are shared by these callbacks, the click listeners and the handler. findView must run
 * before setListener and initData, because both use the views it looks up. mHttpRequestWithDlg is
 * assigned only inside doBusiness, so a list request has to start before confirm-receipt, cancel
 * or setRefreshCompleted use it.
 */
package com.velvatro.tempusmall.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.ShareContentActivity;
import com.velvatro.tempusmall.base.fragment.BaseTabFragment;
import com.velvatro.tempusmall.controller.AccessTokenControl;
import com.velvatro.tempusmall.model.MyOrderResutInfo;
import com.velvatro.tempusmall.model.MyOrderResutItem;
import com.velvatro.tempusmall.model.PaymentParam;
import com.velvatro.tempusmall.model.UserInfo;
import com.velvatro.tempusmall.my.LogisticsDetailActivity;
import com.velvatro.tempusmall.order.controller.OrderDeleteControl;
import com.velvatro.tempusmall.otto.BusProvider;
import com.velvatro.tempusmall.otto.GoShopingEvent;
import com.velvatro.tempusmall.otto.OrderChangeEvent;
import com.velvatro.tempusmall.product.ProductBase;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.dialog.DialogUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.httputil.HttpRequestWithDlg;
import com.zennolio.tool.model.AccessToken;
import com.zennolio.tool.model.FragmentTabItem;
import com.zennolio.tool.model.ICheckApi;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.ImgUtils;
import com.zennolio.tool.util.JumpPageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the pull-to-refresh listener of loading_data and as the click listener of btnGoMain.
 * Which orders it asks for, and which row layouts it builds, depend on the type of the
 * FragmentTabItem passed in its arguments.
 */
public class MyOrderFragment extends BaseTabFragment implements PullToRefreshBase.OnRefreshListener<ListView>,
        View.OnClickListener {

    /**
     * Pull-to-refresh wrapper around lv_data. It owns the refresh and load-more indicators, which
     * mHandler, netWorkCompleted and addFootView drive.
     */
    private PullToRefreshListView loading_data;

    /**
     * The inner ListView of loading_data. Item clicks, the adapter and the stack-from-bottom
     * toggle are set on it directly rather than on the wrapper.
     */
    private ListView lv_data;

    /**
     * Created in initData and holding every order loaded so far for this tab, across all pages,
     * until a first-page response replaces them.
     */
    public Adapter adapter;

    /**
     * Fetched from the hosting activity on each list request in doBusiness. orderFinish,
     * orderCancel and setRefreshCompleted reuse it, so each of them depends on a list request
     * having started first.
     */
    private HttpRequestWithDlg mHttpRequestWithDlg;
    /**
     * viewHandler shows rlytEmpty when the first page has no rows. btnGoMain sits in that empty
     * state and is wired to onClick in setListener.
     */
    private View rlytEmpty, btnGoMain;

    /**
     * Tab descriptor read from the "tab_top" argument. Its type selects the statuses and URL in
     * doBusiness and the view types and layouts in Adapter. While it is null, doBusiness sends
     * nothing and receiveMessage does not reload.
     */
    private FragmentTabItem orderItem;
    private static final String TAG = "MyOrderFragment";

    /**
     * Message codes handled by mHandler. Codes 1 and 2 drive the delayed end of a list load, 3
     * follows a confirmed receipt and 4 follows a cancelled order.
     */
    private static final int MSG_REFRESH_COMPLETE = 1;
    private static final int MSG_REFRESH_LIST = 2;
    private static final int MSG_CODE_SHOUHOU_SUCCESS = 3;
    private static final int MSG_CODE_CANCEL_ORDER = 4;

    /**
     * 当前订单数据
     */
    private MyOrderResutItem curitem;

    //订单详情id
    public static final String ORLDER_ID = "order_id";

    //一条订单
    public static final String ORLDER_ITEM = "order_item";

    /**
     * Handle-status values that serviceViewHandler turns into the bracketed text of an after-sales
     * row. Any other value leaves that text empty, so the row shows "()".
     */
    public final static int SERVICE_WAIT_HANDLE = 1;
    public final static int SERVICE_ACCEPT_CHECK = 2;
    public final static int SERVICE_ALREADY_HANDLE = 3;
    public final static int SERVICE_REFUSE = 4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the layout through the base class. findView later hides the coupon button that
        // this layout also contains.
        View mainView = super.onCreateView(inflater, container, R.layout.fragment_discount_coupon);

        return mainView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read before any view exists, so orderItem is already set when
        // findView, initData or a refresh call doBusiness.
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderItem = (FragmentTabItem) bundle.getSerializable("tab_top");
        }
        // Registers for bus events such as those sent to receiveMessage. onDestroy undoes this, so
        // a destroyed fragment stops receiving them.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void findView() {
        super.findView();
        /**
         * 去使用活动按钮不显示
         */
        this.findViewById(R.id.tv_go_discount_coupon).setVisibility(View.GONE);
        // loading_data is looked up before initRefresh and setListener, which both use it or the
        // lv_data taken from it.
        loading_data = (PullToRefreshListView) this.findViewById(R.id.loading_data);
        lv_data = loading_data.getRefreshableView();
        // With this fragment as the refresh listener, pulling down calls onRefresh, which restarts
        // at page 1.
        loading_data.setOnRefreshListener(this);

        rlytEmpty = this.findViewById(R.id.rlytEmpty);
        btnGoMain = this.findViewById(R.id.btnGoMain);
        // The mCKListener named here is the fragment-level listener declared near the end of the
        // class, not the Adapter's field of the same name. Tapping the empty-data image therefore
        // reloads the first page.
        findViewById(R.id.ivEmptyData).setOnClickListener(mCKListener);

        // Must run after loading_data is assigned, because it configures that view's loading
        // layout.
        initRefresh();
    }

    private void initRefresh() {
        // Only the pull-from-start indicator is configured, because the arguments are start true
        // and end false. The load-more footer keeps its own texts.
        ILoadingLayout startLabels = loading_data
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getString(R.string.label_refresh_pull));// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel(getString(R.string.label_refreshing));// 刷新时
        startLabels.setReleaseLabel(getString(R.string.label_refresh_release));// 下来达到一定距离时，显示的提示
        // The 53 dp side padding of the indicator's drawable is converted to pixels for the
        // current screen density.
        startLabels.setLoadingDrawerablePaddingLeftRight(CommUtil
                .dip2px(getActivity(), 53));

    }


    /**
     * Builds a row's cost line from the order's quantity, total and freight, each formatted
     * through its own string resource. Three one-letter placeholders each get one style: 14 dip
     * deep gray, 16 dip deep gray and 14 dip light gray. Each placeholder is then replaced in turn
     * by its formatted text.
     */
    private SpannableStringBuilder buildSpanForCost(int num, double price, double yf) {
        String numStr = String.format(getString(R.string.order_item_order_buy_num), num);
        String priceString = String.format(getString(R.string.label_price), price);
        String yfStr = String.format(getString(R.string.order_item_order_yf), yf);

        // Each character of this placeholder marks the place of one formatted part. The spans are
        // attached to the single characters before any real text is swapped in.
        String content = new String("ABC");
        // 创建一个 SpannableString对象
        SpannableStringBuilder builder = new SpannableStringBuilder(content);

        // The range 0 to 1 styles the quantity placeholder, 1 to 2 the price placeholder and 2 to
        // 3 the freight placeholder. The price gets the larger 16 dip size.
        builder.setSpan(
                new ForegroundColorSpan(getResources().getColor(
                        R.color.text_deep_gray)), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(14, true), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(
                new ForegroundColorSpan(getResources().getColor(
                        R.color.text_deep_gray)), 1, 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(16, true), 1, 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(
                new ForegroundColorSpan(getResources().getColor(
                        R.color.text_light_gray)), 2, 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(14, true), 2, 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // tmp_len is the index of the next placeholder. Each replace turns one character into a
        // whole string, so the next placeholder moves right by that string's length minus one. If
        // numStr has 4 characters, 'B' moves from index 1 to 4 and tmp_len becomes 4. After
        // priceString goes in at 4, 'C' sits at 4 plus priceString's length.
        int tmp_len = 0;
        builder.replace(tmp_len, tmp_len + 1, numStr);
        tmp_len += numStr.length();
        builder.replace(tmp_len, tmp_len + 1, priceString);
        tmp_len += priceString.length();
        builder.replace(tmp_len, tmp_len + 1, yfStr);

        return builder;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Set by addFootView after each completed load. The last-item listener requests another page
     * only while it is true.
     */
    private boolean hasNextPage;

    /**
     * 下方加载跟多按钮
     *
     * @param total
     */
    void addFootView(int total) {
        // Compares the server's total with the rows held. With total 45 and 40 rows loaded,
        // hasNextPage becomes true and the auto-loading footer starts. With 45 rows, the no-more
        // footer shows. With total 0 and no rows, neither footer shows, which leaves the empty
        // view from viewHandler.
        if (total > adapter.getCount()) {
            hasNextPage = true;
            loading_data.autoLoading();
        } else {
            hasNextPage = false;

            if (adapter.getCount() != 0) {
                loading_data.noMore();
            }
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        // btnGoMain goes to this fragment's onClick, which posts GoShopingEvent before closing,
        // not to the fragment-level mCKListener.
        btnGoMain.setOnClickListener(this);

        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Adapter indexes are one lower than the list positions this listener receives.
                // Position 0 is skipped, and position 1 opens the first order. The chosen order is
                // stored in curitem and is passed to the detail screen both whole and as its id.
                if (position - 1 > -1) {
                    Intent intent = new Intent(getActivity(), MyOrderDetailActivity.class);
                    curitem = adapter.getItem(position - 1);
                    intent.putExtra(ORLDER_ITEM, curitem);
                    intent.putExtra(ORLDER_ID, curitem.getOrderId());
                    CommUtil.startActivity(getActivity(), intent);
                }
            }

        });

        loading_data.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // pageIndex is advanced before doBusiness, so the request asks for the next page.
                // mRsponseListener then appends rather than replaces, because pageIndex is no
                // longer 1.
                if (hasNextPage) {
                    ++pageIndex;
                    doBusiness();
                }
            }

        });

    }

    @Override
    public void initData() {
        super.initData();


        // The adapter is created here, so addFootView, viewHandler, the response listener and the
        // item listener all need initData to have run first.
        adapter = new Adapter(getActivity());
        lv_data.setAdapter(adapter);
        // Casting the host to MyOrderActivity means this fragment works only inside that activity.
        // Only the tab that activity reports as current sends a request here; other tabs load
        // nothing at this point.
        if (((MyOrderActivity) getActivity()).isCurrentPage(MyOrderFragment.this)) {
            doBusiness();
        }
    }


    /**
     * 从列表中移除已删除的订单
     */
    private void updateAdapter(List<MyOrderResutItem> orderDatas, MyOrderResutItem item) {
        // Removes the first order whose id matches item's id. The break is required, because
        // continuing a for-each loop after removing from its list would throw
        // ConcurrentModificationException. If no id matches, the list stays unchanged but the
        // adapter is still notified.
        for (MyOrderResutItem myOrderResutItem : orderDatas) {
            if (myOrderResutItem.getOrderId().equals(item.getOrderId())) {
                orderDatas.remove(myOrderResutItem);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * 跳到交易完成
     */
    private void intoTradeCompletePage(MyOrderResutItem item) {
        // Called from mHandler after a successful confirm-receipt, with curitem as the order shown
        // on the trade-complete page.
        JumpPageHelper.getInstance().OpenTradeCompletePage(item, getActivity());
    }

    /**
     * 确认收货
     *
     * @param item
     */
    void orderFinish(final MyOrderResutItem item) {
        // The user is read before the token check, and userInfo is dereferenced without a null
        // check, so MyApplication.sUserInfo must be set when a receipt is confirmed.
        final UserInfo userInfo = MyApplication.sUserInfo;
        new AccessTokenControl(getActivity(), new ICheckApi() {
            @Override
            public void checkApi(AccessToken accessToken) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("userId", userInfo.getAuthenUserId());
                params.put("orderId", item.getOrderId());
                params.put("accessToken", accessToken.getAccessToken());

                // Reuses the request helper from the last list load. Success goes to mHandler as
                // MSG_CODE_SHOUHOU_SUCCESS, and that handler reads curitem rather than item, so
                // curitem must still be the clicked order. Every failure path shows a toast; a
                // lost network gets its own text, and the other failures share one message.
                mHttpRequestWithDlg
                        .PostMethodRequest(CustomURL.MEMBER_FINISH_ORDER, params,
                                new HttpRequest.ResponseListener() {

                                    @Override
                                    public void serviceError(int code) {
                                        CommUtil.logE(TAG, "serviceError "
                                                + code);
                                        CommUtil.showToast(getActivity(), R.string.order_item_order_receipt_faild);
                                    }

                                    @Override
                                    public void responseSuccessed(String result) {
                                        CommUtil.logD(TAG, "responseSuccessed "
                                                + result);
                                        mHandler.sendEmptyMessage(MSG_CODE_SHOUHOU_SUCCESS);
                                    }

                                    @Override
                                    public void responseError(int code) {
                                        CommUtil.logE(TAG, "responseError  " + code);
                                        CommUtil.showToast(getActivity(), R.string.order_item_order_receipt_faild);
                                    }

                                    @Override
                                    public void resolveDataError(Exception e) {
                                        CommUtil.logE(TAG, "resolveDataError ");
                                        CommUtil.showToast(getActivity(), R.string.order_item_order_receipt_faild);
                                    }

                                    @Override
                                    public void noNetWorkError() {
                                        CommUtil.logE(TAG, "noNetWorkError  ");
                                        CommUtil.showToast(getActivity(), R.string.no_network);
                                    }
                                });

            }
        });

    }

    void orderCancel(final MyOrderResutItem item) {
        // Cancels an unpaid order after the access-token check. Unlike orderFinish, it sends no
        // access token, sends an empty userId when no user is set, and only logs failures. Success
        // goes to mHandler as MSG_CODE_CANCEL_ORDER.
        final UserInfo userInfo = MyApplication.sUserInfo;
        new AccessTokenControl(getActivity(), new ICheckApi() {
            @Override
            public void checkApi(AccessToken accessToken) {
                Map<String, Object> params = new HashMap<String, Object>();
                if (userInfo != null) {
                    params.put("userId", userInfo.getAuthenUserId());
                } else {
                    params.put("userId", "");
                    CommUtil.logV(TAG, "Not logged in");
                }
                params.put("orderId", item.getOrderId());

                mHttpRequestWithDlg.PostMethodRequest(
                        CustomURL.MEMBER_MYORDERS_CANCEL, params,
                        new HttpRequest.ResponseListener() {

                            @Override
                            public void serviceError(int code) {
                                CommUtil.logE(TAG, "serviceError " + code);
                            }

                            @Override
                            public void responseSuccessed(String result) {
                                CommUtil.logE(TAG, "responseSuccessed "
                                        + result);
                                mHandler.sendEmptyMessage(MSG_CODE_CANCEL_ORDER);
                            }

                            @Override
                            public void responseError(int code) {
                                CommUtil.logE(TAG, "responseError " + code);
                            }

                            @Override
                            public void resolveDataError(Exception e) {
                                CommUtil.logE(TAG, "resolveDataError ");
                            }

                            @Override
                            public void noNetWorkError() {
                                CommUtil.logE(TAG, "noNetWorkError");
                            }
                        });

            }
        });

    }

    /**
     * 请求订单列表
     */
    @Override
    public void doBusiness() {
        // Requests one page of orders for this tab. Nothing is sent without a tab, and inside the
        // token callback nothing is sent without a user.
        super.doBusiness();
        if (orderItem != null) {
            final UserInfo userInfo = MyApplication.sUserInfo;
            new AccessTokenControl(getActivity(), new ICheckApi() {
                @Override
                public void checkApi(AccessToken accessToken) {
                    if (userInfo != null) {
                        // A new request helper is fetched for each list request and kept in the
                        // field, where the order actions and setRefreshCompleted use it.
                        mHttpRequestWithDlg = getBaseActivity().getHttpRequest(null);
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("userId", userInfo.getAuthenUserId());
                        // Tab type 10 covers several statuses. It sends statuses 6 to 10 as one
                        // comma-separated string to the service-order URL. Any other type is sent
                        // as a single number to the normal order URL; for example, type 3 sends
                        // orderStatus 3 to GET_MEMBER_MYORDERS.
                        if (orderItem.getType() == 10) {
                            params.put("orderStatus", "6,7,8,9,10");
                        } else {
                            params.put("orderStatus", orderItem.getType());
                        }
                        // Pages hold 20 orders. pageIndex is 1-based and is set by onRefresh, the
                        // retry tap, receiveMessage and the last-item listener.
                        params.put("pageSize", "20");
                        params.put("pageIndex", pageIndex);
                        params.put("accessToken", accessToken.getAccessToken());
                        String url;
                        if (orderItem.getType() == 10) {
                            url = CustomURL.GET_MEMBER_MYSERVICE_ORDERS;
                        } else {
                            url = CustomURL.GET_MEMBER_MYORDERS;
                        }
                        mHttpRequestWithDlg.getHttpRequest(url, params, mRsponseListener);
                    }
                }
            });

        }

    }

    /**
     * 1-based number of the page being requested. It starts at 1, every full reload resets it to
     * 1, and only the last-item listener increases it.
     */
    private int pageIndex = 1;

    HttpRequest.ResponseListener mRsponseListener = new HttpRequest.ResponseListener() {
        @Override
        public void serviceError(int code) {
            // Hides the empty view, but setRefreshCompleted calls viewHandler right after.
            // viewHandler shows the empty view again when no rows are held and pageIndex is 1, so
            // the final state after any error comes from there.
            rlytEmpty.setVisibility(View.GONE);
            setRefreshCompleted();
        }

        @Override
        public void responseSuccessed(String result) {
            CommUtil.logV(TAG, result);
            // A failed parse yields null, which leaves totalNumOfRecords at its value from the
            // previous response.
            MyOrderResutInfo resultInfo = JSONUtils.getObject(result, MyOrderResutInfo.class);
            if (resultInfo != null) {
                totalNumOfRecords = resultInfo.getTotalNumOfRecords();
            }
            // A non-empty page 1 replaces the rows, and later pages append. An empty page clears
            // the rows only when the total is 0. For example, an empty page 3 with total 45 keeps
            // the 40 rows already shown.
            if (resultInfo != null && resultInfo.getResults() != null && resultInfo.getResults().size() > 0) {
                if (pageIndex == 1) {
                    adapter.addAllRefreash(resultInfo.getResults());
                } else {
                    adapter.addAll(resultInfo.getResults());
                }
            } else {
                if (totalNumOfRecords == 0) {
                    adapter.clear();
                }
            }


            // Every response outcome ends here. totalNumOfRecords, set above, is what addFootView
            // later compares with the row count.
            setRefreshCompleted();


        }

        @Override
        public void responseError(int code) {
            rlytEmpty.setVisibility(View.GONE);
            setRefreshCompleted();
        }

        @Override
        public void resolveDataError(Exception e) {
            rlytEmpty.setVisibility(View.GONE);
            setRefreshCompleted();
        }

        @Override
        public void noNetWorkError() {
            rlytEmpty.setVisibility(View.GONE);
            setRefreshCompleted();
        }


    };

    void viewHandler() {
        // The empty view appears only for an empty first page. An empty later page keeps the list
        // and its loading area visible.
        if (adapter.getCount() == 0 && pageIndex == 1) {
            rlytEmpty.setVisibility(View.VISIBLE);
            findViewById(R.id.llytLoading).setVisibility(View.GONE);
        } else {
            findViewById(R.id.llytLoading).setVisibility(View.VISIBLE);
            rlytEmpty.setVisibility(View.GONE);
        }
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The pay button calls this override, so payment results return to this fragment. The
        // override only adds a log line with the request code.
        super.startActivityForResult(intent, requestCode);
        CommUtil.logD(TAG, "...............requestCode...............>"
                + requestCode);

    }

    /**
     * Holds the tab's orders in one list and builds a row whose layout and buttons depend on the
     * tab type and, in the all-orders tab (type 0), on each order's status. Each action button
     * carries its order as a view tag and shares the adapter's click listener.
     */
    class Adapter extends BaseAdapter {
        /**
         * Owned by the adapter. getOrderDatas hands out this live list, and updateAdapter removes
         * from it directly before notifying.
         */
        private List<MyOrderResutItem> orderDatas = new ArrayList<MyOrderResutItem>();

        /**
         * 订单条目上各按钮的点击
         */
        private View.OnClickListener mCKListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The order comes from the view tag set in getView, so any view given this
                // listener must have its order tag set first. The order is also stored in curitem,
                // which mHandler reads after confirm-receipt and cancel succeed.
                NBSEventTrace.onClickEvent(v);
                final MyOrderResutItem item = (MyOrderResutItem) v.getTag();
                curitem = item;
                switch (v.getId()) {
                    case R.id.tvOrderReceiver: // 确认收货
                        // Confirming receipt asks first, and only the dialog's right button calls
                        // orderFinish. The left button closes without a request.
                        new DialogUtils(getActivity())
                                .createDlgWarn(getString(R.string.order_reciever_title),
                                        getString(R.string.order_unreciever),
                                        getString(R.string.order_recievered),
                                        new DialogUtils.WarnListener() {
                                            @Override
                                            public void rightClick() {
                                                orderFinish(item);
                                            }

                                            @Override
                                            public void leftClick() {
                                            }
                                        }).show();
                        break;
                    case R.id.tvOrderLogistics: // 查看物流
                        // The logistics screen receives the whole order as its extra.
                        Intent logisticsIntent = new Intent(getActivity(), LogisticsDetailActivity.class);
                        logisticsIntent.putExtra(ORLDER_ITEM, item);
                        CommUtil.startActivity(getActivity(), logisticsIntent);
                        break;
                    case R.id.tvDeleteOrder: // 删除
                        // After the user confirms, OrderDeleteControl performs the deletion. On
                        // success, the order is removed locally by id through updateAdapter,
                        // without reloading. On failure, the list stays unchanged.
                        DialogUtils dialogUtilsDel = new DialogUtils(getActivity());
                        dialogUtilsDel.createDlgWarn(getString(R.string.delete_order_tip),
                                getString(R.string.cancel_1),
                                getString(R.string.confirm), new DialogUtils.WarnListener() {
                                    @Override
                                    public void rightClick() {
                                        new OrderDeleteControl(getActivity(), item,
                                                new OrderDeleteControl.IOrderDelete() {
                                                    @Override
                                                    public void success() {
                                                        updateAdapter(orderDatas, item);
                                                    }

                                                    @Override
                                                    public void fail() {
                                                    }
                                                });
                                    }

                                    @Override
                                    public void leftClick() {
                                    }
                                }).show();
                        break;
                    case R.id.tvOrderComment: // 评论
                        // Reviews start with MyOrderActivity.REQUEST_REVIEW_CODE through CommUtil,
                        // using the activity rather than this fragment.
                        Intent commentIntent = new Intent(getActivity(), OrderCommentActivity.class);
                        commentIntent.putExtra(ORLDER_ITEM, item);
                        CommUtil.startActivityForResult(getActivity(), commentIntent, MyOrderActivity.REQUEST_REVIEW_CODE);
                        break;
                    case R.id.tvOrderRyoga: // 晒单
                        // The share data takes the invoice title and the first line item's image,
                        // description, share URL, price and tax rate, so the order needs at least
                        // one item. Price and tax rate are parsed with Double.valueOf.
                        ProductBase shareInfo = new ProductBase();
                        shareInfo.setTitle(item.getInvoiceTitle());
                        shareInfo.setThumbnailsUrl(item.getItems().get(0).getThumbnailsUrl());
                        shareInfo.setDescription(item.getItems().get(0).getDescription());
                        shareInfo.setUrl(item.getItems().get(0).getShareUrl());
                        shareInfo.setSalePrice(Double.valueOf(item.getItems().get(0).getPrice()));
                        shareInfo.setTaxRate(Double.valueOf(item.getItems().get(0).getTaxRate()));
                        Intent shareIntent = new Intent(getActivity(), ShareContentActivity.class);
                        shareIntent.putExtra("ProductBase", shareInfo);
                        shareIntent.putExtra("entrance", ShareContentActivity.ShareEntrance.SHAI);
                        shareIntent.putExtra("mTitle", getString(R.string.order_item_ryoga));
                        CommUtil.startActivity(getActivity(), shareIntent);
                        break;
                    case R.id.tvBackOrder: // 申请退货
                        // Return requests and, further down, refund requests both use request code
                        // 1.
                        Intent backOrderIntent = new Intent(getActivity(), OrderSalesReturnActivity.class);
                        backOrderIntent.putExtra(ORLDER_ITEM, item);
                        CommUtil.startActivityForResult(getActivity(), backOrderIntent, 1);
                        break;
                    case R.id.tvOrderWaitPayment: // 现在支付
                        // The total is formatted to two decimals, so 750.5 becomes "750.50", and
                        // the order id is used as the title. This is the only action started
                        // through the fragment's own startActivityForResult, so its result returns
                        // to the fragment.
                        PaymentParam paymentParam = new PaymentParam(item.getPaymentTypeName(),
                                String.format("%.2f", item.getTotal()), item.getOrderId());
                        paymentParam.setPaymentRecognize(item.getGateway());
                        paymentParam.setPayTypeId(item.getPaymentTypeId());
                        paymentParam.setTitle(item.getOrderId());
                        paymentParam.setFromRequst(OrderPaymentActivity.ORDER_LIST);
                        paymentParam.setPaymentTypeName(item.getPaymentTypeName());
                        Intent paymentIntent = new Intent(getActivity(), OrderPaymentActivity.class);
                        paymentIntent.putExtra("order_payment_paras", paymentParam);
                        paymentIntent.putExtra("order_is_customs_clearance", item.isIsCustomsClearance());
                        startActivityForResult(paymentIntent, OrderPaymentActivity.ORDER_PAYMENT_REQUEST);
                        break;
                    case R.id.tvOrderCancel: // 取消订单
                        // Cancelling also asks first, and only the right button calls orderCancel.
                        DialogUtils dialogUtils = new DialogUtils(getActivity());
                        dialogUtils.createDlgWarn(getString(R.string.order_cancel_confrim),
                                getString(R.string.cancel_1),
                                getString(R.string.confirm), new DialogUtils.WarnListener() {
                                    @Override
                                    public void rightClick() {
                                        orderCancel(item);
                                    }

                                    @Override
                                    public void leftClick() {
                                    }
                                }).show();
                        break;
                    case R.id.tvBackMoney: // 申请退款
                        Intent backMoneyIntent = new Intent(getActivity(), OrderBackMoneyActivity.class);
                        backMoneyIntent.putExtra(ORLDER_ITEM, item);
                        CommUtil.startActivityForResult(getActivity(), backMoneyIntent, 1);
                        break;
                    default:
                        break;
                }
            }
        };

        protected LayoutInflater inflater;

        public Adapter(Context context) {
            // Only the inflater is taken from the context. The rows themselves come from addAll,
            // addAllRefreash and clear.
            inflater = LayoutInflater.from(context);
        }

        /**
         * Used for page 1. It drops the current rows, adds the new page and notifies the list
         * once.
         */
        public void addAllRefreash(List<MyOrderResutItem> datas) {
            if (orderDatas.size() > 0) {
                orderDatas.clear();
            }

            orderDatas.addAll(datas);
            notifyDataSetChanged();
        }

        /**
         * Notifies only when something was actually removed, so an already-empty list causes no
         * redraw.
         */
        public void clear() {
            if (orderDatas != null && orderDatas.size() > 0) {
                orderDatas.clear();
                notifyDataSetChanged();
            }
        }

        /**
         * Used for pages after the first. The new orders go after the existing ones, in the order
         * the server sent them.
         */
        public void addAll(List<MyOrderResutItem> datas) {
            orderDatas.addAll(datas);
            notifyDataSetChanged();
        }

        public List<MyOrderResutItem> getOrderDatas() {
            return orderDatas;
        }

        @Override
        public int getItemViewType(int position) {
            // In the all-orders tab, each row's view type comes from its status: 1 to 0, 2 to 1, 3
            // to 2, 4 to 3, 5 and 99 to 4, and anything else to 5. Other tabs use one layout for
            // every row, so the base class's type is returned. The values must stay below
            // getViewTypeCount for ListView recycling to work.
            if (orderItem.getType() == 0) {
                // This local orderItem hides the fragment's tab field of the same name, but only
                // inside this branch.
                MyOrderResutItem orderItem = orderDatas.get(position);
                switch (orderItem.getOrderStatus()) {
                    case 1:
                        return 0;
                    case 2:
                        return 1;
                    case 3:
                        return 2;
                    case 4:
                        return 3;
                    case 5:
                    case 99:
                        return 4;
                    default:
                        return 5;
                }
            } else {
                return super.getItemViewType(position);
            }

        }

        @Override
        public int getViewTypeCount() {
            // Six types in the all-orders tab match the six results of getItemViewType. Every
            // other tab uses one.
            return orderItem.getType() == 0 ? 6 : 1;
        }

        @Override
        public int getCount() {
            return orderDatas.size();
        }

        @Override
        public MyOrderResutItem getItem(int position) {

            return orderDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // itemType is the tab's type. type is the view type plus one, so in the all-orders tab
            // status 1 gives 1, status 99 gives 5, and a status such as 6 gives 6.
            int itemType = orderItem.getType(); // 订单列表类型 0为全部 10为售后
            MyOrderResutItem orderResutItem = getItem(position);
            int type = getItemViewType(position) + 1;  // 1为待付款 2为待发货 3为待收货 4为已关闭 5为待评论
            WaitPaymentHolder waitPaymentHolder = null;
            // A null convertView means a new row: the layout is inflated, and a holder is built
            // and stored as the view's tag. Otherwise the holder is read back from the tag.
            // ListView passes only views of the same view type, so the cast matches the layout
            // chosen when the view was first built.
            if (convertView == null) {

                switch (itemType) {
                    case 0: // 全部
                        switch (type) {
                            case 1:// 待付款
                                // An unpaid order gets the payment layout, and both its cancel and
                                // pay buttons are tagged with this order and wired to mCKListener.
                                convertView = inflater.inflate(R.layout.item_my_order_wait_payment, null);
                                waitPaymentHolder = new WaitPaymentHolder(convertView);
                                waitPaymentHolder.tvOrderCancel.setTag(orderResutItem);
                                waitPaymentHolder.tvOrderCancel.setOnClickListener(mCKListener);
                                waitPaymentHolder.tvOrderWaitPayment.setTag(orderResutItem);
                                waitPaymentHolder.tvOrderWaitPayment.setOnClickListener(mCKListener);
                                convertView.setTag(waitPaymentHolder);
                                commoneView(waitPaymentHolder, orderResutItem);
                                break;
                            case 2://待发货
                                convertView = inflater.inflate(R.layout.item_my_order_wait_send, null);
                                WaitSendHolder waitSendHolder = new WaitSendHolder(convertView);
                                waitSendHolder.tvOrderWaitSend.setText(R.string.order_status_2_1);
                                convertView.setTag(waitSendHolder);
                                waitSendHolder.tvBackMoney.setTag(orderResutItem);
                                waitSendHolder.tvBackMoney.setOnClickListener(mCKListener);
                                commoneView(waitSendHolder, orderResutItem);
                                break;
                            case 3://待收货
                                convertView = inflater.inflate(R.layout.item_my_order_wait_receiver, null);
                                // Awaiting-receipt rows tag and wire both the logistics and the
                                // confirm-receipt buttons.
                                WaitReceiverHolder waitReceiverHolder = new WaitReceiverHolder(convertView);
                                waitReceiverHolder.tvOrderLogistics.setTag(orderResutItem); //物流
                                waitReceiverHolder.tvOrderReceiver.setTag(orderResutItem);
                                waitReceiverHolder.tvOrderReceiver.setOnClickListener(mCKListener);
                                waitReceiverHolder.tvOrderLogistics.setOnClickListener(mCKListener);
                                convertView.setTag(waitReceiverHolder);
                                commoneView(waitReceiverHolder, orderResutItem);
                                break;
                            case 4://  4为已关闭
                                convertView = inflater.inflate(R.layout.item_my_order_close, null);
                                ColseOrdlerHolder colseOrderHolder = new ColseOrdlerHolder(convertView);
                                convertView.setTag(colseOrderHolder);
                                colseOrderHolder.tvDeleteOrder.setTag(orderResutItem);
                                colseOrderHolder.tvDeleteOrder.setOnClickListener(mCKListener);
                                commoneView(colseOrderHolder, orderResutItem);
                                break;
                            // Status 99 shares the review layout but hides the return button. The
                            // review button shows only when the order allows a review, and the
                            // share button is always wired.
                            case 5:
                            case 99:
                                convertView = inflater.inflate(R.layout.item_my_order_wait_comment, null);
                                WaitCommentHolder waitCommentHolder = new WaitCommentHolder(convertView);
                                convertView.setTag(waitCommentHolder);
                                waitCommentHolder.tvBackOrder.setTag(orderResutItem);
                                waitCommentHolder.tvBackOrder.setOnClickListener(mCKListener);
                                if (99 == orderResutItem.getOrderStatus()) {
                                    waitCommentHolder.tvBackOrder.setVisibility(View.GONE);
                                } else {
                                    waitCommentHolder.tvBackOrder.setVisibility(View.VISIBLE);
                                }

                                waitCommentHolder.tvOrderComment.setTag(orderResutItem);
                                waitCommentHolder.tvOrderComment.setOnClickListener(mCKListener);

                                if (!orderResutItem.isIsCanReview()) {
                                    waitCommentHolder.tvOrderComment.setVisibility(View.GONE);
                                } else {
                                    waitCommentHolder.tvOrderComment.setVisibility(View.VISIBLE);
                                }

                                waitCommentHolder.tvOrderRyoga.setTag(orderResutItem);
                                waitCommentHolder.tvOrderRyoga.setOnClickListener(mCKListener);
                                commoneView(waitCommentHolder, orderResutItem);
                                break;
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                                // In the all-orders tab, every status outside 1 to 5 and 99 uses
                                // the refund layout, which has no action buttons.
                                convertView = inflater.inflate(R.layout.item_my_order_drawback, null);
                                DrawBackHolder drawBackHolder = new DrawBackHolder(convertView);
                                convertView.setTag(drawBackHolder);
                                commoneView(drawBackHolder, orderResutItem);
                                break;
                            default:
                                convertView = inflater.inflate(R.layout.item_my_order_close, null);
                                ColseOrdlerHolder colseOrderHolderdefault = new ColseOrdlerHolder(convertView);
                                convertView.setTag(colseOrderHolderdefault);
                                commoneView(colseOrderHolderdefault, orderResutItem);
                                break;
                        }
                        break;
                    // Outside the all-orders tab, the tab type alone picks the layout, since there
                    // is only one view type and every row in the tab uses it.
                    case 1://待付款
                        convertView = inflater.inflate(R.layout.item_my_order_wait_payment, null);

                        waitPaymentHolder = new WaitPaymentHolder(convertView);
                        convertView.setTag(waitPaymentHolder);
                        waitPaymentHolder.tvOrderCancel.setTag(orderResutItem);
                        waitPaymentHolder.tvOrderCancel.setOnClickListener(mCKListener);
                        waitPaymentHolder.tvOrderWaitPayment.setTag(orderResutItem);
                        waitPaymentHolder.tvOrderWaitPayment.setOnClickListener(mCKListener);
                        commoneView(waitPaymentHolder, orderResutItem);
                        break;
                    case 2:// 待发货
                        convertView = inflater.inflate(R.layout.item_my_order_wait_send, null);
                        WaitSendHolder waitSendHolder = new WaitSendHolder(convertView);
                        convertView.setTag(waitSendHolder);
                        waitSendHolder.tvBackMoney.setTag(orderResutItem);
                        waitSendHolder.tvBackMoney.setOnClickListener(mCKListener);
                        waitSendHolder.tvOrderWaitSend.setText(R.string.order_status_2_1);
                        commoneView(waitSendHolder, orderResutItem);
                        break;
                    case 3:// 待收货
                        convertView = inflater.inflate(R.layout.item_my_order_wait_receiver, null);
                        WaitReceiverHolder waitReceiverHolder = new WaitReceiverHolder(convertView);
                        convertView.setTag(waitReceiverHolder);
                        waitReceiverHolder.tvOrderLogistics.setTag(orderResutItem); //物流
                        waitReceiverHolder.tvOrderReceiver.setTag(orderResutItem);
                        waitReceiverHolder.tvOrderLogistics.setOnClickListener(mCKListener);
                        waitReceiverHolder.tvOrderReceiver.setOnClickListener(mCKListener);
                        commoneView(waitReceiverHolder, orderResutItem);
                        break;
                    case 4:// 已关闭
                        convertView = inflater.inflate(R.layout.item_my_order_close, null);
                        ColseOrdlerHolder colseOrderHolder = new ColseOrdlerHolder(convertView);
                        convertView.setTag(colseOrderHolder);
                        colseOrderHolder.tvDeleteOrder.setTag(orderResutItem);
                        colseOrderHolder.tvDeleteOrder.setOnClickListener(mCKListener);
                        commoneView(colseOrderHolder, orderResutItem);
                        break;
                    case 5:
                    case 99:
                        convertView = inflater.inflate(R.layout.item_my_order_wait_comment, null);
                        WaitCommentHolder waitCommentHolder = new WaitCommentHolder(convertView);
                        convertView.setTag(waitCommentHolder);
                        waitCommentHolder.tvBackOrder.setTag(orderResutItem);
                        waitCommentHolder.tvBackOrder.setOnClickListener(mCKListener);
                        if (99 == orderResutItem.getOrderStatus()) {
                            waitCommentHolder.tvBackOrder.setVisibility(View.GONE);
                        } else {
                            waitCommentHolder.tvBackOrder.setVisibility(View.VISIBLE);
                        }

                        waitCommentHolder.tvOrderComment.setTag(orderResutItem);
                        waitCommentHolder.tvOrderComment.setOnClickListener(mCKListener);

                        if (!orderResutItem.isIsCanReview()) {
                            waitCommentHolder.tvOrderComment.setVisibility(View.GONE);
                        } else {
                            waitCommentHolder.tvOrderComment.setVisibility(View.VISIBLE);
                        }

                        waitCommentHolder.tvOrderRyoga.setTag(orderResutItem);
                        waitCommentHolder.tvOrderRyoga.setOnClickListener(mCKListener);
                        commoneView(waitCommentHolder, orderResutItem);
                        break;

                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        // After-sales rows show the request time. serviceViewHandler runs after
                        // commoneView, so its status text replaces the text commoneView wrote.
                        convertView = inflater.inflate(R.layout.item_my_order_service, null);
                        ServiceHolder serviceHolder = new ServiceHolder(convertView);
                        convertView.setTag(serviceHolder);
                        serviceHolder.tvOrderApplyTime.setText(orderResutItem.getApplyForTime());  //申请售后时间
                        commoneView(serviceHolder, orderResutItem);
                        serviceViewHandler(serviceHolder, orderResutItem);
                        break;
                    default:
                        // An unknown tab type gets the closed layout without a delete listener.
                        convertView = inflater.inflate(R.layout.item_my_order_close, null);
                        ColseOrdlerHolder colseOrderHolder1 = new ColseOrdlerHolder(convertView);
                        convertView.setTag(colseOrderHolder1);
                        commoneView(colseOrderHolder1, orderResutItem);
                        break;
                }
            } else {
                // On reuse, tags and listeners are set again because the view last showed another
                // order; without this, a tap would act on that earlier order.
                switch (itemType) {
                    case 0: // 全部
                        switch (type) {
                            case 1:// 待付款
                                WaitPaymentHolder waitPaymentHolder1 = (WaitPaymentHolder) convertView.getTag();

                                waitPaymentHolder1.tvOrderCancel.setTag(orderResutItem);
                                waitPaymentHolder1.tvOrderCancel.setOnClickListener(mCKListener);
                                waitPaymentHolder1.tvOrderWaitPayment.setTag(orderResutItem);
                                waitPaymentHolder1.tvOrderWaitPayment.setOnClickListener(mCKListener);
                                commoneView(waitPaymentHolder1, orderResutItem);
                                break;
                            case 2://待发货
                                WaitSendHolder waitSendHolder = (WaitSendHolder) convertView.getTag();
                                waitSendHolder.tvOrderWaitSend.setText(R.string.order_status_2_1);
                                waitSendHolder.tvBackMoney.setTag(orderResutItem);
                                waitSendHolder.tvBackMoney.setOnClickListener(mCKListener);
                                commoneView(waitSendHolder, orderResutItem);
                                break;
                            case 3://待收货
                                WaitReceiverHolder waitReceiverHolder = (WaitReceiverHolder) convertView.getTag();
                                waitReceiverHolder.tvOrderLogistics.setTag(orderResutItem); //物流
                                waitReceiverHolder.tvOrderReceiver.setTag(orderResutItem);
                                waitReceiverHolder.tvOrderLogistics.setOnClickListener(mCKListener);
                                waitReceiverHolder.tvOrderReceiver.setOnClickListener(mCKListener);
                                commoneView(waitReceiverHolder, orderResutItem);
                                break;
                            case 4://已关闭
                                ColseOrdlerHolder colseOrderHolder = (ColseOrdlerHolder) convertView.getTag();
                                colseOrderHolder.tvDeleteOrder.setTag(orderResutItem);
                                colseOrderHolder.tvDeleteOrder.setOnClickListener(mCKListener);
                                commoneView(colseOrderHolder, orderResutItem);
                                break;
                            case 5:
                            case 99:
                                WaitCommentHolder waitCommentHolder = (WaitCommentHolder) convertView.getTag();

                                waitCommentHolder.tvBackOrder.setTag(orderResutItem);
                                waitCommentHolder.tvBackOrder.setOnClickListener(mCKListener);
                                // Both visibilities are set every time, because a reused view
                                // keeps whatever visibility the previous order left.
                                if (99 == orderResutItem.getOrderStatus()) {
                                    waitCommentHolder.tvBackOrder.setVisibility(View.GONE);
                                } else {
                                    waitCommentHolder.tvBackOrder.setVisibility(View.VISIBLE);
                                }
                                waitCommentHolder.tvOrderComment.setTag(orderResutItem);
                                waitCommentHolder.tvOrderComment.setOnClickListener(mCKListener);

                                if (!orderResutItem.isIsCanReview()) {
                                    waitCommentHolder.tvOrderComment.setVisibility(View.GONE);
                                } else {
                                    waitCommentHolder.tvOrderComment.setVisibility(View.VISIBLE);
                                }

                                waitCommentHolder.tvOrderRyoga.setTag(orderResutItem);
                                waitCommentHolder.tvOrderRyoga.setOnClickListener(mCKListener);
                                commoneView(waitCommentHolder, orderResutItem);
                                break;
                            case 6:
                                // A recycled refund row only needs the shared fields refreshed.
                                DrawBackHolder drawBackHolder = (DrawBackHolder) convertView.getTag();
                                convertView.setTag(drawBackHolder);
                                commoneView(drawBackHolder, orderResutItem);
                                break;
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            default:
                                ColseOrdlerHolder colseOrderHolder1 = (ColseOrdlerHolder) convertView.getTag();
                                commoneView(waitPaymentHolder, orderResutItem);
                                break;
                        }
                        break;
                    case 1://待付款
                        // In single-status tabs the same holder classes are reused, and buttons
                        // are re-tagged exactly as in the all-orders tab.
                        waitPaymentHolder = (WaitPaymentHolder) convertView.getTag();

                        waitPaymentHolder.tvOrderCancel.setTag(orderResutItem);
                        waitPaymentHolder.tvOrderCancel.setOnClickListener(mCKListener);
                        waitPaymentHolder.tvOrderWaitPayment.setTag(orderResutItem);
                        waitPaymentHolder.tvOrderWaitPayment.setOnClickListener(mCKListener);
                        commoneView(waitPaymentHolder, orderResutItem);
                        break;
                    case 2://待发货
                        WaitSendHolder waitSendHolder = (WaitSendHolder) convertView.getTag();
                        waitSendHolder.tvOrderWaitSend.setText(R.string.order_status_2_1);
                        waitSendHolder.tvBackMoney.setTag(orderResutItem);
                        waitSendHolder.tvBackMoney.setOnClickListener(mCKListener);
                        commoneView(waitSendHolder, orderResutItem);
                        break;
                    case 3://待收货
                        WaitReceiverHolder waitReceiverHolder = (WaitReceiverHolder) convertView.getTag();
                        waitReceiverHolder.tvOrderLogistics.setTag(orderResutItem); //物流
                        waitReceiverHolder.tvOrderReceiver.setTag(orderResutItem);
                        waitReceiverHolder.tvOrderLogistics.setOnClickListener(mCKListener);
                        waitReceiverHolder.tvOrderReceiver.setOnClickListener(mCKListener);
                        commoneView(waitReceiverHolder, orderResutItem);
                        break;
                    case 4://已关闭
                        ColseOrdlerHolder colseOrderHolder = (ColseOrdlerHolder) convertView.getTag();
                        colseOrderHolder.tvDeleteOrder.setTag(orderResutItem);
                        colseOrderHolder.tvDeleteOrder.setOnClickListener(mCKListener);
                        commoneView(colseOrderHolder, orderResutItem);
                        break;
                    case 5:
                    case 99:
                        WaitCommentHolder waitCommentHolder = (WaitCommentHolder) convertView.getTag();

                        waitCommentHolder.tvBackOrder.setTag(orderResutItem);
                        waitCommentHolder.tvBackOrder.setOnClickListener(mCKListener);
                        if (99 == orderResutItem.getOrderStatus()) {
                            waitCommentHolder.tvBackOrder.setVisibility(View.GONE);
                        } else {
                            waitCommentHolder.tvBackOrder.setVisibility(View.VISIBLE);
                        }
                        waitCommentHolder.tvOrderComment.setTag(orderResutItem);
                        waitCommentHolder.tvOrderComment.setOnClickListener(mCKListener);

                        if (!orderResutItem.isIsCanReview()) {
                            waitCommentHolder.tvOrderComment.setVisibility(View.GONE);
                        } else {
                            waitCommentHolder.tvOrderComment.setVisibility(View.VISIBLE);
                        }

                        waitCommentHolder.tvOrderRyoga.setTag(orderResutItem);
                        waitCommentHolder.tvOrderRyoga.setOnClickListener(mCKListener);
                        commoneView(waitCommentHolder, orderResutItem);
                        break;

                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        // After-sales rows rebuild both the request time and the bracketed status
                        // on reuse, since both depend on the order.
                        ServiceHolder serviceHolder = (ServiceHolder) convertView.getTag();
                        convertView.setTag(serviceHolder);
                        serviceHolder.tvOrderApplyTime.setText(orderResutItem.getApplyForTime());  //申请售后时间
                        commoneView(serviceHolder, orderResutItem);
                        serviceViewHandler(serviceHolder, orderResutItem);
                        break;
                    default:
                        ColseOrdlerHolder colseOrderHolder1 = (ColseOrdlerHolder) convertView.getTag();
                        commoneView(colseOrderHolder1, orderResutItem);
                        break;
                }
            }
            return convertView;
        }

        /**
         * Fills the fields that every layout shares. The product text, image, count, tax and price
         * come from the first line item and are set only when the order has items. The cost line
         * uses the order's quantity, total and freight.
         */
        void commoneView(BaseHolder holder, MyOrderResutItem item) {
            holder.tvOrderNum.setText(getString(R.string.order_item_order_num) + item.getOrderId());
            holder.tvOrderTime.setText(getString(R.string.order_item_order_time) + item.getOrderDate());

            if (item.getItems() != null && item.getItems().size() > 0) {
                holder.tvProductInfo.setText(item.getItems().get(0).getDescription());
                // The image loads asynchronously, and default_icon_big stands in until the
                // thumbnail arrives.
                ImgUtils.setImageIconAnsyCachePre(item.getItems().get(0).getThumbnailsUrl(), holder.ivProductPic, R.drawable.default_icon_big);
            }
            // The cost line is rebuilt for each bind, so each row gets its own span objects.
            holder.tvProductCost.setText(buildSpanForCost(item.getBuyQuantity(), item.getTotal(), item.getFreight()));  //6件￥750(含运费￥25)
            if (item.getItems() != null && item.getItems().size() > 0) {
                holder.tvProductCount.setText(getString(R.string.order_item_order_count_1) + item.getItems().get(0).getQuantity());

                holder.tvProductTax.setText(getString(R.string.order_item_order_tax) +
                        CommUtil.percent(item.getItems().get(0).getTaxRate()) + "%");

                String priceString = "\uffe5" + item.getItems().get(0).getAdjustedPrice();
                if (TextUtils.isEmpty(item.getItems().get(0).getAdjustedPrice())) {
                    priceString = "\uffe5" + item.getItems().get(0).getPrice();
                }


                holder.tvProductPrice.setText(priceString);  // ￥125
            }
            // Each known status picks its own text, and any other status reuses the text for
            // status 4.
            switch (item.getOrderStatus()) {
                case 1:
                    holder.tvProductStatus.setText(R.string.order_status_1);
                    break;
                case 2:
                    holder.tvProductStatus.setText(R.string.order_status_2);
                    break;

                case 3:
                    holder.tvProductStatus.setText(R.string.order_status_3);
                    break;
                case 4:
                    holder.tvProductStatus.setText(R.string.order_status_4);
                    break;
                case 5:
                    holder.tvProductStatus.setText(R.string.order_status_5);
                    break;
                case 6:
                    holder.tvProductStatus.setText(R.string.order_status_6);
                    break;
                case 7:
                    holder.tvProductStatus.setText(R.string.order_status_7);
                    break;
                case 8:
                    holder.tvProductStatus.setText(R.string.order_status_8);
                    break;
                case 9:
                    holder.tvProductStatus.setText(R.string.order_status_9);
                    break;
                case 10:
                    holder.tvProductStatus.setText(R.string.order_status_10);
                    break;
                case 99:
                    holder.tvProductStatus.setText(R.string.order_status_99);
                    break;

                default:
                    holder.tvProductStatus.setText(R.string.order_status_4);
                    break;

            }

        }

        /**
         * Builds the after-sales status text. Statuses 6 and 7 get a label plus the handle status
         * in brackets, and an unknown handle status leaves the brackets empty. Statuses 9 and 10
         * get a fixed text. Status 8, or any other status, keeps the text commoneView set.
         */
        void serviceViewHandler(ServiceHolder serviceHolder, MyOrderResutItem orderResutItem) {

            String status = "";

            switch (orderResutItem.getHandleStatus()) {

                case SERVICE_WAIT_HANDLE:
                    status = getString(R.string.order_wait_handle);
                    break;
                case SERVICE_ACCEPT_CHECK:
                    status = getString(R.string.order_accept_check);
                    break;
                case SERVICE_ALREADY_HANDLE:
                    status = getString(R.string.order_already_handle);
                    break;
                case SERVICE_REFUSE:
                    status = getString(R.string.order_refused);
                    break;
                default:
                    break;
            }

            switch (orderResutItem.getOrderStatus()) {
                case 6:
                    serviceHolder.tvProductStatus.setText(getString(R.string.order_item_back_money) + "(" + status + ")");
                    break;
                case 7:
                    serviceHolder.tvProductStatus.setText(getString(R.string.order_refund_product) + "(" + status + ")");
                    break;

                case 9://退款成功
                    serviceHolder.tvProductStatus.setText(getString(R.string.order_already_back_money));
                    break;
                case 10://退货成功
                    serviceHolder.tvProductStatus.setText(getString(R.string.order_already_back_product));
                    break;
                default:
                    break;
            }

        }


        /**
         * Looks up the views that every order layout shares. A layout missing one of these ids
         * leaves that field null, and binding it then fails.
         */
        class BaseHolder {
            TextView tvOrderNum; //订单编号
            TextView tvOrderTime; //时间
            TextView tvProductInfo; //商品信息
            TextView tvProductPrice; //商品价格
            TextView tvProductCount; //产品数量
            TextView tvProductTax; //产品税率
            TextView tvProductCost; // 商品花费包含运费
            TextView tvProductStatus; //产品状态
            ImageView ivProductPic; //产品图片

            public BaseHolder(View v) {
                this.tvOrderNum = (TextView) v.findViewById(R.id.tvOrderNum);
                this.tvOrderTime = (TextView) v.findViewById(R.id.tvOrderTime);
                this.tvProductInfo = (TextView) v.findViewById(R.id.tvProductInfo);
                this.tvProductPrice = (TextView) v.findViewById(R.id.tvProductPrice);
                this.tvProductCount = (TextView) v.findViewById(R.id.tvProductCount);
                this.tvProductTax = (TextView) v.findViewById(R.id.tvProductTax);
                this.tvProductCost = (TextView) v.findViewById(R.id.tvProductCost);
                this.tvProductStatus = (TextView) v.findViewById(R.id.tvProductStatus);
                this.ivProductPic = (ImageView) v.findViewById(R.id.ivProductPic);
            }
        }


        /**
         * Declares its own tvProductStatus, which hides the base field. Both are looked up by the
         * same id, so they refer to the same view, and either name writes the same text.
         */
        class ServiceHolder extends BaseHolder {
            TextView tvOrderApplyTime;
            TextView tvProductStatus;

            public ServiceHolder(View v) {
                super(v);
                this.tvOrderApplyTime = (TextView) v.findViewById(R.id.tvOrderApplyTime);
                this.tvProductStatus = (TextView) v.findViewById(R.id.tvProductStatus);
            }
        }

        /**
         * Review-layout holder. Each of its three buttons is tagged per order in getView and
         * dispatched by id in mCKListener.
         */
        class WaitCommentHolder extends BaseHolder {
            TextView tvOrderComment;
            TextView tvOrderRyoga; //晒单
            TextView tvBackOrder;  //申请退货

            public WaitCommentHolder(View v) {
                super(v);
                this.tvOrderComment = (TextView) v.findViewById(R.id.tvOrderComment);
                this.tvOrderRyoga = (TextView) v.findViewById(R.id.tvOrderRyoga);
                this.tvBackOrder = (TextView) v.findViewById(R.id.tvBackOrder);
            }
        }

        /**
         * Awaiting-shipment holder. getView sets the status label text each time and wires the
         * refund button.
         */
        class WaitSendHolder extends BaseHolder {
            TextView tvOrderWaitSend; //等待发货
            TextView tvBackMoney; // 申请退款

            public WaitSendHolder(View v) {
                super(v);
                this.tvOrderWaitSend = (TextView) v.findViewById(R.id.tvOrderWaitSend);
                this.tvBackMoney = (TextView) v.findViewById(R.id.tvBackMoney);
            }
        }

        /**
         * The refund layout needs only the shared views, so the holder adds no fields.
         */
        class DrawBackHolder extends BaseHolder {

            public DrawBackHolder(View v) {
                super(v);
            }
        }

        /**
         * Closed-order holder. Only the status-4 rows wire its delete button; the default rows
         * reuse the layout without a listener.
         */
        class ColseOrdlerHolder extends BaseHolder {
            TextView tvDeleteOrder; // 删除

            public ColseOrdlerHolder(View v) {
                super(v);
                this.tvDeleteOrder = (TextView) v.findViewById(R.id.tvDeleteOrder);
            }
        }

        /**
         * Awaiting-receipt holder, with the confirm-receipt and logistics buttons.
         */
        class WaitReceiverHolder extends BaseHolder {
            TextView tvOrderReceiver; // 确认收货
            TextView tvOrderLogistics; // 查看物流

            public WaitReceiverHolder(View v) {
                super(v);
                this.tvOrderReceiver = (TextView) v.findViewById(R.id.tvOrderReceiver);
                this.tvOrderLogistics = (TextView) v.findViewById(R.id.tvOrderLogistics);
            }
        }

        /**
         * Awaiting-payment holder, with the pay and cancel buttons.
         */
        class WaitPaymentHolder extends BaseHolder {
            TextView tvOrderWaitPayment; // 现在支付
            TextView tvOrderCancel; //取消订单

            public WaitPaymentHolder(View v) {
                super(v);

                this.tvOrderWaitPayment = (TextView) v.findViewById(R.id.tvOrderWaitPayment);
                this.tvOrderCancel = (TextView) v.findViewById(R.id.tvOrderCancel);
            }
        }


    }

    /**
     * 空数据重试与去首页按钮的点击
     */
    private View.OnClickListener mCKListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Fragment-level listener used for the empty-data image. A tap resets to page 1 and
            // requests the list again.
            NBSEventTrace.onClickEvent(v);
            switch (v.getId()) {
                case R.id.ivEmptyData:
                    pageIndex = 1;
                    doBusiness();
                    break;
                case R.id.btnGoMain: //去首页
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void receiveMessage(String msg) {
        super.receiveMessage(msg);
        // Any bus message reloads the first page, but only in the all-orders tab and only once the
        // tab is known.
        if (orderItem != null && orderItem.getType() == 0) {
            pageIndex = 1;
            doBusiness();
        }


    }


    private int totalNumOfRecords;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case MSG_REFRESH_COMPLETE:
                    netWorkCompleted(totalNumOfRecords);
                    break;
                case MSG_REFRESH_LIST:
                    // Stops the pull animation, then waits 200 ms more before running
                    // netWorkCompleted. A load therefore finishes about 1.2 s after its response:
                    // 1000 ms from setRefreshCompleted plus these 200 ms.
                    loading_data.onRefreshComplete();

                    mHandler.sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE, 200);
                    break;
                case MSG_CODE_SHOUHOU_SUCCESS:
                    // Tells bus listeners that curitem's order moved to status 5, the value
                    // getItemViewType maps to the review layout. It then opens the trade-complete
                    // page for that order.
                    BusProvider.getInstance().post(new
                            OrderChangeEvent(OrderChangeEvent.OrderChangeType.Normal, curitem.getOrderId(), 5));
                    CommUtil.showToast(getActivity(), R.string.order_item_order_receipt_suceess);
                    intoTradeCompletePage(curitem);
                    break;
                case MSG_CODE_CANCEL_ORDER:
                    CommUtil.showToast(getActivity(), R.string.order_cancel_sucess);
                    // Posts the same event with status 4, which the list shows with the closed
                    // layout.
                    BusProvider.getInstance().post(new
                            OrderChangeEvent(OrderChangeEvent.OrderChangeType.Normal, curitem.getOrderId(), 4));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * On the first page, the list's stack-from-bottom mode is switched on and then off, so it
     * always ends in the normal top-down mode. The adapter is then notified, the refresh indicator
     * ended again, and the footer chosen from total.
     */
    private void netWorkCompleted(int total) {
        if (pageIndex == 1) {
            if (!lv_data.isStackFromBottom()) {
                lv_data.setStackFromBottom(true);
            }
            lv_data.setStackFromBottom(false);
        }
        adapter.notifyDataSetChanged();
        loading_data.onRefreshComplete();
        addFootView(total);
    }

    private void setRefreshCompleted() {
        // Called for every response outcome. It schedules the delayed end of the load, closes the
        // request dialog and updates the empty view at once from the rows now held.
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, 1000);
        mHttpRequestWithDlg.dismissDlg();
        viewHandler();
    }


    /**
     * 刷新
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always restarts at page 1, so the next successful response replaces the rows
        // instead of appending.
        pageIndex = 1;
        doBusiness();

    }


    /**
     * 主动拉动下刷新
     */
    public void toRefresh() {
        // Puts loading_data into its refreshing state from code rather than from a user's pull.
        loading_data.setRefreshing();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {

            case R.id.btnGoMain: //去首页
                // Posts GoShopingEvent on the bus before closing the host activity with RESULT_OK,
                // so bus listeners are told before the activity finishes.
                BusProvider.getInstance().post(new GoShopingEvent());
                getActivity().setResult(Activity.RESULT_OK);
                CommUtil.finishActivity(getActivity());
                break;

            default:
                break;
        }

    }
}
