/*
 * Fills category result rows with title, price, tax and promotion, plus delivery and sales text in
 * the list layout, and wires each row's cart button. Pressing the button sends a user who is not
 * logged in to WXEntryActivity and opens the SKU selection page for products with options. Any
 * other product gets one unit added through CategoryResultActivity's controller.
 */
package com.velvatro.tempusmall.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.search.SearchResult;
import com.velvatro.tempusmall.search.SearchResult.Product;
import com.velvatro.tempusmall.wxapi.WXEntryActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.JumpPageHelper;
import com.zennolio.tool.util.QuickAdapter;

/**
 * 分类结果
 */
public class CategoryAdapter extends QuickAdapter<SearchResult.Product> {

	private Context mContext;
	/**
	 * The row layout decides the placeholder image size and whether delivery, sales count and the
	 * sale-off tag are shown.
	 */
	private int mLayoutId;
	
	public CategoryAdapter(Context context,int resId) {
		super(context,resId);
		this.mContext = context;
		this.mLayoutId = resId;
	}

	@Override
	protected void convert(BaseAdapterHelper helper,Product item,int position) {
		helper.setText(R.id.tvTitle,item.getTitle());
		String price = "";
		// A nonzero discount becomes the main price and the sale price is shown struck through,
		// e.g. discount 89 and sale 120 show 89 plus a crossed-out 120; a zero discount shows the
		// sale price alone.
		if (item.getDiscountPrice() != 0) {
			price = String.format(mContext.getString(R.string.label_price), item.getDiscountPrice());
			helper.setText(R.id.tvSalePrice, String.format(mContext.getString(R.string.label_price), item.getSalePrice()));
			helper.setVisible(R.id.tvSalePrice, true);
			TextView tvSalePrice = (TextView)helper.getView(R.id.tvSalePrice);
			tvSalePrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			price = String.format(mContext.getString(R.string.label_price), item.getSalePrice());
			helper.setVisible(R.id.tvSalePrice, false);
		}
		
		helper.setText(R.id.tvPrice, price);
		// The tax rate is a fraction scaled to percent, so 0.1 is passed to the format as 10.0
		// before % is appended.
		String rax = String.format(mContext.getString(R.string.label_rax_rate), item.getTaxRate()*100);
		helper.setText(R.id.tvTax,rax+"%");
		// A null, empty or whitespace-only promotion name hides the tag with INVISIBLE, which
		// keeps its space in the row.
		if (item.getPromotionName() != null && !"".equals(item.getPromotionName().trim())) {
			helper.setVisible(R.id.tvYouHui, true);
			helper.setText(R.id.tvYouHui,item.getPromotionName());
			if (this.mLayoutId != R.layout.item_gv_search_result) {
				helper.setVisible(R.id.tvSaleOff, true);
			} else {
				helper.setVisible(R.id.tvSaleOff, false);
			}
		} else {
			helper.getView(R.id.tvYouHui).setVisibility(View.INVISIBLE);
			helper.setVisible(R.id.tvSaleOff, false);
		}
		
		if (this.mLayoutId == R.layout.item_search_result) {
			helper.setImgUrl(R.id.ivProduct,item.getImageUrl(),R.drawable.default_icon_200,false);
			helper.setText(R.id.tvPeiSong,buildPeiSongStr(item));
			helper.setText(R.id.tvSaleCount, buildSaleCountStr(item));
		} else {
			helper.setImgUrl(R.id.ivProduct,item.getImageUrl(),R.drawable.default_icon_280,false);
		}
		// A new listener is set on each bind, so a recycled row always adds its current item.
		addCartLisenter(helper,item,position);
	}
	
	private void addCartLisenter(BaseAdapterHelper helper,final Product item,final int position) {
		helper.getView(R.id.ivAddCart).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				addCart(item);
			}
		});	
	}
	
	/**
	 * 购买总数
	 */
	private String buildSaleCountStr(Product item) {
		StringBuffer sb = new StringBuffer();
		// Zero or negative counts give an empty string, so no sales text is shown.
		if (item.getSaleCounts()>0)
			sb.append(String.format(mContext.getString(R.string.product_sale_count),item.getSaleCounts()));
		return sb.toString();
	}
	
	/**
	 * 配送信息
	 */
	private String buildPeiSongStr(Product item) {
		StringBuffer sb = new StringBuffer();
		sb.append(mContext.getString(R.string.peisong_method)+":");
		if (item.isIsFreeShipping()) {
			sb.append(mContext.getString(R.string.label_baoyou)+" ");
		}
		// Yields the label, a colon, the optional free-shipping label with a space, and then the
		// shipping mode.
		sb.append(item.getShippingMode());
		return sb.toString();
	}
	
	/**
	 * 加入购物车按钮
	 */
	public void addCart(Product item) {
		// The adapter's context must be a CategoryResultActivity, or this cast throws.
		final CategoryResultActivity activity = (CategoryResultActivity)mContext;
		if (!activity.isLogin()) {
			final Intent intent = new Intent(activity, WXEntryActivity.class);
			CommUtil.startActivity(activity, intent);
			return;
		}
		// Products with options open the selection page, and others add one unit with the skuId
		// built as productId plus _0, so product 123 sends 123_0.
		if (item.isHasSku()) {
			openSkuSelectActivity(item);
			return;
		}
		((CategoryResultActivity)this.mContext).GetController().requestAddCart(item.getProductId(),1,item.getProductId()+"_0");
		
	}
	
	/**
	 * 打开选择规格界面
	 */
	public void openSkuSelectActivity(Product item) {
		// The context is cast to Activity to start the page.
		JumpPageHelper.getInstance().openAddCartSelectPage(
				item.getProductId(),
				item.getImageUrl(),
				item.getTitle(),
				item.getTaxRate(),
				item.getShippingMode(),
				item.getSkuItems(),
				item.getSkus(),
				(Activity)mContext);
	}
}
