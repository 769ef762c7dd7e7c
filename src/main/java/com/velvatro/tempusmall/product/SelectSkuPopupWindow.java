/*
 * Bottom-anchored popup for choosing a sku and a quantity. The owner fills it through the setters
 * (title, price, tax, stock, shipping, thumbnail), reaches the SkuItemView through getSkuItemView,
 * and reads buyNum and target; tvConfirm gets no listener in this class. Plus and minus clicks
 * keep buyNum between 1 and the stock given to setSaleNum, and write it into the quantity field. A
 * touch on the transparent area or on the close icon dismisses the window.
 */
package com.velvatro.tempusmall.product;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.views.SkuItemView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.util.ImgUtils;
import com.zennolio.tool.util.MyToast;

import java.text.DecimalFormat;

public class SelectSkuPopupWindow extends PopupWindow implements View.OnClickListener {

    private EditText etBuyNum;
    public ImageView ivPlus;
    public ImageView ivSub;
    private TextView tvNum;
    private TextView tvPeiSong;
    private TextView tvTitle;
    private TextView tvPrice;
    private TextView tvTaxRate;
    private TextView tvProductTax;
    private TextView tvAllPriceWarning;//整单减免关税的提示
    private RelativeLayout rlTransparent;

    private ImageView ivPic;

    public TextView tvConfirm;

    private SkuItemView sivSkuViews;
    private BaseActivity mActivity;
    private View mMenuView;

    /**
     * Chosen quantity, starting at 1; within this class only addBuyNum and subBuyNum change it.
     */
    public int buyNum = 1;
    /**
     * Upper bound for buyNum, set by setSaleNum; at its default of 0, addBuyNum refuses every
     * increase.
     */
    public int saleNum = 0;

    /**
     * Purpose the popup is opened for, exposed through the public target field, which defaults to
     * BUY.
     */
    public static enum Target{
        BUY,ADD_CART;
    }

    public Target target = Target.BUY;

    public SelectSkuPopupWindow(BaseActivity activity) {

        super(activity);
        mActivity = activity;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; every view lookup below searches this tree.
        mMenuView = inflater.inflate(R.layout.layout_select_sku_pop, null);
        //设置整个pop布局
        setContentView(mMenuView);
        // 设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        setFocusable(true);
        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.AnimBottom);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(activity.getResources().getColor(R.color.transparent));
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);

        setTouchable(true);

        // Views must be found before setLisenter, which attaches listeners to them.
        findViews();

        setLisenter();
    }

    private void findViews() {


        sivSkuViews = getViewInstance(R.id.sivSkuViews);
        ivPic = getViewInstance(R.id.ivPic);
        tvPrice = getViewInstance(R.id.tvPrice);
        tvTitle = getViewInstance(R.id.tvTitle);

        ivSub = getViewInstance(R.id.ivSub);
        ivPlus = getViewInstance(R.id.ivPlus);
        tvNum = getViewInstance(R.id.tvNum);
        etBuyNum = getViewInstance(R.id.tvBuyNum);
        tvPeiSong = getViewInstance(R.id.tvPeiSong);
        tvConfirm = getViewInstance(R.id.tvConfirm);
        tvTaxRate = getViewInstance(R.id.tvTaxRate);
        tvProductTax = getViewInstance(R.id.tvProductTax);
        tvAllPriceWarning = getViewInstance(R.id.tvAllPriceWarning);

        rlTransparent = getViewInstance(R.id.rlTransparent);

    }

    /**
     * 获取SKU选择框实例，便于添加元素或者操作
     */
    public SkuItemView getSkuItemView(){
        return sivSkuViews;
    }

    public void setPeiSongInfo(String peisong){
        tvPeiSong.setText(String.format(mActivity.getString(R.string.product_label_peisong), peisong));
    }

    public void setProductTax(double tax) {
        // Formats with a yen sign and two decimals, e.g. 3.5 becomes "￥3.50".
        tvProductTax.setText(new DecimalFormat("￥0.00").format(tax));
    }

    /**
     * 设置关税是否显示删除线
     * @param strike
     */
    public void setProductTaxInfoVisible(boolean strike){
        tvProductTax.getPaint().setStrikeThruText(strike);
    }

    /**
     * 设置整单关税的提示
     * @param visible
     */
    public void setAllPriceWarningVisible(boolean visible){
        tvAllPriceWarning.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        // Showing the warning also disables and greys the confirm button; hiding it re-enables the
        // button with the red background.
        tvConfirm.setEnabled(!visible);
        tvConfirm.setBackgroundResource(visible ? R.color.btn_gray : R.color.main_bg_red);
    }

    public void setThumbailImageView(String imgUrl) {
        ImgUtils.setImageIconAnsyNoCache(imgUrl, ivPic, R.drawable.default_icon_big);
    }

    /**
     * @param num 税率（小数形式，显示时换算为百分比）
     */
    public void setTaxRate(double num) {
        // The rate is given as a fraction, so 0.15 reaches the label format as 15.0, and a percent
        // sign is appended afterwards.
        String string = String.format(mActivity.getString(R.string.label_rax_rate), num * 100);
        tvTaxRate.setText(string + "%");

    }

    public void setPrice(double price){

        // -1.0 is the not-found value from ProductController.getPriceBySku, and is shown as the
        // unknown text instead of a price.
        if (price == -1.0){
            tvPrice.setText(mActivity.getString(R.string.unknow));
        }else {
            tvPrice.setText(String.format(mActivity.getString(R.string.label_price), price));
        }
    }

    public void setSaleNum(int remainderNum){

        saleNum = remainderNum;
        // Stores the limit for addBuyNum as well as displaying it.
        tvNum.setText(String.format(mActivity.getString(R.string.product_label_keshou), remainderNum));

    }

    public void setBuyNum(int num){
        etBuyNum.setText("" + num);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }


    public void showPopupWindow(View parent, View transparentView) {
        // Shows the window first, then fades in and reveals the caller's overlay view; this class
        // never hides that view again.
        showPopupWindow(parent);
        Animation anim = AnimationUtils.loadAnimation(mActivity,R.anim.alpha_in_sku);
        transparentView.startAnimation(anim);
        transparentView.setVisibility(View.VISIBLE);
    }
    public void showPopupWindow(View parent) {


        // Reset to invisible on every show, whatever state it was left in.
        rlTransparent.setVisibility(View.INVISIBLE);

        // 设置弹出窗体的显示位置
        this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // 设置弹出窗体可触
        this.setOutsideTouchable(true);

        // update() applies the outside-touchable change made after the window is already showing.
        this.update();
    }

    public void subBuyNum() {

        // At 1 the count stays 1, but the field is still rewritten.
        if (buyNum > 1) {
            buyNum--;
        }
        setBuyNum(buyNum);
    }

    public void addBuyNum() {

        // E.g. with saleNum 2, a press turns 1 into 2; the next press shows the beyond-stock toast
        // and keeps 2.
        if (buyNum < saleNum) {
            ++buyNum;
        } else {
            MyToast.showToastDefault(mActivity, R.string.beyond_num);
        }
        setBuyNum(buyNum);
    }


    private void setLisenter() {
        getViewInstance(R.id.ivClose).setOnClickListener(this);
        // 点击透明区域时关闭弹出框
        getViewInstance(R.id.rlTransparent).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reports the touch to the NBS instrumentation before handling it.
                NBSEventTrace.onTouchEvent(v, event);
                // Dismisses on the down event; returning false leaves the event unconsumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    dismiss();
                }
                return false;
            }
        });


        ivPlus.setOnClickListener(this);
        ivSub.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);

            // Only the close, plus and minus views register this listener, so no other id reaches
            // this switch.
            switch (v.getId()) {

                case R.id.ivSub:

                    subBuyNum();
                    break;
                case R.id.ivPlus:

                    addBuyNum();
                    break;
                case R.id.ivClose:

                    dismiss();
                    break;

            }

    }

    @SuppressWarnings("unchecked")
    private <T extends View> T getViewInstance(int rid) {
        return (T) mMenuView.findViewById(rid);
    }

}
