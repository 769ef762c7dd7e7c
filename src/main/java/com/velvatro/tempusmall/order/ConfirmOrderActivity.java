/*
 * Runs the order-confirmation screen for either a whole shopping cart or a single product bought
 * directly, and submits the order. getExtra picks the buy type and reads the cart or product from
 * the launching intent. init then hands that data to a ConfirmOrderController and asks it for
 * coupons, point rate, default address, payment methods and delivery times. The controller reports
 * back through mHandler, whose message codes redraw the address, payment, delivery, coupon and
 * total sections. Address, coupon and address-editing screens return through onActivityResult. A
 * successful submit opens the pay page and closes this screen.
 */
package com.velvatro.tempusmall.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.address.AddAddressActivity;
import com.velvatro.tempusmall.address.AddressActivity;
import com.velvatro.tempusmall.address.AddressDBHelper;
import com.velvatro.tempusmall.address.AddressResult;
import com.velvatro.tempusmall.cart.model.ShopingCart;
import com.velvatro.tempusmall.model.PayMethodSubInfo;
import com.velvatro.tempusmall.product.ProductBase;
import com.velvatro.tempusmall.views.FullDisplayListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.dialog.ComomSelectDlg;
import com.zennolio.tool.dialog.DialogUtils;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.QuickAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.TextUtils;

/**
 * Shared state is split: the controller holds the chosen address, payment, delivery option and
 * coupon index, while the activity keeps only display flags and the last tapped positions.
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "ConfirmOrderActivity";
    private TextView tvConsignee; // 收货人
    private TextView tvConsigneeTel;
    private TextView tvConsigneeAddress; // 收货地址
    private TextView tvConsigneeNo; // 身份证
    private FullDisplayListView fdlvProducts; // 商品列表
    private FullDisplayListView fdlvPayWays; // 支付列表
    private TextView tvProductPrices; // 商品金额
    private TextView tvAllTax; // 总税金
    private TextView tvAllPoint; // 总积分
    private TextView tvTotal; // 总额
    private TextView tvYhq; // 优惠券
    private LinearLayout llItemYhq; // 优惠券使用条目
    private View paymentEmptyView;
    private RelativeLayout rlSeparateInfo;
    private ImageView ivHideInfo;

    private ProductBase mProduct; // 单个商品
    private ShopingCart mCart; // 购物车
    private QuickAdapter mAdapter;
    private PaymentAdapter mPaymentAdapter;
    private ConfirmOrderController mConfirmOrderController; // 订单控制
    private AddressDBHelper mAddressDBHelper;

    // 选择配送方式
    private ComomSelectDlg psDlg;

    /**
     * Only set for a direct purchase; for a cart order it stays null.
     */
    private String mSelectSkuId; // 选择的skuId
    /**
     * 优惠券使用情况
     */
    private String mCouponInfo = "";
    /**
     * Position in the payment list whose check mark is shown, so the next tap can clear it; starts
     * at 0 to match the first method picked by default.
     */
    private int mLastPaymentPos = 0; // 上一个选择的支付方式
    /**
     * Coupon index restored when the quick coupon row is ticked again; starts at 0 and is only
     * replaced when the coupon screen returns an index.
     */
    private int mYhqIndex = 0; // 上一个选择的优惠券位置
    /**
     * True when the coupon change came from tapping the quick coupon row, so setSelectYhq leaves
     * that row's check mark as the tap set it.
     */
    private boolean mIsCheckedFromCurrent = false; // 是否在当前页勾选了优惠券
    /**
     * True means the order is taxed and not customs cleared; the payment request, the pay page and
     * the register-info check all use the inverse, !mIsTaxed.
     */
    private boolean mIsTaxed = false;
    /**
     * Recomputed each time an address is displayed; for untaxed orders submit is blocked until it
     * is true.
     */
    private boolean mHasRegisterInfo = false; // 是否具备注册信息，姓名，身份证

    public enum BuyType {
        FromCartBuy, QuickBuy
    }
    /**
     * Stays FromCartBuy when the intent carries no "buyType" extra.
     */
    public BuyType buyType = BuyType.FromCartBuy;

    public static final int MSG_CODE_SUB_ORDER_SUCC = 257; // 下单成功
    public static final int MSG_CODE_GET_ADDRESS = 258; // 获取地址成功
    public static final int MSG_CODE_GET_PEI_SONG_DATE = 259; // 获取配送时间成功
    public static final int MSG_CODE_GET_PAYMENT = 260; // 获取支付成功
    public static final int MSG_CODE_GET_USER_COUPONS = 261; // 获取用户优惠券成功
    public static final int MSG_CODE_UPDATE_TOTAL = 262; // 刷新价格
    public static final int MSG_CODE_CHANGE_ADDRESS = 263; // 变更地址
    public static final int MSG_CODE_NOT_ADDRESS = 264; // 当没有地址时，刷新页面
    /**
     * Created with no looper argument while the activity is built, so messages are handled on that
     * thread. Both the controller, which receives this handler in init, and the activity itself
     * post to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_SUB_ORDER_SUCC:
                    CommUtil.showToast(ConfirmOrderActivity.this, R.string.order_sub_succ);
                    jumpPayPage();
                    break;
                case MSG_CODE_GET_ADDRESS:
                    showAddress(true);
                    // The same default address is displayed and stored as the selection, so a
                    // later address change or submit starts from it.
                    setDefaultAddress(mConfirmOrderController.getDefaultAddress());
                    // 设置选中的地址
                    mConfirmOrderController.setSelectAddress(mConfirmOrderController.getDefaultAddress());
                    break;
                case MSG_CODE_GET_PEI_SONG_DATE:
                    psDlg.setData(mConfirmOrderController.getPeiSongs());
                    // 设置选择配送的名字
                    Map<String, String> item = (Map<String, String>) (mConfirmOrderController.getPeiSongs().get(0));
                    setPeiSongSelect(item.get("Name"));
                    break;
                case MSG_CODE_GET_PAYMENT:
                    // Clears before adding so a repeated payment response replaces the list
                    // instead of appending to it.
                    mPaymentAdapter.clear();
                    mPaymentAdapter.addAllRefreash(mConfirmOrderController.getPays());
                    if(mPaymentAdapter.getCount() == 0) {
                        paymentEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        // 设置默认的支付方式
                        setPaySelect(mPaymentAdapter.getItem(0));
                        paymentEmptyView.setVisibility(View.GONE);
                    }
                    break;
                case MSG_CODE_GET_USER_COUPONS:
                    // The total record count, not the current selection, decides whether the
                    // coupon rows are shown and clickable.
                    int youhuiquanNum = mConfirmOrderController.getUserCouponData().getTotalNumOfRecords();
                    // 设置使用优惠券
                    setYhq(youhuiquanNum);
                    // 刷新价格
                    mHandler.sendEmptyMessage(MSG_CODE_UPDATE_TOTAL);
                    break;
                case MSG_CODE_UPDATE_TOTAL:
                    // 尚无积分转换率时先获取
                    if(mConfirmOrderController.getPointRateInfo() == null) {
                        mConfirmOrderController.requestPointRate();
                    } else {
                        setTotal();
                    }
                    break;
                case MSG_CODE_CHANGE_ADDRESS:
                    // 设置默认
                    setDefaultAddress(mConfirmOrderController.getSelectAddress());
                    break;
                case MSG_CODE_NOT_ADDRESS:
                    showAddress(false);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the views exist before the base class's own
        // creation steps run.
        CommUtil.logD(TAG, "onCreate()");

        setContentView(R.layout.activity_confirm_order);
        super.onCreate(savedInstanceState);

        // Registers this screen under TAG; onDestroy removes the same key.
        putActivityToTask(TAG, this);
    }

    @Override
    public void getExtra() {
        Intent intent = getIntent();
        if(intent.hasExtra("buyType")) {
            // An explicit buy type overrides the FromCartBuy default; everything else read here
            // depends on it.
            buyType = (BuyType) intent.getSerializableExtra("buyType");
        }
        if(buyType == BuyType.FromCartBuy) {
            mCart = (ShopingCart) intent.getSerializableExtra(ShopingCart.class
                    .getSimpleName());
            // For cart orders the taxed flag comes from the caller and defaults to false.
            mIsTaxed = intent.getBooleanExtra("isTaxed", false);
        } else {
            mProduct = (ProductBase) intent.getSerializableExtra("product");
            int buyNum = intent.getIntExtra("buyNum", 1);
            mSelectSkuId = intent.getStringExtra("skuId");
            // For a direct buy the flag is derived from the product: a product that needs customs
            // clearance is untaxed.
            mIsTaxed = !mProduct.isIsCustomsClearance();
            // The quantity from the intent, 1 when absent, is written onto the product, which
            // later feeds the coupon request and the adapter.
            mProduct.setBuyNum(buyNum);
        }
    }

    @Override
    public void findView() {

        fdlvProducts = (FullDisplayListView) findViewById(R.id.fdlvProducts); // 商品列表
        fdlvPayWays = (FullDisplayListView) findViewById(R.id.fdlvPayWays);   // 支付列表
        tvConsignee = (TextView) getViewInstance(R.id.tvConsignee); // 收货人
        tvConsigneeTel = (TextView) getViewInstance(R.id.tvConsigneeTel);
        tvConsigneeAddress = (TextView) getViewInstance(R.id.tvConsigneeAddress); // 地址
        tvConsigneeNo = (TextView) getViewInstance(R.id.tvConsigneeNo);           // 身份证
        tvProductPrices = (TextView) findViewById(R.id.tvProductPrices); // 商品金额
        tvAllTax = (TextView) findViewById(R.id.tvAllTax);               // 总税金
        tvAllPoint = (TextView) findViewById(R.id.tvAllPoint);           // 总积分
        tvTotal = (TextView) findViewById(R.id.tvTotal);                 // 总额
        tvYhq = (TextView) getViewInstance(R.id.tvYhq);                 // 优惠券
        llItemYhq = (LinearLayout) findViewById(R.id.llItemYhq);
        paymentEmptyView = findViewById(R.id.paymentEmptyView);
        rlSeparateInfo = (RelativeLayout) findViewById(R.id.rlSeparateInfo);
        ivHideInfo = (ImageView) findViewById(R.id.ivHideInfo);
    }

    /**
     * 跳转支付页
     */
    private void jumpPayPage() {
        // Packs everything the pay page needs: the order result, all payment methods, the chosen
        // payment id, the goods, delivery time, coupon text and the customs-clearance flag.
        Intent intent = new Intent(this, OrderNewPayActivity.class);
        intent.putExtra("OrderResultInfo", mConfirmOrderController.getOderResultInfo());   // 下单结果
        intent.putExtra("PayInfos", (Serializable) mConfirmOrderController.getPays());     // 支付方式集合
        intent.putExtra("selectPayId", mConfirmOrderController.getmSelectPay().getId());   // 支付方式ID
        // Cart orders send the cart items and direct buys send the product; the pay page gets only
        // one of the two.
        if(buyType == BuyType.FromCartBuy)
            intent.putExtra("CartItems", (Serializable) mConfirmOrderController.getCartItems()); // 购物车集合
        else if(buyType == BuyType.QuickBuy)
            intent.putExtra("Product", mConfirmOrderController.getmProduct());             // 商品信息
        intent.putExtra("peisongTime", mConfirmOrderController.getmParam_ps());           // 配送时间
        intent.putExtra("userCoupon", mCouponInfo);                                       // 使用优惠券
        intent.putExtra("order_is_customs_clearance", !mIsTaxed);                         // 是否报关
        CommUtil.startActivity(this, intent);
        // Closing this screen after starting the pay page keeps the back button from returning to
        // a form that has already been submitted.
        CommUtil.finishActivity(this);
    }

    /**
     * The address panel and the "no address" panel are kept mutually exclusive; exactly one is
     * visible after each call.
     */
    private void showAddress(boolean isShow) {
        if(isShow) {
            findViewById(R.id.llAddress).setVisibility(View.VISIBLE);
            findViewById(R.id.rlNotAddress).setVisibility(View.GONE);
        } else {
            findViewById(R.id.llAddress).setVisibility(View.GONE);
            findViewById(R.id.rlNotAddress).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置总额
     */
    private void setTotal() {
        // Cart orders use the controller's summed values and direct buys its single-product
        // values; both paths fill the same four views.
        if(buyType == BuyType.FromCartBuy) {
            tvProductPrices.setText(String.format(getString(R.string.label_price), mConfirmOrderController.getProductPrices()));
            tvAllTax.setText(String.format(getString(R.string.label_price), mConfirmOrderController.getTaxs()));
            // A tax of 50 or less is drawn struck through, so 30 is crossed out while 80 is shown
            // plainly.
            if (mConfirmOrderController.getTaxs() <= 50) {
                tvAllTax.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
            tvAllPoint.setText("" + mConfirmOrderController.getPoints());
            tvTotal.setText(String.format(getString(R.string.label_price), mConfirmOrderController.getOrderTotalIncludeTax()));
        } else {
            tvProductPrices.setText(String.format(getString(R.string.label_price), mConfirmOrderController.getProductAllPrice()));
            tvAllTax.setText(String.format(getString(R.string.label_price), mConfirmOrderController.getTax()));
            if (mConfirmOrderController.getTax() <= 50) {
                tvAllTax.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
            tvAllPoint.setText("" + mConfirmOrderController.getPoint());
            tvTotal.setText(String.format(getString(R.string.label_price), mConfirmOrderController.getOrderTotal()));
        }

        // Appends the suffix string to the formatted total and restyles it, replacing the plain
        // text set just above.
        setDifferentText(tvTotal.getText().toString().trim() + getString(R.string.order_no_include_yf));
    }

    /**
     * 不同的字体和颜色
     * @param content
     */
    private void setDifferentText(String content) {
        // Splits the text at its first "(": the part before it gets 18dip, and the rest gets 12dip
        // in deep gray. For "120.00 (xyz)", "(" is at 7, so 0 to 6 ("120.00") is large and 7 to 12
        // is small and gray.
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        int index = content.indexOf("(");
        style.setSpan(new AbsoluteSizeSpan(18, true), 0, index - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(12, true), index, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_deep_gray)), index, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTotal.setText(style);
    }

    @Override
    public void init() {

        // The title, select rows and coupon placeholder are drawn before any request goes out, so
        // the page has labels while the data loads.
        initTitle();
        initSelectItem();
        initYhq();

        // The controller must exist before the requests below and before any handler message or
        // click that reads it.
        mConfirmOrderController = new ConfirmOrderController(this, mHandler);
        mAddressDBHelper = new AddressDBHelper(this); // 地址操作帮助类

        // Builds three parallel lists, each holding one single-key map per item. Two cart items, A
        // with quantity 3 and B with 1, give [{productId:A},{productId:B}], the two sku maps, and
        // [{productNum:"3"},{productNum:"1"}].
        List<Map<String, String>> productIds = new ArrayList<>();
        List<Map<String, String>> skuIds = new ArrayList<>();
        List<Map<String, String>> productNums = new ArrayList<>();
        if(buyType == BuyType.FromCartBuy) {
            // 控制器设置从购物车来的数据
            mConfirmOrderController.setShopingCart(mCart);
            for(int i = 0; i < mCart.getCartItems().size(); i++) {
                Map<String, String> productId = new HashMap<>();
                Map<String, String> skuId = new HashMap<>();
                Map<String, String> productNum = new HashMap<>();

                productId.put("productId", mCart.getCartItems().get(i).getProductId());
                skuId.put("skuId", mCart.getCartItems().get(i).getSkuId());
                productNum.put("productNum", ""+mCart.getCartItems().get(i).getQuantity());

                productIds.add(productId);
                skuIds.add(skuId);
                productNums.add(productNum);
            }

            // 请求用户优惠券
            mConfirmOrderController.requestUserCoupons(mConfirmOrderController.getProductPrices(), productIds, skuIds, productNums);


        } else { // 直接购买
            // 控制器设置从单个界面来的数据
            mConfirmOrderController.setmProduct(mProduct);
            // Sets the product and sku before the coupon request below, which uses the product's
            // total price.
            mConfirmOrderController.setmSelectSkuId(mSelectSkuId);

            Map<String, String> productId = new HashMap<>();
            Map<String, String> skuId = new HashMap<>();
            Map<String, String> productNum = new HashMap<>();

            productId.put("productId", mProduct.getProductId());
            skuId.put("skuId", mSelectSkuId);
            productNum.put("productNum", ""+mProduct.getBuyNum());

            productIds.add(productId);
            skuIds.add(skuId);
            productNums.add(productNum);

            // 请求用户优惠券
            mConfirmOrderController.requestUserCoupons(mConfirmOrderController.getProductAllPrice(), productIds, skuIds, productNums);
        }

        // The product adapter is built after the controller has its data, since the cart adapter
        // takes its items from the controller.
        initAdapter();
        initSeparateInfo(); // 显示提示信息——订单可能分批到达

        mConfirmOrderController.requestPointRate();
        // 获取默认地址
        mConfirmOrderController.requestAddress();
        // 获取支付方式
        initPayMent(!mIsTaxed); // 无税，则isCustomsClearance为true,反之为false
        // 获取配送时间
        initPeiSongTime();

    }

    /**
     * 获取支付方式
     * @param isCustomsClearance 是否报关
     */
    private void initPayMent(boolean isCustomsClearance) {
        mConfirmOrderController.getPayMent(isCustomsClearance);
    }

    private void initPeiSongTime() {
        // The dialog is built once and its callback attached before the request, because the
        // delivery-time reply calls psDlg.setData.
        if(psDlg == null) {
            psDlg = new ComomSelectDlg(this, R.layout.item_common_select_dlg,
                    getString(R.string.order_psfssj_title));
            setPeiSongDlg();
        }

        mConfirmOrderController.getPeiSongTime();
    }

    private void initAdapter() {
        if(buyType == BuyType.FromCartBuy) {
            mAdapter = new OrderCartItemAdapter(this, mConfirmOrderController.getCartItems());
        } else {
            List<ProductBase> productList = new ArrayList<>(1);
            productList.add(mProduct);
            mAdapter = new OrderProductAdapter(this, productList);
        }

        fdlvProducts.setAdapter(mAdapter);

        // 设置支付方式
        mPaymentAdapter = new PaymentAdapter(this, R.layout.item_common_select);
        ((TextView)paymentEmptyView.findViewById(R.id.tvEmpty)).setText(R.string.unknow);
        fdlvPayWays.setAdapter(mPaymentAdapter);

        // Moves the check mark from the previous position to the tapped row, remembers the new
        // position, and makes that method the controller's payment choice.
        fdlvPayWays.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 清理上一个选择
                ((View)parent.getChildAt(mLastPaymentPos).findViewById(R.id.ivItemCheck)).setSelected(false);
                // 保存当前的
                mLastPaymentPos = position;
                // 选中当前的
                view.findViewById(R.id.ivItemCheck).setSelected(true);

                // 设置支付方式的选取
                setPaySelect(mPaymentAdapter.getItem(position));
                mPaymentAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initTitle() {
        mPageHead = getPageHead(this, null);
        mPageHead.setTitleText(R.string.order_confirm_title);

    }

    @Override
    public void setListener() {

        findViewById(R.id.tvConfirm).setOnClickListener(this); // 提交订单
        findViewById(R.id.llPeiSong).setOnClickListener(this); // 配送方式
        findViewById(R.id.llAddress).setOnClickListener(this); // 地址
        findViewById(R.id.llYhq).setOnClickListener(this); // 优惠券
        findViewById(R.id.btnAddAddress).setOnClickListener(this); // 添加收货地址
        findViewById(R.id.llItemYhq).setOnClickListener(this); // 优惠券选择
    }

    /**
     * 设置默认选中的地址
     */
    private void setDefaultAddress(AddressResult.Address address) {
        // Builds the receiver, phone and ID lines from the address, turning region codes into
        // names through the address database helper.
        tvConsignee.setText(getString(R.string.the_consignee) + address.getReceiver()); // 收货人
        tvConsigneeTel.setText(address.getCellphone()); // 收货人手机号
        tvConsigneeNo.setText(getString(R.string.the_number) + address.getIdNo());// 身份证号
        // The parts are joined with two spaces each. A null city or district code adds an empty
        // part, but its separators stay in the string.
        String addressformat = mAddressDBHelper.getCityName(address.getProvinceCode()) + "  "
                + (address.getCityCode() == null ? "" : mAddressDBHelper.getCityName(address.getCityCode())) + "  "
                + (address.getDistrictCode() == null ? "" : mAddressDBHelper.getCityName(address.getDistrictCode())) + "  "
                + address.getAddress();
        tvConsigneeAddress.setText(getString(R.string.the_consignee_address) + addressformat);
        // Both the register name and the register ID number must be non-empty. A missing value or
        // a blank string leaves the flag false.
        mHasRegisterInfo = !TextUtils.isEmpty(address.getRegister()) && !TextUtils.isEmpty(address.getRegisterIdNo());
    }

    private void initSelectItem() {
        // Delivery shows the "unknown" text until the first delivery option arrives, and the
        // coupon row starts blank.
        setItem(findViewById(R.id.llPeiSong), getString(R.string.order_psfs_label), getString(R.string.unknow)); // 配送方式
        setItem(findViewById(R.id.llYhq), getString(R.string.youhuiquan_title), "");                            // 优惠券

    }

    private void initYhq() {
        // Shows the coupon count as -1 until the real count is known from
        // MSG_CODE_GET_USER_COUPONS.
        setTextViewColor((TextView)findViewById(R.id.tvYhq), String.format(getString(R.string.order_has_n_yhq), -1), false);
        tvYhq.setText(String.format(getString(R.string.order_has_n_yhq), -1));
    }


    private void setYhq(int num) {
        setTextViewColor((TextView)findViewById(R.id.tvYhq), String.format(getString(R.string.order_has_n_yhq), num),  false);
        tvYhq.setText(String.format(getString(R.string.order_has_n_yhq), num));

        // With zero coupons the coupon row stops reacting to taps and the quick coupon row is
        // hidden; any other count enables both.
        if(num == 0) {
            findViewById(R.id.llYhq).setClickable(false);
            llItemYhq.setVisibility(View.GONE);
        } else {
            findViewById(R.id.llYhq).setClickable(true);
            llItemYhq.setVisibility(View.VISIBLE);
        }
        // 最后设置优惠券
        if(mConfirmOrderController.getSelectUseCouponIndex() == -1) {
            mCouponInfo = getString(R.string.order_wsy_default_item);
            llItemYhq.findViewById(R.id.ivItemCheck).setSelected(false);
        } else {
            mCouponInfo = mConfirmOrderController.getSelectCouponFullStr();
        }

        // mCouponInfo also goes to the pay page as "userCoupon", so it has to be updated before
        // any submit.
        setSelectYhq(mCouponInfo);
    }

    /**
     * 动态设置条目
     * @param view
     * @param label
     * @param selectName
     */
    private void setItem(View view, String label, String selectName) {
        ((TextView)view.findViewById(R.id.tvItemLabel)).setText(label);
        setSelectName(view, selectName);
    }

    /**
     * 设置条目中选中的内容
     * @param view
     * @param selectName
     */
    private void setSelectName(View view, String selectName) {
        ((TextView)view.findViewById(R.id.tvSelectName)).setText(selectName);
    }

    /**
     * Updates the quick coupon row's text and, unless the row itself was just tapped, sets its
     * check mark from the controller's coupon index.
     */
    private void setSelectYhq(String selectName) {
        TextView item_tv = (TextView)llItemYhq.findViewById(R.id.tvItemName);
        item_tv.setTextSize(18);
        ImageView itemIv = (ImageView) llItemYhq.findViewById(R.id.ivItemCheck);

        if(!mIsCheckedFromCurrent) {
            itemIv.setSelected(mConfirmOrderController.getSelectUseCouponIndex() != -1);
        }

        setTextViewColor(item_tv, selectName, false);
    }

    /**
     * 设置textView的颜色
     * @param tv
     * @param content
     * @param frontRed
     */
    private void setTextViewColor(TextView tv, String content, boolean frontRed) {
        // Recolors around the first "(". If there is none, the view's text is left unchanged.
        // frontRed picks which half is red. "Coupons (2)" with frontRed false gives "Coupons " in
        // gray and "(2)" in red.
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        int index = content.indexOf("(");
        if(index != -1) {
            style.setSpan(new ForegroundColorSpan(
                            getResources().getColor(frontRed ? R.color.text_red
                                    : R.color.text_deep_gray)),
                    0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(
                            getResources().getColor(!frontRed ? R.color.text_red
                                    : R.color.text_deep_gray)),
                    index, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(style);
        }
    }

    @Override
    public Map<String, Object> getRequestMap(TypeNum typeNum) {
        return null;
    }

    /***********************************逻辑处理**********************************************/
    private void setPeiSongSelect(String name) {
        // Updates the delivery row's text and stores the same name in the controller as the
        // delivery choice.
        setItem(findViewById(R.id.llPeiSong), getString(R.string.order_psfs_label), name);
        mConfirmOrderController.setPeiSongParam(name);
    }

    private void setPeiSongDlg() {
        // Each delivery option is a map whose "Name" value is both the row text and the value
        // handed to setPeiSongSelect.
        psDlg.setLvCallBack(new ComomSelectDlg.LvCallBack() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> item = (Map<String, String>) (psDlg.getAdapter().getItem(position));
                setPeiSongSelect(item.get("Name"));
                psDlg.dismissDlg();
            }

            @Override
            public void convert(BaseAdapterHelper helper, Object item,
                                int position) {
                Map<String, String> map = (Map<String, String>) item;
                helper.setText(R.id.tvItemName, map.get("Name"));
            }
        });
    }

    /**
     * 设置结算的支付方式
     * @param info
     */
    private void setPaySelect(PayMethodSubInfo info) {
        mConfirmOrderController.setPayMentParam(info);
    }

    /**
     * 打开用户优惠券
     */
    private void openUserCoupon() {
        // The coupon list is passed by value, and the choice comes back through onActivityResult
        // with REQUEST_CODE_USE_COUPON.
        Intent intent = new Intent(this, UserCouponActivity.class);
        intent.putExtra("userCoupons",
                (Serializable) mConfirmOrderController.getUserCouponData().getResults());
        CommUtil.startActivityForResult(this, intent, REQUEST_CODE_USE_COUPON);
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the tracing library before any handling happens.
        NBSEventTrace.onClickEvent(v);

        switch (v.getId()) {
            case R.id.llAddress: // 更改收货地址
                Intent intent = new Intent(this, AddressActivity.class);
                intent.putExtra("from", AddressActivity.From.ORDER);
                // The current selection's id lets the address list mark it; the reply comes back
                // with REQUEST_CODE_CHANGE_ADDRESS.
                intent.putExtra("selectId", mConfirmOrderController.getSelectAddress().getId());
                CommUtil.startActivityForResult(this, intent, REQUEST_CODE_CHANGE_ADDRESS);
                break;
            case R.id.llPeiSong: // 配送方式
                psDlg.showDlg();
                break;
            case R.id.llYhq: // 优惠券
                // Clears the flag so the result from the coupon screen also resets the quick row's
                // check mark.
                mIsCheckedFromCurrent = false;
                // The coupon screen opens only when the controller reports that the user has
                // coupons.
                if(mConfirmOrderController.isHasUserCoupon()) {
                    openUserCoupon();
                }
                break;
            case R.id.llItemYhq: { // 最新选择的优惠券
                mIsCheckedFromCurrent = true;
                int yhqIndex = -1;
                ImageView iv = (ImageView)llItemYhq.findViewById(R.id.ivItemCheck);
                // Toggles the quick coupon row. Ticking restores mYhqIndex (0, the first coupon,
                // if the coupon screen never returned one), and unticking stores -1.
                boolean selected = !iv.isSelected();
                if(selected) { // true
                    yhqIndex = mYhqIndex;
                    mConfirmOrderController.setSelectUseCouponIndex(mYhqIndex);
                } else { // false
                    mConfirmOrderController.setSelectUseCouponIndex(-1);
                }

                iv.setSelected(selected);
                doUseYhq(selected, yhqIndex);
            }
            break;

            case R.id.btnAddAddress: // 添加收货地址
                addAddress();
                break;
            case R.id.tvConfirm: // 提交订单

                // 如有未完善的注册信息
                if(!mIsTaxed && !mHasRegisterInfo) { // 未完善注册信息
                    new DialogUtils(this).createDlgWarn(
                            getString(R.string.order_without_register_info),
                            getString(R.string.order_go_to_address), getString(R.string.cancel),
                            new DialogUtils.WarnListener() {

                                @Override
                                public void rightClick() {

                                }

                                // Opens the selected address for editing. An OK result reloads the
                                // default address through REQUEST_CODE_ADD_ADDRESS.
                                @Override
                                public void leftClick() {
                                    // 跳转到编辑页
                                    Intent intent = new Intent(ConfirmOrderActivity.this, AddAddressActivity.class);
                                    intent.putExtra("AddressEntrance", AddAddressActivity.AddressEntrance.Edit);
                                    intent.putExtra("Address", mConfirmOrderController.getSelectAddress());
                                    CommUtil.startActivityForResult(ConfirmOrderActivity.this, intent,
                                            REQUEST_CODE_ADD_ADDRESS);
                                }
                            }).show();
                    return;
                }

                // The controller sends a different request for each buy type. On success it posts
                // MSG_CODE_SUB_ORDER_SUCC, which opens the pay page.
                if(buyType == BuyType.FromCartBuy) {
                    mConfirmOrderController.requestSubOrder();
                } else {
                    mConfirmOrderController.requestQuickBuy();
                }
                break;
        }
    }

    /**
     * 添加收货地址
     */
    private void addAddress() {
        // A newly added address is not used directly; an OK result makes the controller fetch the
        // default address again.
        Intent intent = new Intent(this, AddAddressActivity.class);
        intent.putExtra("AddressEntrance", AddAddressActivity.AddressEntrance.Add);
        CommUtil.startActivityForResult(this, intent, REQUEST_CODE_ADD_ADDRESS);
    }

    /**
     * These request codes route each returning screen to its case in onActivityResult; the three
     * values must stay distinct.
     */
    private static final int REQUEST_CODE_CHANGE_ADDRESS = 1;
    private static final int REQUEST_CODE_USE_COUPON = 2;
    private static final int REQUEST_CODE_ADD_ADDRESS = 3; // 注册信息——添加地址
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CHANGE_ADDRESS:
                // A returned address becomes the controller's selection first, then the queued
                // message redraws it.
                if(resultCode == Activity.RESULT_OK && data != null) {
                    AddressResult.Address address =
                            (AddressResult.Address) data.getSerializableExtra("address");
                    // 设置选中的地址
                    mConfirmOrderController.setSelectAddress(address);
                    // 变更地址
                    mHandler.sendEmptyMessage(MSG_CODE_CHANGE_ADDRESS);
                } else if(resultCode == AddressActivity.RESULT_CODE_NOT_ADDRESS) {
                    mHandler.sendEmptyMessage(MSG_CODE_NOT_ADDRESS);
                    mConfirmOrderController.setSelectAddress(null);
                } else if(resultCode == AddressActivity.RESULT_CODE_DEL_SELECT_ADDRESS) {
                    mHandler.sendEmptyMessage(MSG_CODE_NOT_ADDRESS);
                    mConfirmOrderController.setSelectAddress(null);
                }

                break;

            case REQUEST_CODE_USE_COUPON:
                if(resultCode == Activity.RESULT_OK && data != null) {
                    boolean use = data.getBooleanExtra("isUse", false);
                    // Keeps the previously remembered coupon index when the result carries none,
                    // so only a real index replaces mYhqIndex.
                    if(data.getIntExtra("useCouponIndex", -1) != -1) {
                        mYhqIndex = data.getIntExtra("useCouponIndex", -1);
                    }

                    doUseYhq(use, mYhqIndex);
                }
                break;

            // 跳转到添加地址页
            case REQUEST_CODE_ADD_ADDRESS:
                if(resultCode == RESULT_OK) {
                    // Re-requesting the address ends in MSG_CODE_GET_ADDRESS, which replaces the
                    // current selection with the default address.
                    mConfirmOrderController.requestAddress();
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with putActivityToTask in onCreate, so the TAG entry stays only while this screen
        // is alive.
        removeActivityToTask(TAG);
    }

    /**
     * 是否使用优惠券
     * @param use
     * @param yhqIndex
     */
    private void doUseYhq(boolean use, int yhqIndex) {
        // 使用优惠券
        if(use) {
            mConfirmOrderController.setSelectUseCouponIndex(yhqIndex);
            mHandler.sendEmptyMessage(MSG_CODE_GET_USER_COUPONS);
            mHandler.sendEmptyMessage(MSG_CODE_UPDATE_TOTAL);
        } else {
            mConfirmOrderController.setSelectUseCouponIndex(-1);
            mHandler.sendEmptyMessage(MSG_CODE_GET_USER_COUPONS);
            mHandler.sendEmptyMessage(MSG_CODE_UPDATE_TOTAL);
        }
    }

    /**
     * 如购物车里的商品不属于同一家供应商，显示分批到达的提示信息
     */
    private void initSeparateInfo() {
        boolean isShowSeparateInfo = false;

        // Only taxed cart orders are checked; direct buys and untaxed orders never show the
        // split-delivery notice.
        if(mIsTaxed && mCart != null) {
            if(mCart.getCartItems().size() == 1) { // 商品只有一件
                isShowSeparateInfo = false;
            } else {
                // Comparing neighbours is enough, because any two different suppliers force a
                // change somewhere between adjacent items. Suppliers [S1, S1, S2] differ at i = 1,
                // so the notice is shown.
                for(int i = 0; i + 1 < mCart.getCartItems().size(); i ++) {
                    if(!mCart.getCartItems().get(i).getSupplierId().equals(mCart.getCartItems().get(i + 1).getSupplierId())) {
                        isShowSeparateInfo = true;
                        break;
                    }
                }
            }

            if(isShowSeparateInfo) {
                // 显示提示
                rlSeparateInfo.setVisibility(View.VISIBLE);
                // The close button only hides the notice; it is not shown again unless
                // initSeparateInfo runs again.
                ivHideInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        rlSeparateInfo.setVisibility(View.GONE);
                    }
                });
            }
        }


    }

    /**
     * Returns null until init has created the controller.
     */
    public ConfirmOrderController getConfirmOrderController() {
        return mConfirmOrderController;
    }
}
