/*
 * Routes taps on the home-page banner images to the screen each banner points at. The fragment
 * hands the banner image views to setAdvertViewsLisener, which tags each view with its index and
 * registers this object as their listener. On a tap, onClick reads that index back and looks up
 * the banner at the same position in the controller's current banner results. It then dispatches
 * on the banner's type to the matching IndexType opener, passing the stored activity.
 */
package com.velvatro.tempusmall.index;

import android.view.View;
import android.widget.ImageView;

import com.velvatro.tempusmall.MainActivity;
import com.velvatro.tempusmall.index.model.BannerResults;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class BannerHelper implements View.OnClickListener {
	private IndexFragment mIndexFragment;
	private IndexType mIndexType;
	private MainActivity mActivity;

	public BannerHelper(IndexFragment indexFragment) {
		this.mIndexFragment = indexFragment;
		this.mActivity = (MainActivity) indexFragment.getActivity();
		init();
	}

	private void init() {
		mIndexType =IndexType.getInstance();
		
	}

	/**
	 * Each view's tag is its array position, and onClick uses that tag to index into getResults(),
	 * so the views must be passed in the same order as the banners.
	 */
	public void setAdvertViewsLisener(ImageView[] mAdvertViews) {
		for (int i = 0; i < mAdvertViews.length; i++) {
			mAdvertViews[i].setTag(i);
			mAdvertViews[i].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// A view with no tag falls back to position 0, which opens the first banner.
		int pos = (int) (v.getTag() != null ? v.getTag() : 0);
		BannerResults.Banner banner=mIndexFragment.getController().getBannerResults().getResults().get(pos);
		// Banner types other than the five handled cases fall through to default and do nothing.
		switch (banner.getBannerType()) {
		case IndexType.TOPIC://专题
			mIndexType.openTopic(mActivity,banner.getValues(),banner.getTitle());
			break;
		case IndexType.BRAND://品牌
			mIndexType.openBrand(mActivity, banner.getValues());
			break;
		case IndexType.PRODUCT://商品
			mIndexType.openProduct(mActivity, banner.getValues());
			break;
		case IndexType.LINK:// 网页
			mIndexType.openWeb(mActivity,banner.getValues());
			break;
		case IndexType.CATEGORY:
			mIndexType.openCategory(mActivity, banner.getValues(), banner.getTitle());
			break;
		default:
			break;
		}
	};


}
