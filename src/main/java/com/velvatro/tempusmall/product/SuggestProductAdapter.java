/*
 * Binds suggested products into list rows through QuickAdapter. convert fills in the image, title,
 * price and tax rate for each item, shows or hides the cart icon by isShowCart, and sets a row
 * click that opens the product. The flag is read when a row is bound, so setShowCart only affects
 * rows bound after it.
 */
package com.velvatro.tempusmall.product;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.index.IndexType;
import com.velvatro.tempusmall.index.model.SuggestProductResults;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.ImgUtils;
import com.zennolio.tool.util.QuickAdapter;

public class SuggestProductAdapter extends QuickAdapter<SuggestProductResults.SuggestProduct> {

    private static final String TAG = "SuggestProductAdapter";

    private Context mContext;
    private boolean isShowCart = true;

    public SuggestProductAdapter(Context context, int layoutResId, boolean isShowCart) {
        super(context, layoutResId);
        this.mContext = context;
        this.isShowCart = isShowCart;
    }

    /**
     * Uses the default item_suggest_product row layout.
     */
    public SuggestProductAdapter(Context context,boolean isShowCart){
        this(context, R.layout.item_suggest_product,isShowCart);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, SuggestProductResults.SuggestProduct item, int position) {

        ImgUtils.setImageIconAnsyCachePre(item.getImageUrl(), (ImageView) helper.getView(R.id.ivImg),
                R.drawable.default_icon_big);
        helper.setText(R.id.tvTitle, item.getTitle());
        helper.setText(R.id.tvPrice, String.format(mContext.getString(R.string.label_price), item.getSalePrice()));
        // The tax rate is a fraction shown as a percent, e.g. 0.1 is formatted as 10.0 before the
        // percent sign is appended.
        helper.setText(R.id.tvTax, String.format(mContext.getString(R.string.label_rax_rate), item.getTaxRate() * 100) + "%");

        if (isShowCart) {
            helper.getView(R.id.ivCart).setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden icon takes no space in the row.
            helper.getView(R.id.ivCart).setVisibility(View.GONE);
        }

        openProductLisener(helper, item);
    }

    private void openProductLisener(BaseAdapterHelper helper, final SuggestProductResults.SuggestProduct item) {
        // Each bind replaces the earlier listener, so a recycled row always opens the item it
        // currently shows.
        helper.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);

                // Opening a product needs an Activity context; any other context only logs. The
                // product id is passed as a string.
                if (mContext instanceof Activity) {
                    IndexType.getInstance().openProduct((Activity)mContext,""+item.getProductId());
                } else {
                    CommUtil.logD(TAG,"mContext?");
                }

            }
        });

    }

    public boolean isShowCart() {
        return isShowCart;
    }

    public void setShowCart(boolean isShowCart) {
        this.isShowCart = isShowCart;
    }
}
