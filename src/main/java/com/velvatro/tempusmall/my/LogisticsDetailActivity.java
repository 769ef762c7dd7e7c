/*
 * Shows shipping details for the order passed in the "order_item" extra. The details are the
 * order's products, a header with the logistics company and tracking number, and a tracking
 * timeline with the first entry highlighted. A grid of suggested products is filled separately:
 * 200 ms after init, LogisticsDetailController requests them, stores the result in its public
 * suggestProductResults field and sends MSG_CODE_GET_SUGGEST to mHandler, which copies the results
 * into the grid. Without an order extra the product list and tracking request are skipped, but
 * suggestions still load.
 */
package com.velvatro.tempusmall.my;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.controller.AccessTokenControl;
import com.velvatro.tempusmall.model.LogisticsDetailInfo;
import com.velvatro.tempusmall.model.MyOrderResutItem;
import com.velvatro.tempusmall.model.ProductItem;
import com.velvatro.tempusmall.model.UserInfo;
import com.velvatro.tempusmall.product.SuggestProductAdapter;
import com.velvatro.tempusmall.views.FullDisplayGridView;
import com.velvatro.tempusmall.views.FullDisplayListView;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.model.AccessToken;
import com.zennolio.tool.model.ICheckApi;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.ImgUtils;
import com.zennolio.tool.util.PageHead;
import com.zennolio.tool.util.QuickAdapter;

import java.util.HashMap;
import java.util.Map;

public class LogisticsDetailActivity extends BaseActivity{

    private static final String TAG = "LogisticsDetailActivity";

    /**
     * Sent by the controller only after it has stored suggestProductResults, which the handler
     * then reads.
     */
    public static final int MSG_CODE_GET_SUGGEST = 1;

    private ListView lvLogistics;
    private TextView tvLogisticsDetail;

    private MyOrderResutItem myOrderResutItem;
    private QuickAdapter<LogisticsDetailInfo.TrackingItem> adapter;

    private FullDisplayListView lvProduct;
    private FullDisplayGridView fdgvSuggest;

    private LogisticsDetailController mController;

    private LogisticsDetailInfo logisticsDetailInfo;

    private SuggestProductAdapter mSuggestProductAdapter;

    /**
     * A Handler built without a Looper binds to the creating thread's Looper; activities are
     * created on the main thread, so handleMessage and the delayed runnable both run there and may
     * update views.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_CODE_GET_SUGGEST:
                    // The llSuggest section is made visible only when the total is above zero.
                    // clear() before addAll replaces the grid's contents instead of appending to
                    // them.
                    if(mController.suggestProductResults.getTotalNumOfRecords()>0) {
                        getViewInstance(R.id.llSuggest).setVisibility(View.VISIBLE);
                        mSuggestProductAdapter.clear();
                        mSuggestProductAdapter.addAll(mController.suggestProductResults.getResults());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logistics_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void getExtra() {
        myOrderResutItem = (MyOrderResutItem) getIntent().getSerializableExtra("order_item");
    }

    @Override
    public void findView() {
        lvLogistics = (ListView)findViewById(R.id.lvLogistics);
        tvLogisticsDetail = (TextView)findViewById(R.id.tvLogisticsDetail);
        lvProduct = (FullDisplayListView)findViewById(R.id.lvProduct);
        fdgvSuggest = (FullDisplayGridView)getViewInstance(R.id.fdgvSuggest);
    }

    @Override
    public void init() {

        // The constructor takes the request object from this activity, so the controller must
        // exist before the delayed requestSuggestProduct call.
        mController = new LogisticsDetailController(this,mHandler);
        doBusiness();
        initAdapter();
        if (myOrderResutItem != null) {
            // Rows come from the order's own items; no request is needed for this list.
            QuickAdapter<ProductItem> adapterProductItem = new QuickAdapter<ProductItem>(this, R.layout.item_logistics_product,
                    myOrderResutItem.getItems()) {
                @Override
                protected void convert(BaseAdapterHelper helper, ProductItem item,int postion) {
                    helper.getView(R.id.tvProductCount).setVisibility(View.GONE);
                    helper.setText(R.id.tvProductInfo,item.getDescription());
                    ImgUtils.setImageIconAnsyCachePre(item.getThumbnailsUrl(), (ImageView) helper.getView(R.id.ivProductPic),R.drawable.default_icon_big);
                    // The price line is built as the label, then "￥", then the formatted price.
                    String strPrice=LogisticsDetailActivity.this.getString(R.string.order_item_order_price) + "￥" + CommUtil.doublebigDecimal(item.getPrice());
                    SpannableString sp2 = new SpannableString(strPrice);
                    sp2.setSpan(new ForegroundColorSpan(Color.parseColor("#342B2C")), 0, 3, android.text.Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//设置字符前三个字的颜色
                    helper.setText(R.id.tvProductPrice,sp2);
                    // The tax line is built as the label, then CommUtil.percent of the tax rate,
                    // then "%".
                    helper.setText(R.id.tvProductTax,LogisticsDetailActivity.this.getString(R.string.order_item_order_tax)+CommUtil.percent(item.getTaxRate())+"%");
                }
            };
            lvProduct.setAdapter(adapterProductItem);
        }

        adapter = new QuickAdapter<LogisticsDetailInfo.TrackingItem>(this, R.layout.item_order_wu_liu) {
            @Override
            protected void convert(BaseAdapterHelper helper, LogisticsDetailInfo.TrackingItem item, int position) {
                ImageView ivLogisticsTracking = (ImageView) helper.getView(R.id.ivLogisticsTracking);
                TextView tvTrackingAddress = (TextView) helper.getView(R.id.tvTrackingAddress);
                TextView tvTrackingTime = (TextView) helper.getView(R.id.tvTrackingTime);
                View line1 = helper.getView(R.id.line_1);

                // Position 0 is the top of the timeline: red text, the state1 icon and line_1
                // hidden. Every other row is gray with the state2 icon and line_1 shown. Both
                // branches set all three properties, so a reused row view never keeps the other
                // branch's look.
                if (position == 0) {
                    tvTrackingAddress.setTextColor(getResources().getColor(R.color.text_red));
                    line1.setVisibility(View.INVISIBLE);
                    ivLogisticsTracking.setImageResource(R.drawable.logistics_state1);
                } else {
                    line1.setVisibility(View.VISIBLE);
                    ivLogisticsTracking.setImageResource(R.drawable.logistics_state2);
                    tvTrackingAddress.setTextColor(getResources().getColor(R.color.text_normal_gray));
                }
                tvTrackingAddress.setText(item.getContent());
                tvTrackingTime.setText(item.getTime());
            }
        };

        lvLogistics.setAdapter(adapter);

        mPageHead = getPageHead(this, new PageHead.OnPageHeadClickListener() {
            @Override
            public void onRightClick() {

            }


        });
        mPageHead.setTitleText(getString(R.string.order_logistics_title));
        // The suggestion request runs on mHandler's thread 200 ms after init, separately from the
        // tracking request.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mController.requestSuggestProduct();
            }
        },200);
    }

    private void initAdapter(){
        mSuggestProductAdapter = new SuggestProductAdapter(this, false);
        fdgvSuggest.setAdapter(mSuggestProductAdapter);
    }

    @Override
    public void setListener() {

    }

    @Override
    public Map<String, Object> getRequestMap(TypeNum typeNum) {
        // Returns null because both requests in this screen build their own parameter maps.
        return null;
    }

    /**
     * Does nothing without an order. Otherwise it first obtains an access token through
     * AccessTokenControl, and only in that callback builds the query from userId and orderId and
     * sends it with a dialog. On success it fills the header and the timeline. Every failure
     * callback only dismisses the dialog, leaving the header and timeline empty.
     */
    void doBusiness(){
        if(myOrderResutItem!=null){
            // Captured as a final local so the anonymous ICheckApi can read it; a missing user is
            // sent as an empty userId.
            final UserInfo userInfo= MyApplication.sUserInfo;
            new AccessTokenControl(this, new ICheckApi() {
                @Override
                public void checkApi(AccessToken accessToken) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    if (userInfo != null) {
                        params.put("userId", userInfo.getAuthenUserId());
                    }else{
                        params.put("userId", "");
                        CommUtil.logV(TAG,"Not logged in");
                    }
                    params.put("orderId", myOrderResutItem.getOrderId());
                    // Assigned here, inside the token callback, and the listener below dismisses
                    // the dialog of this same object.
                    mHttpRequestWithDlg=getHttpRequest("");
                    mHttpRequestWithDlg.getHttpRequest(CustomURL.MEMBER_LOGISTICS_DETAIL, params, new HttpRequest.ResponseListener() {
                        @Override
                        public void serviceError(int code) {
                            mHttpRequestWithDlg.dismissDlg();
                        }

                        @Override
                        public void responseSuccessed(String result) {
                            mHttpRequestWithDlg.dismissDlg();
                            LogisticsDetailInfo logisticsDetailInfo = (LogisticsDetailInfo) JSONUtils.getObject(result, LogisticsDetailInfo.class);
                            StringBuffer buffer = new StringBuffer();
                            // The header has two lines: the logistics label and company name, a
                            // newline, then the tracking-number label and the number.
                            buffer.append(getString(R.string.order_sales_return_logistics)).append(logisticsDetailInfo.getLogisticsName()).append("\n")
                                    .append(getString(R.string.order_tracking_num)).append(logisticsDetailInfo.getTrackingNumber());
                            // A null tracking list leaves the timeline as it was; the header text
                            // is still set.
                            if (logisticsDetailInfo.getTrackingItems() != null) {
                                adapter.addAllRefreash(logisticsDetailInfo.getTrackingItems());
                            }
                            tvLogisticsDetail.setText(buffer.toString());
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
            });


        }
    }

}
