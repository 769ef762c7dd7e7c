/*
 * Binds each ProductBase of an order confirmation list to layout_order_product, showing the image,
 * title, unit price, quantity and tax rate, plus the subtotal and tax computed from them.
 */
package com.velvatro.tempusmall.order;

import android.content.Context;
import android.widget.ImageView;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.product.ProductBase;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.ImgUtils;
import com.zennolio.tool.util.QuickAdapter;

import java.util.List;

/**
 * 订单商品列表适配器
 */
public class OrderProductAdapter extends QuickAdapter<ProductBase> {
    /**
     * Used to read strings and to reach ConfirmOrderActivity's controller, so this adapter expects
     * that activity as its context.
     */
    private Context mContext;

    public OrderProductAdapter(Context context, List<ProductBase> data) {
        super(context, R.layout.layout_order_product, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, ProductBase item, int position) {
        ImgUtils.setImageIconAnsyNoCache(item.getThumbnailsUrl(), (ImageView) helper.getView(R.id.ivProductImg), R.drawable.default_icon_big);
        helper.setText(R.id.tvName, item.getTitle());
        double discountPrice = 0;
        // A discount price of exactly 0 counts as unset, and the SKU price held by the
        // confirm-order controller is shown instead.
        if (item.getDiscountPrice() != 0) {
            discountPrice = item.getDiscountPrice();
        } else {
            discountPrice = ((ConfirmOrderActivity) mContext).getConfirmOrderController().getmProductPriceBySku();
        }
        helper.setText(R.id.tvPrice, String.format(mContext.getString(R.string.label_price), discountPrice));
        helper.setText(R.id.tvNum, String.format(mContext.getString(R.string.order_product_num), item.getBuyNum()));
        //消费税
        String taxRate = String.format(mContext.getString(R.string.cart_shiyong_tax), CommUtil.percent(item.getTaxRate()) + "%");
        helper.setText(R.id.tvsyTax, taxRate);
        // 商品价格小计
        double jine = discountPrice *item.getBuyNum();
        double allTax = jine*item.getTaxRate();
        helper.setText(R.id.tvSpJE, mContext.getString(R.string.order_product_price_subtotal) +String.format(mContext.getString(R.string.label_price), jine));
        helper.setText(R.id.tvTax, mContext.getString(R.string.order_product_taxrate) +String.format(mContext.getString(R.string.label_price), allTax));
    };

}
