/*
 * Binds each OriginalPlace into an item_product_filter row, showing only its place name in the
 * tvItem text view; the rows carry no click handling of their own.
 */
package com.velvatro.tempusmall.category;

import android.content.Context;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.category.model.OriginalPlace;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.QuickAdapter;

import java.util.List;

public class OriginalPlaceAdapter extends QuickAdapter<OriginalPlace> {

	public OriginalPlaceAdapter(Context context, List<OriginalPlace> data) {
		super(context, R.layout.item_product_filter, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper,
			OriginalPlace item, int position) {
		helper.setText(R.id.tvItem, item.getPlaceName());
	}

}
