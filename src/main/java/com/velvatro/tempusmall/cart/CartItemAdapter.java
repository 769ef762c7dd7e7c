/*
 * Binds one cart item to one list row: name, thumbnail, unit price, tax rate, line total with tax,
 * quantity, stock warning and selection mark. A tap on the row opens the product page, and plus
 * and minus ask the fragment's CartController for a new quantity. The check mark toggles the
 * item's selection and sends MSG_CODE_UPDATE to the fragment's handler. The remove icon opens a
 * confirm dialog that deletes that one item. All listeners and colors are set in every convert
 * call, so a row always acts on, and looks like, the item it currently shows.
 */
package com.velvatro.tempusmall.cart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.cart.model.CartItem;
import com.velvatro.tempusmall.product.ProductActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.dialog.DialogUtils;
import com.zennolio.tool.dialog.DialogUtils.WarnListener;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.QuickAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CartItemAdapter extends QuickAdapter<CartItem>{

	/**
	 * One dialog serves every row; mSelectItem records which row's remove icon opened it, and
	 * confirm removes that item.
	 */
	private Dialog mDlg;
	private CartItem mSelectItem;
	private Handler mHandler;
	private CartFragment mCartFragment;
	private Context mContext;
	private boolean isHideDeleIcon;
	
	/**
	 * Needs the fragment attached, since its activity supplies the context, the dialog and the
	 * strings.
	 */
	public CartItemAdapter(CartFragment context,Handler mHandler) {
		super(context.getActivity(), R.layout.item_cart_list);
		mCartFragment = context;
		this.mHandler = mHandler;
		mContext = context.getActivity();
		initDlg();
	}
	
	private void initDlg() {
		// 初始化删除确认 dialog
		DialogUtils dlgUtils = new DialogUtils(mContext);
		mDlg = dlgUtils.createDlgWarn(mContext.getString(R.string.dlg_tip_remove_cart),
				mContext.getString(R.string.cancel), mContext.getString(R.string.confirm), new WarnListener() {
					
					@Override
					public void rightClick() {
						mCartFragment.getCartController().requestRemoveCartItem(mSelectItem);
						mDlg.dismiss();
					}
					
					@Override
					public void leftClick() {
						mDlg.dismiss();
					}
				});
	}
	
	@Override
	protected void convert(BaseAdapterHelper helper, final CartItem item, int position) {
		// Set by controllDeleIcon; INVISIBLE keeps the icon's space so the row layout does not
		// shift.
		if(isHideDeleIcon){
			helper.getView(R.id.ivItemRemove).setVisibility(View.INVISIBLE);
		} else {
			helper.getView(R.id.ivItemRemove).setVisibility(View.VISIBLE);
		}
		helper.setText(R.id.tvName, item.getName());
		helper.setImgUrl(R.id.ivPic, item.getThumbnailUrl100(), R.drawable.default_icon_200, false);
		String price;
		//优惠价
		if(item.getDiscountPrice() != 0){
			price = String.format(mContext.getString(R.string.label_price), item.getDiscountPrice());
			helper.setText(R.id.tvSalePrice, String.format(mContext.getString(R.string.label_sale_price), item.getMemberPrice()));
			helper.setVisible(R.id.tvSalePrice, true);
			((TextView)helper.getView(R.id.tvSalePrice)).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			price = String.format(mContext.getString(R.string.label_price), item.getMemberPrice());
			helper.setVisible(R.id.tvSalePrice, false);
		}
		// The promotion label shows only for a non-null, non-blank name; whitespace alone hides
		// it.
		if(item.getPromotionName() != null && !"".equals(item.getPromotionName().trim())){
			helper.setVisible(R.id.tvSaleOff, true);
		} else {
			helper.setVisible(R.id.tvSaleOff, false);
		}
		helper.setText(R.id.tvPrice, price);
		// BigDecimal avoids binary rounding: a rate of 0.07 gives "7.0%", while 0.07 * 100 as
		// doubles gives 7.000000000000001.
		String taxRate = String.format(mContext.getString(R.string.cart_shiyong_tax), BigDecimal.valueOf(item.getTaxRate()).multiply(BigDecimal.valueOf(100)).doubleValue() + "%");
		helper.setText(R.id.tvsyTax, taxRate);
		//计算金额
		double jine;
		// Uses the same price rule as the displayed price. Example: discount price 50.0 and
		// quantity 3 give 150.0; a tax rate of 0.1 then gives 15.0 tax.
		if(item.getDiscountPrice() != 0){
			jine = item.getDiscountPrice() * item.getQuantity();
		} else {
			jine = item.getMemberPrice() * item.getQuantity();
		}
		double allTax = jine*item.getTaxRate();
		String jin_tax = String.format(mContext.getString(R.string.cart_price_tax), jine,allTax);
		helper.setText(R.id.tvJinTax, jin_tax);
		helper.setText(R.id.tvBuyNum, item.getQuantity()+"");
		helper.getView(R.id.ivItemCheck).setSelected(item.isSelect());
		// Below 20 in stock shows the warning; 20 or more hides it.
		if(item.getStock()<20){
			helper.setText(R.id.tvStockTip, mContext.getString(R.string.stock_jinzhang));
			helper.getView(R.id.tvStockTip).setVisibility(View.VISIBLE);
		} else {
			helper.getView(R.id.tvStockTip).setVisibility(View.GONE);
		}
		// Status 2 disables plus and minus and grays the text, overwriting the stock tip with the
		// off-shelf label; selection, removal and opening the product still work.
		if(item.getSaleStatus() == 2){//下架
			helper.getView(R.id.ivPlus).setOnClickListener(null);
			helper.getView(R.id.ivSub).setOnClickListener(null);
			setXiaJiaItem(helper,item);
		} else {
			numListener(helper,item);
			// Colors are reset because the same view may have been grayed for an off-shelf item.
			setNormalItem(helper,item);
		}
		itemSelectListener(helper,item,position);
		itemRemoveLisenter(helper, item,position);
		openProductLisenter(helper,item);
	}
	
	private void setXiaJiaItem(BaseAdapterHelper helper, CartItem item) {
		helper.setText(R.id.tvStockTip, mContext.getString(R.string.label_xia_jia));
		helper.getView(R.id.tvStockTip).setVisibility(View.VISIBLE);
		setGrayText((TextView) helper.getView(R.id.tvName));
		setGrayText((TextView) helper.getView(R.id.tvPrice));
		setGrayText((TextView) helper.getView(R.id.tvsyTax));
		setGrayText((TextView) helper.getView(R.id.tvJinTax));
	}

	private void setNormalItem(BaseAdapterHelper helper, CartItem item) {
		((TextView)helper.getView(R.id.tvName)).setTextColor(mContext.getResources().getColor(R.color.text_deep_gray));
		((TextView)helper.getView(R.id.tvPrice)).setTextColor(mContext.getResources().getColor(R.color.text_red));
		
		((TextView)helper.getView(R.id.tvsyTax)).setTextColor(mContext.getResources().getColor(R.color.text_light_gray));
		((TextView)helper.getView(R.id.tvJinTax)).setTextColor(mContext.getResources().getColor(R.color.text_light_gray));
	}

	private void setGrayText(TextView tv) {
		tv.setTextColor(mContext.getResources().getColor(R.color.text_unable));
	}


	/**
	 * The whole row opens ProductActivity with the product id as the "id" extra.
	 */
	private void openProductLisenter(BaseAdapterHelper helper, final CartItem item) {
		helper.getView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent i = new Intent(mCartFragment.getBaseActivity(), ProductActivity.class);
				i.putExtra("id", item.getProductId());
				CommUtil.startActivity(mCartFragment.getActivity(), i);
			}
		});
	}
	/**
	 * 绑定数量增减监听器
	 */
	private void numListener(BaseAdapterHelper helper,final CartItem item) {
		// 加
		helper.getView(R.id.ivPlus).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// Only the local copy is incremented; the item's own quantity is left for the
				// controller to change.
				int num = item.getQuantity();
				mCartFragment.getCartController().requestUpdateCartItem(item, ++num);
			}
		});
		// 减
		helper.getView(R.id.ivSub).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				int num = item.getQuantity();
				// At a quantity of 1 the minus tap does nothing, so a single unit is removed only
				// through the remove icon.
				if (num > 1) {
					mCartFragment.getCartController().requestUpdateCartItem(item, --num);
				}
			}
		});
	}
	
	/**
	 * Stores the flag and redraws every row; true hides the remove icons.
	 */
	public void controllDeleIcon(boolean isHide){
		isHideDeleIcon = isHide;
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the bound items whose isSelect is true, in list order; the result is empty when none
	 * are selected.
	 */
	public List<CartItem> getSelectItems(){
		List<CartItem> list = new ArrayList<CartItem>();
		for(CartItem deItem:this.getValues()){
			if(deItem.isSelect()){
				list.add(deItem);
			}
		}
		return list;
	}
	
	/**
	 * 绑定item 选择状态监听器
	 */
	private void itemSelectListener(BaseAdapterHelper helper,final CartItem item,int position) {
		helper.getView(R.id.ivItemCheck).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// Toggles the item's own flag; MSG_CODE_UPDATE makes the fragment re-read the
				// selection for check-all and delete.
				item.setSelect(!item.isSelect());
				notifyDataSetChanged();
				mHandler.sendEmptyMessage(CartFragment.MSG_CODE_UPDATE);
			}
		});
	}
	
	/**
	 * 删除 item
	 */
	private void itemRemoveLisenter(BaseAdapterHelper helper,final CartItem item,final int position) {
		helper.getView(R.id.ivItemRemove).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// Remembers the tapped item before showing the shared dialog, whose confirm button
				// removes it.
				mSelectItem = item;
				mDlg.show();
			}
		});
	}
}
