/*
 * Shows suggested products two per row: each MultiSuggestProducts item carries an array whose
 * entries are drawn into the row's layoutProduct1 and layoutProduct2 halves through an
 * ItemViewHolder. Tapping a half opens the product page. Tapping its cart icon runs addCart, which
 * sends a logged-out user to WXEntryActivity, opens the SKU selection page for products with
 * variants, and otherwise asks the fragment's controller to add the product directly.
 */
package com.velvatro.tempusmall.index;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.index.model.MultiSuggestProducts;
import com.velvatro.tempusmall.index.model.SuggestProductResults;
import com.velvatro.tempusmall.wxapi.WXEntryActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.ImgUtils;
import com.zennolio.tool.util.JumpPageHelper;
import com.zennolio.tool.util.QuickAdapter;

public class SuggestProductAdapter extends QuickAdapter<MultiSuggestProducts> {
    private IndexFragment mFragment;

    /**
     * Looks up one half's views on each bind and writes a product, or its absence, into them.
     */
    private static class ItemViewHolder {
        ImageView ivImg;
        ImageView ivCart;
        TextView tvTitle;
        TextView tvSaleOff;
        TextView tvPrice;
        TextView tvSalePrice;
        TextView tvTax;

        public ItemViewHolder(View itemView) {
            this.ivImg = (ImageView) itemView.findViewById(R.id.ivImg);
            this.ivCart = (ImageView) itemView.findViewById(R.id.ivCart);
            this.tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            this.tvSaleOff = (TextView) itemView.findViewById(R.id.tvSaleOff);
            this.tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            this.tvSalePrice = (TextView) itemView.findViewById(R.id.tvSalePrice);
            this.tvTax = (TextView) itemView.findViewById(R.id.tvTax);
        }

        /**
         * 设置View
         */
        public void setData(IndexFragment fragment, SuggestProductResults.SuggestProduct product) {
            // A null product blanks the half and hides the cart, original-price and promotion
            // views, so a row can show one product with an empty second half.
            if (product == null) {
                ivImg.setImageDrawable(null);
                ivCart.setVisibility(View.GONE);
                tvTitle.setText("");
                tvSaleOff.setVisibility(View.GONE);
                tvSalePrice.setVisibility(View.GONE);
                tvPrice.setText("");
                tvTax.setText("");
            } else {
                ImgUtils.setImageIconAnsyCachePre(product.getImageUrl(), ivImg, R.drawable.default_icon_big);
                tvTitle.setText(product.getTitle());
                ivCart.setVisibility(View.VISIBLE);
                double price;
                // A non-zero discount price becomes the shown price and the sale price is shown
                // struck through: discount 89.0 with sale 120.0 shows 89.0 as the current price
                // and 120.0 crossed out, while discount 0 shows 120.0 alone.
                if (product.getDiscountPrice() != 0) {
                    price = product.getDiscountPrice();//折后价
                    tvSalePrice.setText(String.format(fragment.getString(R.string.label_sale_price), product.getSalePrice())); //原价
                    tvSalePrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvSalePrice.setVisibility(View.VISIBLE);
                } else {
                    price = product.getSalePrice();//原价
                    tvSalePrice.setVisibility(View.GONE);
                }
                // A promotion name made only of spaces counts as no promotion and hides the tag.
                if (product.getPromotionName() != null && !"".equals(product.getPromotionName().trim())) {
                    tvSaleOff.setVisibility(View.VISIBLE);
                } else {
                    tvSaleOff.setVisibility(View.GONE);
                }
                tvPrice.setText(String.format(fragment.getString(R.string.label_price), price)); //现价
                // The rate is stored as a fraction and scaled by 100 before formatting, so 0.119
                // is passed as 11.9 and "%" is appended after the formatted text.
                String rax = String.format(fragment.getString(R.string.label_rax_rate), (product.getTaxRate() * 100));//关税
                tvTax.setText(rax + "%");
            }
        }
    }

    public SuggestProductAdapter(IndexFragment fragment) {
        super(fragment.getActivity(), R.layout.item_suggest_product_array);
        this.mFragment = fragment;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, MultiSuggestProducts multiSuggest, final int itemPosition) {
        SuggestProductResults.SuggestProduct[] productArray = multiSuggest.getProductArray();
        ItemViewHolder[] itemViewHolders = new ItemViewHolder[]{
                new ItemViewHolder(helper.getView(R.id.layoutProduct1)),
                new ItemViewHolder(helper.getView(R.id.layoutProduct2))};
        // Index i selects the matching holder, so the array must hold at most two entries; a third
        // would index past itemViewHolders.
        for (int i = 0; i < productArray.length; i++) {
            final SuggestProductResults.SuggestProduct product = productArray[i];
            ItemViewHolder itemViewHolder = itemViewHolders[i];
            itemViewHolder.setData(mFragment, product);
            // The cart and row handlers are set on each bind, so a recycled row never acts on a
            // previous product.
            addCartLisenter(itemViewHolder.ivCart, product, itemPosition);
            if (i == 0) {
                setOnClickLisenter(helper.getView(R.id.layoutProduct1), product);
            } else {
                setOnClickLisenter(helper.getView(R.id.layoutProduct2), product);
            }
        }
    }

    private void addCartLisenter(final ImageView iv, final SuggestProductResults.SuggestProduct item, final int position) {
        // No listener is set for a null product, because setData has already hidden the cart icon
        // in that case.
        if (item != null) {
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    addCart(item);
                }
            });
        }
    }


    public void addCart(SuggestProductResults.SuggestProduct product) {
        BaseActivity activity = mFragment.getBaseActivity();
        // 未登录用户跳转到登录页面
        if (!activity.isLogin()) {
            Intent intent = new Intent(activity, WXEntryActivity.class);
            CommUtil.startActivity(activity, intent);
        } else {
            if (product.isHasSku()) { //判断有无颜色尺寸
                openSkuSelectActivity(product);
            } else {
                // Product id 5012 gives the arguments "5012", 1 and "5012_0".
                mFragment.getController().requestAddCart("" + product.getProductId(), 1, product.getProductId() + "_0");
            }
        }
    }

    /**
     * 打开颜色尺寸对话框
     */
    public void openSkuSelectActivity(SuggestProductResults.SuggestProduct product) {
        JumpPageHelper.getInstance().openAddCartSelectPage("" + product.getProductId(), product.getImageUrl(), product.getTitle(), product.getTaxRate(),
                product.getShippingMode(), product.getSkuItems(), product.getSkus(), mFragment.getActivity());
    }

    private void setOnClickLisenter(View view, final SuggestProductResults.SuggestProduct item) {
        // Clearing the listener keeps an empty half from opening the product that a recycled view
        // showed before.
        if (item == null) {
            view.setOnClickListener(null);
        } else {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    IndexType.getInstance().openProduct(mFragment.getActivity(), "" + item.getProductId());
                }
            });
        }
    }
}
