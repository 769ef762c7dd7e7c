/*
 * Shows one tab's list of discount coupons, fetched from the server each time show() runs.
 * findView() binds the list and the empty-state views and turns off pull-to-refresh. show()
 * creates the dialog-backed HTTP helper, starts the request, then builds a row adapter whose
 * layout and status text depend on getType(). doBussines() obtains an access token, sends userId,
 * accessToken and useType, and then either fills the adapter or shows the empty view. Subclasses
 * supply the type and the fragment layout.
 */
package com.velvatro.tempusmall.discount;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.base.fragment.BaseTabFragment;
import com.velvatro.tempusmall.controller.AccessTokenControl;
import com.velvatro.tempusmall.model.DiscountCouponInfo;
import com.velvatro.tempusmall.model.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.httputil.HttpRequestWithDlg;
import com.zennolio.tool.model.AccessToken;
import com.zennolio.tool.model.ICheckApi;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.QuickAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * @description BaseCouponFragment
 */
public abstract class BaseCouponFragment extends BaseTabFragment {

    private static final String TAG = "BaseCouponFragment";

    /**
     * List inside the pull-to-refresh view; it carries the adapter and the row click listener.
     */
    protected ListView lv_data;

    /**
     * Holds the last parsed response and is replaced on each successful request.
     */
    private DiscountCouponInfo discountCouponInfo;

    /**
     * Built in show(); its rows are replaced from the response through addAllRefreash.
     */
    protected QuickAdapter<DiscountCouponInfo.ItemInfo> adapter;

    /**
     * Empty-state container. It is shown for an empty result and for every error callback, and
     * hidden only when results arrive.
     */
    private View rlytEmpty;


    //未使用优惠卷
    public static final int UNUSE_COUPON = 0;

    //已使用优惠卷
    public static final int UNUSED_COUPON = 1;

    //已过优惠卷
    public static final int OVERDUE_COUPON = 2;

    protected TextView tv_go_discount_coupon;

    private TextView tvEmpty2;

    @Override
    public void findView() {
        super.findView();
        // Of the empty-state children only tvEmpty2 stays visible, with the no-coupon text at
        // 16sp.
        rlytEmpty = findViewById(R.id.rlytEmpty);
        findViewById(R.id.btnGoMain).setVisibility(View.GONE);
        findViewById(R.id.ivEmptyData).setVisibility(View.GONE);
        findViewById(R.id.tvEmpty1).setVisibility(View.GONE);
        tvEmpty2 = (TextView)findViewById(R.id.tvEmpty2);
        tvEmpty2.setText(R.string.discount_coupon_not_data);
        tvEmpty2.setTextSize(16);
        loading_data = (PullToRefreshListView) findViewById(R.id.loading_data);
        lv_data = loading_data.getRefreshableView();
        tv_go_discount_coupon = (TextView) findViewById(R.id.tv_go_discount_coupon);
        // Pull-to-refresh is disabled, so the list is loaded only by the request made in show().
        loading_data.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private PullToRefreshListView loading_data;

    @Override
    public void show() {
        super.show();
        // The helper must exist before doBussines() runs, because the token callback sends the
        // request through it.
        mHttpRequestWithDlg = new HttpRequestWithDlg(getActivity());
        doBussines();
        // Type 1 gets its own row layout; types 2 and 3 share the used layout.
        int layoutid=0;
        if (getType() == 1) {
            layoutid = R.layout.item_discount_coupon_unuse;
        } else if (getType() == 2) {
            layoutid = R.layout.item_discount_coupon_used;
        }else{
            layoutid = R.layout.item_discount_coupon_used;
        }

        // One buffer is shared by all rows and cleared before each of the two texts is built, so
        // no earlier text carries over.
        final StringBuffer temp = new StringBuffer();
        adapter = new QuickAdapter<DiscountCouponInfo.ItemInfo>(getActivity(), layoutid) {
            @Override
            protected void convert(BaseAdapterHelper helper, DiscountCouponInfo.ItemInfo item, int position) {
                temp.delete(0, temp.length());
                // First line: the name, then the threshold and the reduction, each formatted by
                // CommUtil.doublebigDecimal. For example, name A, amount 100 and discount 10 give
                // A( + full text + formatted 100 + reduce text + formatted 10 + the closing
                // bracket.
                temp.append(item.getName()).append("(").append(getString(R.string.discount_coupon_full)).append(CommUtil.doublebigDecimal(item.getAmount())).append(getString(R.string.discount_coupon_reduce)).append(CommUtil.doublebigDecimal(item.getDiscountValue())).append("）");

                helper.setText(R.id.tv_discount_coupon, temp.toString());
                temp.delete(0, temp.length());

                // Second line: the valid text, the start time, the to text and the closing time,
                // as the item returns them.
                temp.append(getString(R.string.discount_coupon_valid)).append(item.getStartTime())
                        .append(getString(R.string.discount_coupon_to)).append(item.getClosingTime());
                helper.setText(R.id.tv_discount_coupon_use_life, temp.toString());
                // Status text by type: 3 gives the overdue text, 1 the use-now text, and anything
                // else the used text.
                if (getType() == 3) {
                    helper.setText(R.id.tvCouponStatus, getString(R.string.discount_coupon_overdue));
                } else if (getType() == 1) {
                    helper.setText(R.id.tvCouponStatus, getString(R.string.discount_coupon_right_now_use));
                } else {

                    helper.setText(R.id.tvCouponStatus, getString(R.string.tab_coupon_used));
                }
            }
        };
        lv_data.setAdapter(adapter);
    }

    protected abstract int getType();

    @Override
    public void setListener() {
        super.setListener();
        lv_data.setOnItemClickListener(mICKListener);
    }

    private AdapterView.OnItemClickListener mICKListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the unused tab reacts to clicks: any row sets RESULT_OK on the host activity
            // and finishes it, with no item data attached.
            if (getType() == 1) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    };

    protected HttpRequestWithDlg mHttpRequestWithDlg = null;
    /**
     * The request runs only once AccessTokenControl hands a token to checkApi; the response
     * listener below handles the outcome.
     */
    protected void doBussines() {
        final UserInfo userInfo = MyApplication.sUserInfo;
        new AccessTokenControl(this.getActivity(), new ICheckApi() {
            @Override
            public void checkApi(AccessToken accessToken) {
                Map<String, Object> map = new HashMap<String, Object>();
                // Without a logged-in user the request still goes out, with an empty userId.
                if(userInfo != null) {
                    map.put("userId", userInfo.getAuthenUserId());
                } else {
                    map.put("userId", "");
                    CommUtil.logV(TAG, "Not logged in");
                }
                map.put("accessToken", accessToken.getAccessToken());
                // useType is the subclass's type: 1, 2 or 3.
                map.put("useType", getType());

                mHttpRequestWithDlg.getHttpRequest(CustomURL.MEMBER_MYCOUPONS,
                        map, new HttpRequest.ResponseListener() {
                            @Override
                            public void serviceError(int paramInt) {
                                // Each failure path (service, response, parse and network error)
                                // only shows the empty view, and the list keeps whatever rows it
                                // had.
                                rlytEmpty.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void responseSuccessed(String paramString) {
                                CommUtil.logD(TAG, paramString);
                                // The body is parsed into DiscountCouponInfo; a null or empty
                                // result list shows the empty view and leaves the adapter
                                // untouched.
                                discountCouponInfo = (DiscountCouponInfo) JSONUtils.getObject(paramString, DiscountCouponInfo.class);
                                if(discountCouponInfo.getResults() != null && discountCouponInfo.getResults().size() > 0) {
                                    rlytEmpty.setVisibility(View.GONE);
                                    adapter.addAllRefreash(discountCouponInfo.getResults());
                                } else {
                                    rlytEmpty.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void responseError(int paramInt) {
                                rlytEmpty.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void resolveDataError(Exception paramException) {
                                rlytEmpty.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void noNetWorkError() {
                                rlytEmpty.setVisibility(View.VISIBLE);
                            }
                        });
            }
        });

    }
}
