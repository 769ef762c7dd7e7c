/*
 * Lets the user rate and comment on the products of one order, received as a serialized item in
 * the launching Intent. The order's products fill a horizontal list. The reviews already stored on
 * the server are then loaded, and the first product is shown in the detail area. Tapping a product
 * selects it and shows either its stored review read-only or an editable rating and text box. The
 * comment button posts the rating, text and anonymity flag for the product last shown, and on
 * success returns RESULT_OK and closes the screen.
 */
package com.velvatro.tempusmall.order;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.controller.AccessTokenControl;
import com.velvatro.tempusmall.model.MyOrderResutItem;
import com.velvatro.tempusmall.model.OrderReviewsResutInfo;
import com.velvatro.tempusmall.model.ProductItem;
import com.velvatro.tempusmall.model.UserInfo;
import com.velvatro.tempusmall.views.HorizontalListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.model.AccessToken;
import com.zennolio.tool.model.ICheckApi;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.ImgUtils;
import com.zennolio.tool.util.MyToast;
import com.zennolio.tool.util.QuickAdapter;

import java.util.HashMap;
import java.util.Map;

//我的订单——评论
public class OrderCommentActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Serves both as input for a new review and as a read-only display of a stored one; the star
     * value is half of the server's score.
     */
    private RatingBar rbEqualDes;
    private EditText etCommentContent;
    private ImageView ivProductPic;
    private TextView tvProductPrice;
    private TextView tvProductTax;
    private TextView tvProductInfo;
    private HorizontalListView llytProductData;
    private CheckBox cbAnonymity;// 是否匿名评论
    private MyOrderResutItem myOrderResutItem;// 订单数据
    /**
     * Stays null until the reviews response parses; setRealData returns early while it or its
     * result list is null, so reviewed products show nothing before then.
     */
    private OrderReviewsResutInfo orderReviewsResutInfo;
    private TextView tvCommentContent;// 评论内容显示
    private View llytContent;
    private View rtlyComment;
    /**
     * Set only by setData, so it holds the product whose details were last shown; sendComment
     * posts for this product and does nothing while it is null.
     */
    private ProductItem curitem; //当前看的商品的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_comment);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void getExtra() {
        // Null when the Intent lacks the extra; findView checks for null before reading it, but
        // orderReviews and sendComment read it without a check.
        myOrderResutItem = (MyOrderResutItem) getIntent().getSerializableExtra(
                "order_item");

    }

    @Override
    public void findView() {
        rtlyComment = findViewById(R.id.rtlyComment);// 评论内容
        llytContent = findViewById(R.id.llytContent);// 一条view里面的内容
        cbAnonymity = (CheckBox) findViewById(R.id.cbAnonymity);// 是否匿名评论
        rbEqualDes = (RatingBar) findViewById(R.id.rbEqualDes);
        etCommentContent = (EditText) findViewById(R.id.etCommentContent);
        findViewById(R.id.btnComment).setOnClickListener(this);
        ivProductPic = (ImageView) findViewById(R.id.ivProductPic);
        llytProductData = (HorizontalListView) findViewById(R.id.llytProductData);
        tvProductPrice = (TextView) findViewById(R.id.tvProductPrice);
        tvProductTax = (TextView) findViewById(R.id.tvProductTax);
        tvProductInfo = (TextView) findViewById(R.id.tvProductInfo);
        tvCommentContent = (TextView) findViewById(R.id.tvCommentContent);//评论内容显示
        // With exactly one product there is nothing to choose between, so this content view is
        // hidden.
        if (myOrderResutItem != null)
            if (myOrderResutItem.getItems().size() == 1) {
                llytContent.setVisibility(View.GONE);
            }

    }

    @Override
    public void init() {
        mPageHead = getPageHead(this, null);
        mPageHead.setTitleText(R.string.order_comment);
        // Each row shows a running label ("product 1", "product 2"…), the thumbnail, a marker when
        // the item is selected, and a shaded background plus status text once the item has been
        // reviewed.
        adapter = new QuickAdapter<ProductItem>(this,
                R.layout.item_order_prodcut_comment) {
            @Override
            protected void convert(BaseAdapterHelper helper, ProductItem item,
                                   int position) {
                // The label number comes from the shared field count rather than from position, so
                // it is reset when row 0 binds; rows bound out of order after scrolling can
                // therefore show different numbers than their positions.
                if (position == 0) {
                    count = 1;
                }
                helper.setText(R.id.tvName, getString(R.string.order_product)
                        + "" + +count);
                count++;
                ImageView IvCurrentChoice = (ImageView) helper.getView(R.id.IvCurrentChoice);
                ImageView ivProductIcon = (ImageView) helper.getView(R.id.ivProductIcon);
                TextView tvStatus = (TextView) helper.getView(R.id.tvStatus);// 评论状态
                ImgUtils.setImageIconAnsyCachePre(item.getThumbnailsUrl(),
                        ivProductIcon, R.drawable.default_icon_big);
                View vBg = helper.getView(R.id.vBg);// 背景
                if (item.isChoice()) {
                    IvCurrentChoice.setVisibility(View.VISIBLE);
                } else {
                    IvCurrentChoice.setVisibility(View.GONE);
                }
                if (item.isIsCanReview()) {// 未评论
                    vBg.setVisibility(View.GONE);
                    tvStatus.setVisibility(View.GONE);
                } else {
                    vBg.setVisibility(View.VISIBLE);
                    tvStatus.setVisibility(View.VISIBLE);
                }

            }
        };
        llytProductData.setAdapter(adapter);
        orderReviews();// 获取订单评论列表
    }

    /**
     * Fills the detail area from one product and records it as curitem, so whatever is shown here
     * is what a later comment will be posted for.
     */
    void setData(ProductItem item) {
        curitem = item;
        ImgUtils.setImageIconAnsyCachePre(item.getThumbnailsUrl(), ivProductPic, R.drawable.default_icon_big);
        // The tax line adds a percent sign after the value returned by CommUtil.percent for the
        // product's tax rate.
        tvProductTax.setText(getString(R.string.order_item_order_tax) + CommUtil.percent(item.getTaxRate()) + "%");// 税收
        String priceString = getString(R.string.order_item_order_price) + "￥" + CommUtil.doublebigDecimal(item.getPrice());
        SpannableString sp2 = new SpannableString(priceString);
        // Colours only characters 0 to 3 of the price line, the start of the label text; if that
        // string is shorter than three characters setSpan throws.
        sp2.setSpan(new ForegroundColorSpan(Color.parseColor("#342B2C")), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvProductPrice.setText(sp2);
        if (TextUtils.isEmpty(item.getProductName())) {
            tvProductInfo.setText(item.getDescription());// 描述
        } else {
            tvProductInfo.setText(item.getProductName());
        }

        // For a reviewed product the item comes from the server results, so its content and score
        // are the stored review and the rating bar becomes display-only.
        if (!item.isIsCanReview()) { // 已经评论了
            rbEqualDes.setIsIndicator(true);
            etCommentContent.setVisibility(View.GONE);
            rtlyComment.setVisibility(View.GONE);
            tvCommentContent.setVisibility(View.VISIBLE);
            tvCommentContent.setText(getString(R.string.order_comment_content)
                    + item.getContent());
            // The server score is on a scale twice the star count: a score of 8 shows 4 stars and
            // a score of 7 shows 3.5 stars.
            rbEqualDes.setRating(item.getScore() / 2.0F);//描述评分
        } else {
            rbEqualDes.setIsIndicator(false);
            etCommentContent.setVisibility(View.VISIBLE);
            rtlyComment.setVisibility(View.VISIBLE);
            tvCommentContent.setVisibility(View.GONE);
            // New reviews start at the full five stars, which is sent as a score of 10 unless the
            // user changes it.
            rbEqualDes.setRating(5);
        }
    }

    @Override
    public void setListener() {
        // Tapping toggles the tapped item and clears every other item's choice, so at most one
        // item is marked; the details are shown even when the tap removes the mark.
        llytProductData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductItem item = adapter.getItem(position);
                if (!item.isChoice()) {
                    item.setChoice(true);
                } else {
                    item.setChoice(false);
                }
                // Called before the other items are cleared; the shown details depend only on the
                // tapped item, not on the choice flags.
                setRealData(item);
                if (adapter.getValues() != null) {
                    for (ProductItem productItem : adapter.getValues()) {
                        if (!productItem.equals(item)) {
                            productItem.setChoice(false);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reviewed products are matched by product id against the server results and the server's copy
     * is shown, because only that copy carries the stored content and score. If no result matches,
     * the detail area and curitem stay unchanged.
     */
    private void setRealData(ProductItem item) {
        if (!item.isIsCanReview()) {
            // 评论列表尚未加载
            if (orderReviewsResutInfo == null || orderReviewsResutInfo.getResults() == null) {
                return;
            }
            // The first result with an equal product id wins; if the order contains the same
            // product twice, both map to that one review.
            for (ProductItem product : orderReviewsResutInfo.getResults()) {
                if (item.getProductId().equals(product.getProductId())) {
                    setData(product);
                    return;
                }
            }
        } else {
            // 还未评论
            setData(item);
        }
    }


    /**
     * Shared row counter used by the adapter's convert method to number its labels.
     */
    int count = 1;
    private QuickAdapter<ProductItem> adapter;

    /**
     * Returns null; the requests here build their own parameter maps.
     */
    @Override
    public Map<String, Object> getRequestMap(TypeNum typeNum) {
        return null;
    }

    /**
     * Fills the list from the order's items before the request, so the products show even if
     * fetching the reviews fails.
     */
    void orderReviews() {
        // Assumes myOrderResutItem and its item list are present; a missing extra makes this line
        // throw.
        adapter.addAllRefreash(myOrderResutItem.getItems());
        final UserInfo userInfo = MyApplication.sUserInfo;
        // The request is built inside the token check's callback, using the signed-in user's id
        // and the order id as query parameters.
        new AccessTokenControl(
                this, new ICheckApi() {
            @Override
            public void checkApi(AccessToken accessToken) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("userId",
                        userInfo.getAuthenUserId());
                params.put("orderId",
                        myOrderResutItem.getOrderId());
                mHttpRequestWithDlg = getHttpRequest("");
                mHttpRequestWithDlg
                        .getHttpRequest(
                                CustomURL.API_ORDER_REVIEWS,
                                params, new HttpRequest.ResponseListener() {

                                    // Each failure callback only closes the dialog, so the list
                                    // stays visible and no product details are filled in.
                                    @Override
                                    public void serviceError(int code) {
                                        mHttpRequestWithDlg.dismissDlg();
                                    }

                                    @Override
                                    public void responseSuccessed(String result) {
                                        mHttpRequestWithDlg.dismissDlg();
                                        // Stores the parsed result in the field so later taps on
                                        // reviewed products can look up their stored reviews.
                                        orderReviewsResutInfo = (OrderReviewsResutInfo) JSONUtils
                                                .getObject(result,
                                                        OrderReviewsResutInfo.class);
                                        if (orderReviewsResutInfo != null) {
                                            if (orderReviewsResutInfo
                                                    .getResults() != null) {
                                                // After the reviews arrive, the order's first item
                                                // is shown by default; this is also what gives
                                                // curitem its first value.
                                                ProductItem resutItem = (ProductItem) myOrderResutItem.getItems().get(0);
                                                setRealData(resutItem);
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
                                        MyToast.showToastError(
                                                OrderCommentActivity.this,
                                                getString(R.string.no_network),
                                                (LinearLayout) findViewById(R.id.llyt_alert));
                                    }
                                });

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Reports the click to the tracing library before it is handled.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.btnComment:// 发布评论
                sendComment();
                break;
            case R.id.tvBackLogin:// 返回
                CommUtil.finishActivity(OrderCommentActivity.this);
                break;
        }

    }

    void sendComment() {
        // Whitespace-only text counts as empty, so an error toast is shown and no request is made.
        if (TextUtils.isEmpty(etCommentContent.getText().toString().trim())) {
            MyToast.showToastError(
                    OrderCommentActivity.this,
                    getString(R.string.order_comment_content_null),
                    (LinearLayout) findViewById(R.id.llyt_alert));
        } else {
            final UserInfo userInfo = MyApplication.sUserInfo;
            new AccessTokenControl(OrderCommentActivity.this, new ICheckApi() {
                @Override
                public void checkApi(AccessToken accessToken) {
                    // With nothing shown yet, for example when the reviews request failed, no
                    // request is sent and no message appears.
                    if (curitem == null) {
                        return;
                    }
                    mHttpRequestWithDlg = getHttpRequest(null);
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("orderId", myOrderResutItem.getOrderId());
                    params.put("skuId", curitem.getSkuId());
                    params.put("userId", userInfo.getAuthenUserId());
                    params.put("productId", curitem.getProductId());
                    // Doubles the star rating to the server's scale, so 4.5 stars is sent as 9.0
                    // (a float, as getRating returns one).
                    params.put("score", rbEqualDes.getRating() * 2);
                    params.put("isAnonymous", cbAnonymity.isChecked());
                    params.put("content", etCommentContent.getText().toString().trim());
                    // This JSON string is used only for the debug log; the request itself receives
                    // the map.
                    String parameters = JSONUtils.getGsonString(params);
                    CommUtil.logD("OrderCommentActivity", "post json: " + parameters);
                    mHttpRequestWithDlg.postHttpRequest(CustomURL.POST_COMMENT_PRODUCT,
                            params, new HttpRequest.ResponseListener() {
                        @Override
                        public void serviceError(int code) {
                            mHttpRequestWithDlg.dismissDlg();
                            MyToast.showToastError(OrderCommentActivity.this,
                                    getString(R.string.order_payment_failed),
                                    (LinearLayout) findViewById(R.id.llyt_alert));
                        }

                        @Override
                        public void responseSuccessed(String result) {
                            mHttpRequestWithDlg.dismissDlg();
                            MyToast.showToastGreen(OrderCommentActivity.this,
                                    getString(R.string.order_comment_success),
                                    (LinearLayout) findViewById(R.id.llyt_alert));
                            // Lets the launching screen know a comment was posted before this one
                            // closes.
                            setResult(RESULT_OK);
                            CommUtil.finishActivity(OrderCommentActivity.this);
                        }

                        @Override
                        public void responseError(int code) {
                            mHttpRequestWithDlg.dismissDlg();
                            MyToast.showToastError(OrderCommentActivity.this,
                                    getString(R.string.order_payment_failed),
                                    (LinearLayout) findViewById(R.id.llyt_alert));
                        }

                        @Override
                        public void resolveDataError(Exception e) {
                            mHttpRequestWithDlg.dismissDlg();
                            MyToast.showToastError(OrderCommentActivity.this,
                                    getString(R.string.order_payment_failed),
                                    (LinearLayout) findViewById(R.id.llyt_alert));
                        }

                        @Override
                        public void noNetWorkError() {
                            mHttpRequestWithDlg.dismissDlg();
                            MyToast.showToastError(OrderCommentActivity.this,
                                    getString(R.string.no_network),
                                    (LinearLayout) findViewById(R.id.llyt_alert));
                        }
                    });
                }
            });
        }
    }
}
