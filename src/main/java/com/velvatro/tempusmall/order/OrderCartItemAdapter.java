/*
 * Binds each cart item of an order to one layout_order_product row, showing thumbnail, name, unit
 * price, quantity and tax rate, plus a subtotal and tax derived from them.
 */
package com.velvatro.tempusmall.order;

import android.content.Context;
import android.widget.ImageView;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.cart.model.CartItem;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.ImgUtils;
import com.zennolio.tool.util.QuickAdapter;

import java.util.List;

public class OrderCartItemAdapter extends QuickAdapter<CartItem> {
    private Context mContext;

    public OrderCartItemAdapter(Context context, List<CartItem> data) {
        super(context, R.layout.layout_order_product, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, CartItem item, int position) {
        ImgUtils.setImageIconAnsyNoCache(item.getThumbnailUrl100(), (ImageView) helper.getView(R.id.ivProductImg), R.drawable.default_icon_big);
        helper.setText(R.id.tvName, item.getName());
        double price = 0;
        // A non-zero discount price wins; otherwise the adjusted price is shown and used for both
        // totals.
        if (item.getDiscountPrice() != 0) {
            price = item.getDiscountPrice();
        } else {
            price = item.getAdjustedPrice();
        }
        helper.setText(R.id.tvPrice, String.format(mContext.getString(R.string.label_price), price));
        helper.setText(R.id.tvNum, String.format(mContext.getString(R.string.order_product_num), item.getQuantity()));
        // taxRate is a fraction shown as a percent, e.g. 0.5 becomes "50%".
        String str = String.format(mContext.getString(R.string.cart_shiyong_tax), CommUtil.percent(item.getTaxRate()) + "%");
        helper.setText(R.id.tvsyTax, str);
        // Example: unit price 20.0, quantity 3 and taxRate 0.1 give a subtotal of 60.0 and a tax
        // of 6.0, both formatted with label_price.
        double zuan = price * item.getQuantity();
        double tax = zuan * item.getTaxRate();

        helper.setText(R.id.tvSpJE, mContext.getString(R.string.order_product_price_subtotal) + String.format(mContext.getString(R.string.label_price), zuan));
        helper.setText(R.id.tvTax, mContext.getString(R.string.order_product_taxrate) + String.format(mContext.getString(R.string.label_price), tax));


    }

}
