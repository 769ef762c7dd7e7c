/*
 * Fills the five hot-sale image slots of the home header and wires each slot to open its item's
 * destination. updateUI walks the fixed slot ids in order and binds the i-th list item to the i-th
 * slot. Slots past the end of the list get the placeholder image and have their click listener
 * removed, so a shorter list after a longer one leaves no stale taps. Each bound listener switches
 * on the item's navigation type and calls the matching IndexType opener with the stored activity.
 */
package com.velvatro.tempusmall.index;

import android.view.View;
import android.widget.ImageView;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.index.model.HotSaleResults;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.util.ImgUtils;

import java.util.List;

public class HotSaleHelper {

	private BaseActivity mActivity;

	/**
	 * The order here decides which list item lands in which view; items past the fifth are never
	 * shown.
	 */
	private int[] mViewIds = new int[] { R.id.ivHot_0, R.id.ivHot_1, R.id.ivHot_2, R.id.ivHot_3, R.id.ivHot_4 };

	private View mView;

	public HotSaleHelper(BaseActivity activity, View view) {
		this.mView = view;
		this.mActivity = activity;
	}

	/**
	 * array must be non-null, since size() is read on every pass. For example, with 3 items, slots
	 * 0 to 2 get images and listeners, and slots 3 and 4 are reset to the placeholder with no
	 * listener.
	 */
	public void updateUI(List<HotSaleResults.HotSale> array) {
		for (int i = 0; i < mViewIds.length; i++) {
			ImageView iv = (ImageView) mView.findViewById(mViewIds[i]);
			if (i < array.size()) {
				ImgUtils.setImageIconAnsyCachePre(array.get(i).getImageUrl(), iv, R.drawable.default_icon_big);
				setOnClickLisener(iv, array.get(i));
			} else {
				iv.setImageResource(R.drawable.default_icon_big);
				iv.setOnClickListener(null);
			}
		}
	}

	/**
	 * The listener captures item, so each slot opens whatever item was bound at the most recent
	 * updateUI call.
	 */
	private void setOnClickLisener(View v, final HotSaleResults.HotSale item) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// Navigation types outside the five cases are ignored.
				switch (item.getNavigationType()) {
				case IndexType.TOPIC:// 专题
					IndexType.getInstance().openTopic(mActivity, item.getValues(), item.getTitle());
					break;
				case IndexType.LINK:// 网页
					IndexType.getInstance().openWeb(mActivity, item.getValues());
					break;
				case IndexType.CATEGORY:
					IndexType.getInstance().openCategory(mActivity, item.getValues(), item.getTitle());
					break;
				case IndexType.BRAND:
					IndexType.getInstance().openBrand(mActivity, item.getValues());
					break;
				case IndexType.PRODUCT:
					IndexType.getInstance().openProduct(mActivity, item.getValues());
					break;
				default:
					break;
				}
			}
		});
	}

}
