/*
 * Shows a product's basic details inside ProductActivity: images, title, description, price, tax,
 * delivery, stock, promotion, origin and the latest review. It also keeps the activity's SKU popup
 * window (price, tax, buy count, stock) in step. The host activity supplies a ProductController
 * whose state (selected SKU, buy count, product base) is read by both this page and the popup. SKU
 * selections and plus/minus clicks post messages to a Handler, which redraws the price or the tax.
 * Touches on the inner scroll view decide when the outer ViewPager may take a swipe, and scrolling
 * fades the activity's top bar.
 */
package com.velvatro.tempusmall.product;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.ShareContentActivity;
import com.velvatro.tempusmall.interfaces.ItemImageByUrlListener;
import com.velvatro.tempusmall.views.MyScrollView;
import com.velvatro.tempusmall.views.ProductImageView;
import com.velvatro.tempusmall.views.SkuItemView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.BaseFragment;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.ImgUtils;

public class ProductBaseInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Inner scroll view; its position drives both the ViewPager hand-off in onScroll and the top
     * bar fading in onScrollChanged.
     */
    private MyScrollView svInfo;

    private static final String TAG = "ProductBaseInfoFragment";

    private ProductController mProductController;

    private TextView tvProductTitle;
    private TextView tvDescription;
    private TextView tvSaleOff;
    private TextView tvPrice;
    private TextView tvTax;
    private TextView tvSalePrice;
    private TextView tvPeiSong;
    private TextView tvNum;
    private TextView tvYhhd;

    // appraise
    private TextView tvMoreAppraise;
    private TextView tvContent;
    private TextView tvUserName;
    private RatingBar ratingBar;
    private TextView tvOrigialPlace;
    private ImageView ivOrigialPlaceIcon;

    /**
     * Host activity; it owns the SKU popup, the ViewPager and the top bar views that this fragment
     * changes.
     */
    private ProductActivity mActivity;

    /**
     * Taken from the activity's SKU popup rather than from this layout, so SKU choices made in the
     * popup reach setUI's listener.
     */
    private SkuItemView sivSkuItems;

    private GestureDetector mGesture;

    private TextView tvShare;

    private ProductImageView pivView;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_UPDATE_UI:
                    updateUI();
                    break;
                // Without SKUs only the tax line is refreshed from the price shown (the discount
                // price when there is one). With SKUs the whole price block is rebuilt, because
                // the price depends on the selected SKU.
                case MSG_CODE_UPDATE_PRICE:
                    if (!mProductController.isProductHasSku()) {
                        setPriceTax(isDiscountSale() ? mProductController.mProductBase.getDiscountPrice() : mProductController.getPrice());
                    } else {
                        updateUI();
                    }
                    break;
            }
        }
    };

    /**
     * Private message codes; the values only need to differ from each other.
     */
    private static final int MSG_CODE_UPDATE_UI = 257;
    private static final int MSG_CODE_UPDATE_PRICE = 258;

    private View vMain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        CommUtil.logD(TAG, "onCreateView.");

        vMain = inflater.inflate(R.layout.layout_product_base_info,
                container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        return vMain;
    }

    @Override
    public void show() {
        CommUtil.logD(TAG, "show()");

    }

    @Override
    public void findView() {

        // Every lookup goes through vMain, so this only works after onCreateView has inflated it.
        pivView = (ProductImageView) vMain.findViewById(R.id.pivView);
        tvProductTitle = (TextView) vMain.findViewById(R.id.tvProductTitle);
        tvDescription = (TextView) vMain.findViewById(R.id.tvDescription);
        tvSaleOff = (TextView) vMain.findViewById(R.id.tvSaleOff);
        tvPrice = (TextView) vMain.findViewById(R.id.tvPrice);
        tvSalePrice = (TextView) vMain.findViewById(R.id.tvSalePrice);
        tvPeiSong = (TextView) vMain.findViewById(R.id.tvPeiSong);
        tvTax = (TextView) vMain.findViewById(R.id.tvTax);
        tvNum = (TextView) vMain.findViewById(R.id.tvNum);
        tvShare = (TextView) getViewInstance(vMain, R.id.tvShare);
        svInfo = (MyScrollView) vMain.findViewById(R.id.svInfo);

        // appraise
        tvUserName = (TextView) getViewInstance(vMain, R.id.tvUserName);
        ratingBar = (RatingBar) getViewInstance(vMain, R.id.ratingBar);
        tvContent = (TextView) getViewInstance(vMain, R.id.tvContent);
        tvMoreAppraise = (TextView) getViewInstance(vMain, R.id.tvMoreAppraise);
        tvOrigialPlace = (TextView) getViewInstance(vMain, R.id.tvOrigialPlace);
        ivOrigialPlaceIcon = (ImageView) getViewInstance(vMain, R.id.ivOrigialPlaceIcon);
        tvYhhd = (TextView) getViewInstance(vMain, R.id.tvYhhd);
    }

    @Override
    public void init() {
        // The cast ties this fragment to ProductActivity; any other host throws ClassCastException
        // here.
        mActivity = (ProductActivity) getActivity();
        sivSkuItems = mActivity.getSkuPopupWindow().getSkuItemView();
        mProductController = mActivity.getProductController();
        // Seeds the popup's count from the controller so both start from the same buy number.
        mActivity.getSkuPopupWindow().setBuyNum(
                mProductController.getBuyNum());
        CommUtil.logD(TAG, "init()");

        // Gives the swipe back to the ViewPager only when the scroll view sits at its bottom
        // (scrollY + height equals the child's measured height) and the drag is mostly vertical
        // and more than 5 px upward. Example: scrollY 1200, height 800, child 2000, drag from y
        // 500 to 480 with x moving 3: y is -20, so interception is allowed and true is returned.
        // Any exception, such as a null child from getChildAt(0), is logged and treated as not
        // handled.
        gestureLisenter = new GestureDetector.SimpleOnGestureListener() {
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                try {
                    float x = e2.getX() - e1.getX();
                    float y = e2.getY() - e1.getY();
                    float y_limit = 5;
                    float y_abs = Math.abs(y);
                    float x_abs = Math.abs(x);
                    int scrollY = svInfo.getScrollY();
                    int height = svInfo.getHeight();
                    int scrollViewMeasuredHeight = svInfo.getChildAt(0).getMeasuredHeight();

                    if ((scrollY + height) == scrollViewMeasuredHeight) {
                        if (x_abs < y_abs && (y > y_limit || y < -y_limit)) {
                            if (y <= 0) {
                                CommUtil.logD(TAG, "in ScrollView  bottom, onScroll up");
                                // ScrllView滑到底部  手指向上滑动
                                mActivity.getViewPager().requestDisallowInterceptTouchEvent(false);
                                return true;
                            } else {
                                // ScrllView滑到底部  手指向下滑动
                                return false;
                            }
                        }
                    }

                } catch (Exception e) {
                    CommUtil.logE(TAG, e.toString());
                }
                return false;
            }
        };

        mGesture = new GestureDetector(getActivity(), gestureLisenter);
    }

    private GestureDetector.SimpleOnGestureListener gestureLisenter;


    @Override
    public void setListener() {
        tvMoreAppraise.setOnClickListener(this);
        mActivity.getSkuPopupWindow().ivPlus.setOnClickListener(this);
        mActivity.getSkuPopupWindow().ivSub.setOnClickListener(this);
        tvShare.setOnClickListener(this);

        // True from the detector means onScroll released the ViewPager, and the event is consumed.
        // Every other event forbids the ViewPager from intercepting, so the scroll view keeps the
        // vertical drags.
        svInfo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                CommUtil.logD(TAG, "onTouch");
                if (mGesture.onTouchEvent(event)) {
                    return true;
                } else {
                    mActivity.getViewPager().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            }
        });

        svInfo.setOnScrollListener(new MyScrollView.OnScrollListener() {

            @Override
            public void onScrollStopped() {

            }

            @Override
            public void onScrolling() {
            }

            // Maps scroll offset onto a 0..255 alpha across CommUtil.dip2px(mActivity, 240)
            // pixels. If that is 480, y 240 gives rate 0.5 and alpha 127, while y 600 gives 318,
            // which is clamped to 255. A y of zero or below leaves alpha 0.
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                int alpha = 0;
                if (y != 0 && y >= 0) {
                    double rate = ((double) y) / CommUtil.dip2px(mActivity, 240);
                    alpha = (int) (rate * 255);
                    if (alpha > 255) {
                        alpha = 255;
                    }
                    CommUtil.logD(TAG, "rate = " + rate + " alpha = " + alpha);
                }

                // Below 5 the tab row is hidden; it is only switched back to VISIBLE when it is
                // currently GONE, which avoids repeated calls on every scroll event.
                if (alpha < 5) {
                    // 隐藏Tab控件
                    mActivity.llTopTab.setVisibility(View.GONE);
                } else if (mActivity.llTopTab.getVisibility() == View.GONE) {
                    // 显示Tab控件
                    mActivity.llTopTab.setVisibility(View.VISIBLE);

                }

                // The two back icons crossfade. The product back icon fades from 1 to 0 over alpha
                // 0..127, and ivBack fades in over 128..255. For example, alpha 191 gives ivBack
                // (191 - 127) / 127, about 0.50.
                if (alpha <= 127) {
                    mActivity.ivProductBack.setAlpha((float) ((127 - alpha) / 127.0));
                } else {
                    mActivity.ivProductBack.setAlpha(0.0F);
                    float tmpAlpha = (float) ((alpha - 127) / 127.0);
                    if (tmpAlpha > 1) {
                        tmpAlpha = 1;
                    }
                    mActivity.ivBack.setAlpha(tmpAlpha);
                }

                Drawable d = mActivity.rlTop.getBackground();
                d.setAlpha(alpha);
                mActivity.llTopTab.setAlpha((float) (alpha / 255.0));

                // Runs after the fades above, so whatever setTopTransparent sets takes effect last
                // when the view is back at the top.
                if (svInfo.isAtTop()) {
                    mActivity.setTopTransparent();
                }
            }
        });

    }

    private void showImg() {
        pivView.show(mProductController.getImgs());
    }

    /**
     * Redraws the price block for the selected SKU. A nonzero product-level discount price wins
     * over the SKU price, which is then shown struck through. With no SKU selected, the price
     * reads as unknown, the popup gets -1.0 and the tax is not recomputed. The page always shows
     * total stock over all SKUs, while the popup gets the selected SKU's stock.
     */
    private void updateUI() {
        // 显示 对应的规格的 价格信息
        double realPrice = 0;
        if (!TextUtils.isEmpty(mProductController.getSelectSku())) {

            if (isDiscountSale()) {
                // 特价
                realPrice = mProductController.mProductBase.getDiscountPrice();
                tvSalePrice.setText(String.format(
                        getString(R.string.label_sale_price),
                        mProductController.getPriceBySku()));
                tvSalePrice.setVisibility(View.VISIBLE);
                tvSalePrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                realPrice = mProductController.getPriceBySku();
                tvSalePrice.setVisibility(View.GONE);
            }

            // Here the sale tag follows the promotion name, whereas setUI's single-product branch
            // ties it to the discount price.
            if (isSaleOff()) {
                tvSaleOff.setVisibility(View.VISIBLE);
            } else {
                tvSaleOff.setVisibility(View.GONE);
            }

            tvPrice.setText(String.format(getString(R.string.label_price), realPrice));
            mActivity.getSkuPopupWindow().setPrice(realPrice);

            setPriceTax(realPrice);
        } else {
            tvPrice.setText(getString(R.string.unknow));
            mActivity.getSkuPopupWindow().setPrice(-1.0);
        }
        tvNum.setText(String.format(getString(R.string.product_label_shengyu),
                mProductController.getRemainderNumWithAllSku()));
        mActivity.getSkuPopupWindow().setSaleNum(
                mProductController.getRemainderNumBySku());

    }

    private void setOriginalPlaceIcon() {
        // The icon arrives through a callback, so ivOrigialPlaceIcon stays unchanged until the
        // download calls back.
        ImgUtils.getImageAnsy(mProductController.mProductBase.getOriginalPlaceIcon(), new ItemImageByUrlListener() {

            @Override
            public void callback(Bitmap bmp) {
                ivOrigialPlaceIcon.setImageBitmap(bmp);
            }
        });
    }

    /**
     * Fills the page and the popup from the controller's product data; it reads mActivity and
     * mProductController, so init must have run first.
     */
    public void setUI() {
        if (!TextUtils.isEmpty(mProductController.mProductBase.getPromotionName())) {
            tvYhhd.setText(mProductController.mProductBase.getPromotionName());
        } else {
            // With no promotion name the whole promotion row is hidden, not just its text.
            getViewInstance(vMain, R.id.rlYhhd).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mProductController.mProductBase.getOriginalPlace())) {
            tvOrigialPlace.setText(String.format(getString(R.string.product_origial_place), mProductController.mProductBase.getOriginalPlace()));
            setOriginalPlaceIcon();
        }

        tvProductTitle.setText(mProductController.getProductTitle());
        mActivity.getSkuPopupWindow().setTitle(mProductController.getProductTitle());
        tvDescription.setText(mProductController.getProductBase()
                .getDescription());

        mActivity.getSkuPopupWindow().setThumbailImageView(mProductController.mProductBase.getThumbnailsUrl());

        mActivity.getSkuPopupWindow().setTaxRate(mProductController.getTaxRate());
        // The tax rate is shown as a percentage with two decimals; for example, a rate of 0.119
        // becomes "11.90%".
        String tax = String.format("%.2f", mProductController.getTaxRate() * 100);

        tvTax.setText(String.format(getString(R.string.product_label_tax),
                tax + "%"));
        tvPeiSong.setText(String.format(
                getString(R.string.product_label_peisong),
                mProductController.getPeiSongName()));

        mActivity.getSkuPopupWindow()
                .setPeiSongInfo(mProductController.getPeiSongName());

        // 显示图片
        showImg();

        // 显示颜色和尺寸规格

        if (mProductController.isProductHasSku()) {
            // 有sku
            sivSkuItems.setSkuItemSelectLisenter(new SkuItemView.SkuItemSelectLisenter() {
                @Override
                public void onSelectLisenter() {
                    mProductController.setSkuItemsStr(sivSkuItems.getSelectItems());
                    mHandler.sendEmptyMessage(MSG_CODE_UPDATE_UI);
                }
            });
            sivSkuItems.setSkuItems(mProductController.getProductSkuItems(),
                    mProductController.getProductSkus());
        } else {
            // 单商品
            double realPrice = 0;
            if (isDiscountSale()) {
                // 特价
                realPrice = mProductController.mProductBase.getDiscountPrice();
                tvSalePrice.setText(String.format(
                        getString(R.string.label_sale_price),
                        mProductController.getPrice()));
                tvSalePrice.setVisibility(View.VISIBLE);
                tvSalePrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvSaleOff.setVisibility(View.VISIBLE);
            } else {
                realPrice = mProductController.getPrice();
                tvSalePrice.setVisibility(View.GONE);
                tvSaleOff.setVisibility(View.GONE);
            }
            tvPrice.setText(String.format(getString(R.string.label_price),
                    realPrice));

            mActivity.getSkuPopupWindow().setPrice(realPrice);

            setPriceTax(realPrice);

            tvNum.setText(String.format(
                    getString(R.string.product_label_shengyu),
                    mProductController.getRemainderNum()));
            mActivity.getSkuPopupWindow().setSaleNum(mProductController.getRemainderNum());
        }

    }

    private boolean isDiscountSale() {
        // Any nonzero discount price, including a negative one, counts as a discount sale.
        return mProductController.mProductBase.getDiscountPrice() != 0;
    }

    private boolean isSaleOff() {
        // A name that is only whitespace counts as no promotion, because it is trimmed before the
        // empty check.
        return mProductController.mProductBase.getPromotionName() != null && !"".equals(mProductController.mProductBase.getPromotionName().trim());
    }

    public void scrollTop() {
        // The null check makes this a no-op if it is called before findView has bound the scroll
        // view.
        if (svInfo != null) {
            svInfo.smoothScrollTo(0, 0);
        }
    }

    public void setLastestAppraise(CommentResults.Comment lastestComment) {
        // With no comment, the "more" link stops responding to clicks and the review block is
        // hidden.
        if (lastestComment == null) {
            tvMoreAppraise.setClickable(false);
            tvMoreAppraise.setText(R.string.label_comment_empty);
            getViewInstance(vMain, R.id.llPinglun).setVisibility(View.GONE);
        } else {
            // Masks the name down to its first and last characters, so "Alice" shows as "A***e"
            // and a one-letter name "A" shows as "A***A".
            String username = lastestComment.getDisplayName().charAt(0) + "***"
                    + lastestComment.getDisplayName().charAt(lastestComment.getDisplayName().length() - 1);
            tvUserName.setText(String.format(getString(R.string.label_user),
                    username));
            tvContent.setText(lastestComment.getContent());

            // The score is halved for the rating bar, so a score of 8 shows as a rating of 4.
            ratingBar.setRating(lastestComment.getScore() / 2);
        }
    }

    private void enterShareContent(){
        ProductBase shareInfo = mProductController.getProduct();
        Intent intent = new Intent(getActivity(), ShareContentActivity.class);
        // The product travels as an intent extra, so ProductBase must be a type putExtra accepts,
        // such as Serializable or Parcelable.
        intent.putExtra("ProductBase", shareInfo);
        intent.putExtra("entrance", ShareContentActivity.ShareEntrance.SHARE);
        intent.putExtra("mTitle", getString(R.string.share_product));
        CommUtil.startActivity(getActivity(), intent);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // The id switch covers this fragment's own views; it does not return, so the popup button
        // checks below run after it on every click.
        switch (v.getId()) {
            case R.id.tvMoreAppraise:
                // 点击更多
                mActivity.setTabSelect(ProductActivity.INDEX_PRODUCT_APPRAISE);
                break;
            case R.id.tvShare:
                // 分享
                if(mProductController.getProduct()!=null){
                    enterShareContent();
                }
                break;
        }

        // The popup buttons are matched by instance rather than id. After each change the popup
        // count is refreshed from the controller, and a price update is posted so the tax follows
        // the new count.
        if (v.equals(mActivity.getSkuPopupWindow().ivSub)) {
            // 点击减
            mProductController.subBuyNum();
            mActivity.getSkuPopupWindow().setBuyNum(
                    mProductController.getBuyNum());
            mHandler.sendEmptyMessage(MSG_CODE_UPDATE_PRICE);
        } else if (v.equals(mActivity.getSkuPopupWindow().ivPlus)) {
            // 点击加
            mProductController.addBuyNum();
            mActivity.getSkuPopupWindow().setBuyNum(
                    mProductController.getBuyNum());
            mHandler.sendEmptyMessage(MSG_CODE_UPDATE_PRICE);
        }
    }

    /**
     * Total is price times buy count, and tax is total times the tax rate. Example: price 300, 4
     * items, rate 0.119 gives a total of 1200 and tax 142.8. The tax note is hidden because the
     * tax is above 50, and the warning shows only if the product needs customs clearance, since
     * 1200 is over 1000 and more than one item is bought. A single item never triggers the
     * warning, whatever its price.
     */
    private void setPriceTax(double price) {
        double productAllPrice = price * mProductController.getBuyNum();
        double productTax = productAllPrice * mProductController.getTaxRate();
        mActivity.getSkuPopupWindow().setProductTax(productTax);
        mActivity.getSkuPopupWindow().setProductTaxInfoVisible(productTax <= 50);
        mActivity.getSkuPopupWindow().setAllPriceWarningVisible(productAllPrice > 1000 && mProductController.getBuyNum() > 1 && mProductController.mProductBase.isIsCustomsClearance());
    }
}
