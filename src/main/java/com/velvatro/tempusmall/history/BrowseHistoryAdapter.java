/*
 * Binds each BrowseHistoryResult to an item_zu_ji row: image, title, prices, tax, shipping text,
 * promotion tag and browse date. The main price depends on whether a discount price is set. A date
 * header appears only on the product that first claimed that date, tracked in mDateMap across
 * convert calls. The add-cart button either opens the SKU selection page or asks the activity's
 * controller to add one unit directly.
 */
package com.velvatro.tempusmall.history;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.velvatro.tempusmall.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.JumpPageHelper;
import com.zennolio.tool.util.QuickAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品列表adapter
 *
 */
public class BrowseHistoryAdapter extends QuickAdapter<BrowseHistoryResult> {
	private BrowseHistoryActivity mActivity;
	/**
	 * Maps a browse date to the product id of the row that owns that date's header; entries
	 * persist across convert calls, so a recycled row shows the header again only for its owner.
	 */
	private Map<String, Long> mDateMap;
	
	
	public BrowseHistoryAdapter(BrowseHistoryActivity activity) {
		super(activity, R.layout.item_zu_ji);
		mActivity = activity;
		mDateMap = new HashMap<String, Long>();
		
	}

	@SuppressWarnings("deprecation")
	protected void convert(BaseAdapterHelper helper, final BrowseHistoryResult item, int position) {
		//商品图片
		helper.setImgUrl(R.id.ivProduct, item.getImageUrl(), R.drawable.default_icon_200, false);
		//商品标题
		helper.setText(R.id.tvTitle, item.getTitle());
		// A nonzero discount price becomes the main price and the sale price is shown struck
		// through. For example, discount 80 and sale 100 show 80 in tvPrice and a struck 100 in
		// tvSalePrice. A zero discount makes the sale price the main price and hides tvSalePrice.
		String price;
		//封顶价格为折扣价格 
		if (item.getDiscountPrice() != 0) {
			price = String.format(mActivity.getString(R.string.label_price), item.getDiscountPrice());
			helper.setText(R.id.tvSalePrice, String.format(mActivity.getString(R.string.label_sale_price), item.getSalePrice()));
			helper.setVisible(R.id.tvSalePrice, true);
			//添加斜线
			TextView tvSalePrice = helper.getView(R.id.tvSalePrice);
			// setPaintFlags replaces the view's paint flags with the strike-through flag alone.
			tvSalePrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
		} else {//封顶价格为售价
			price = String.format(mActivity.getString(R.string.label_price), item.getSalePrice());
			helper.setVisible(R.id.tvSalePrice, false);
		}
		
		//是否显示打折
		if (item.getPromotionName() == null || "".equals(item.getPromotionName().trim())) {
			helper.setVisible(R.id.tvSaleOff, false);
		} else {
			helper.setVisible(R.id.tvSaleOff, true);
		}
			
		helper.setText(R.id.tvPrice, price);
		
		// The tax rate is a fraction scaled by 100 for display, so 0.119 formats as 11.9 through
		// label_rax_rate before "%" is appended.
		String taxText = String.format(mActivity.getString(R.string.label_rax_rate), item.getTaxRate() * 100);
		
		//关税
		helper.setText(R.id.tvTax,  taxText + "%");
		//配送方式
		helper.setText(R.id.tvPeiSong,  buildPeiSongStr(item));
		//浏览日期
		helper.setText(R.id.tvDate, item.getBrowseDate());
		//优惠
		if (item.getPromotionName() != null && !"".equals(item.getPromotionName().trim())) {
			helper.setText(R.id.tvYouHui,item.getPromotionName());
			helper.setVisible(R.id.tvYouHui, true);
		} else {
			helper.setVisible(R.id.tvYouHui, false);
		}
		
		setDateInfo(helper,item);
		
		//添加购物车监听
		addCartLisenter(helper,item);
	}
	
	/**
	 * 同一浏览日期只在首个商品上显示日期，其余去除
	 * @param helper
	 * @param item
	 */
	private void setDateInfo(BaseAdapterHelper helper, final BrowseHistoryResult item) {
		// The header shows if the date is unseen or this product already owns it. Example: A (date
		// d1, id 5) binds first and stores d1→5. B (d1, id 7) then finds 5≠7 and hides its header.
		// Rebinding A finds 5==5 and shows it again. The Long from the map is unboxed for the
		// comparison.
		if (!mDateMap.containsKey(item.getBrowseDate()) || mDateMap.get(item.getBrowseDate()) == item.getProductId() ) {			
			helper.getView(R.id.llDate).setVisibility(View.VISIBLE);
			helper.setText(R.id.tvDate, item.getBrowseDate());
			mDateMap.put(item.getBrowseDate(), item.getProductId());
		} else {
			helper.getView(R.id.llDate).setVisibility(View.GONE);
		}
	}

	/**
	 * 组装商品配送方式
	 * @param item
	 * @return
	 */
	private String buildPeiSongStr(BrowseHistoryResult item) {
		// Produces "<label_baoyou> <shipping mode>" for free-shipping items and only the shipping
		// mode otherwise.
		StringBuffer sb = new StringBuffer();
		if (item.isIsFreeShipping()) {
			sb.append(mActivity.getString(R.string.label_baoyou) + " ");
		}
		sb.append(item.getShippingMode());
		return sb.toString();
	}
	
	private void addCartLisenter(BaseAdapterHelper helper, final BrowseHistoryResult item) {
		helper.getView(R.id.ivAddCart).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reports the click to the NBS event tracer before handling it.
				NBSEventTrace.onClickEvent(v);
				// Products with SKUs need a specification choice, so their SKU items and SKUs go
				// to the selection page. Others are added directly with quantity 1 and sku id
				// "<productId>_0", for example "42_0" for product 42.
				if (item.isHasSku()) {//多属性的进入规格选择页面
					JumpPageHelper.getInstance().openAddCartSelectPage(item.getProductId()+"", item.getImageUrl(), item.getTitle(), item.getTaxRate(), item.getShippingMode(), item.getSkuItems(), item.getSkus(), mActivity);
				} else { //单属性直接加入购物车
					mActivity.mController.requestAddCart(item.getProductId()+"", 1,item.getProductId() + "_0");
				}
				
			}
		});
	}
}
