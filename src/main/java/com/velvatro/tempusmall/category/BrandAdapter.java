/*
 * Binds each Brand to an item_product_filter row, putting its brand name into the tvItem text
 * view; the row layout and data list are fixed at construction.
 */
package com.velvatro.tempusmall.category;

import android.content.Context;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.category.model.Brand;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.QuickAdapter;

import java.util.List;

/**
 * 品牌
 */
public class BrandAdapter extends QuickAdapter<Brand> {

	public BrandAdapter(Context context, List<Brand> data) {
		super(context, R.layout.item_product_filter, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper,final Brand item,int position) {
		helper.setText(R.id.tvItem, item.getBrandName());
	}
	
}
