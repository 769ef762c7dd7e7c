/*
 * Shows a single-choice list in which each model holds its own selected flag. A tap clears every
 * flag, marks the tapped model, redraws and then tells the optional listener. setCurrentId selects
 * by position without calling the listener.
 */
package com.velvatro.tempusmall.category;

import android.content.Context;
import android.view.View;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.category.model.SingleChoiceModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.QuickAdapter;

import java.util.List;

/**
 * 单选列表基类
 * 
 */
public class SingleChoiceAdapter extends QuickAdapter<SingleChoiceModel> {

	private List<SingleChoiceModel> data;
	private SingleChoiceLisenter mChoiceLisenter;

	public SingleChoiceAdapter(Context context, List<SingleChoiceModel> data) {
		super(context, R.layout.item_single_choice, data);
		this.data = data;
	}

	@Override
	protected void convert(BaseAdapterHelper helper,
			SingleChoiceModel item, int position) {
		helper.setText(R.id.tvName, item.getItemName());
		// The row's selected state drives any selector background; INVISIBLE keeps the check
		// mark's space so row layout does not shift.
		helper.getView().setSelected(item.isSelected());
		if (item.isSelected()) {
			helper.getView(R.id.ivGou).setVisibility(View.VISIBLE);
		} else {
			helper.getView(R.id.ivGou).setVisibility(View.INVISIBLE);
		}

		// Each bind replaces the click listener, so a reused row view acts on the item now bound
		// to it.
		setOnClick(helper.getView(), item, position);
	}

	/**
	 * A position outside the list throws before notifyDataSetChanged runs.
	 */
	public void setCurrentId(int pos) {
		for (SingleChoiceModel o : data) {
			o.setSelected(false);
		}
		data.get(pos).setSelected(true);
		notifyDataSetChanged();
	}

	/**
	 * Linear scan that returns the first selected position, or -1 when nothing has been selected
	 * yet.
	 */
	public int getCurrentId() {
		
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).isSelected()) {
				return i;
			}
		}
		return -1;
	}

	public void setSingleChoiceLisenter(SingleChoiceLisenter mChoiceLisenter) {
		this.mChoiceLisenter = mChoiceLisenter;
	}

	private void setOnClick(View view, final SingleChoiceModel model,
			final int pos) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				clearChoice();
				model.setSelected(true);
				notifyDataSetChanged();
				if (mChoiceLisenter != null) {
					mChoiceLisenter.onChoice(model, pos);
				}
			}
		});
	}

	private void clearChoice() {
		for (SingleChoiceModel o : data) {
			o.setSelected(false);
		}
	}

	public interface SingleChoiceLisenter {
		public void onChoice(SingleChoiceModel model, int position);
	}

}
