/*
 * Fills a fixed set of seven recommendation image views from a list of recommendations and makes
 * each tap open its target through the IndexType router, keyed by the item's navigation type.
 * Every slot is rewritten on each updateUI call, so it can be called again when new data arrives.
 */
package com.velvatro.tempusmall.index;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.index.model.RecommendResults;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.util.ImgUtils;

import java.util.List;

public class RecommendHelper {
    private int[] mViewIds = {R.id.ivRecommend_0, R.id.ivRecommend_1,
            R.id.ivRecommend_2, R.id.ivRecommend_3, R.id.ivRecommend_4,
            R.id.ivRecommend_5, R.id.ivRecommend_6};

    private View mView;
    private Activity mActivity;

    public RecommendHelper(Activity activity, View view) {
        this.mView = view;
        this.mActivity = activity;
    }

    /**
     * Slot i shows item i: with 3 items, slots 0 to 2 are bound and slots 3 to 6 get the default
     * image and no listener, while items past the seventh are ignored. items must not be null.
     */
    public void updateUI(List<RecommendResults.Recommend> items) {
        for (int i = 0; i < mViewIds.length; i++) {
            ImageView iv = (ImageView) mView.findViewById(mViewIds[i]);
            if (i < items.size()) {
                ImgUtils.setImageIconAnsyCachePre(items.get(i).getImageUrl(), iv, R.drawable.default_icon_big);
                setOnClickLisenter(iv, items.get(i));
            } else {
                // Without clearing the listener, a refresh with fewer items would leave this slot
                // opening the previous item's target.
                iv.setImageResource(R.drawable.default_icon_big);
                iv.setOnClickListener(null);
            }
        }
    }

    private void setOnClickLisenter(View view, final RecommendResults.Recommend item) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // A type code with no case leaves the tap with no effect.
                switch (item.getNavigationType()) {
                    case IndexType.TOPIC:
                        IndexType.getInstance().openTopic(mActivity, item.getValues(), item.getTitle());
                        break;
                    case IndexType.CATEGORY:
                        IndexType.getInstance().openCategory(mActivity, item.getValues(), item.getTitle());
                        break;
                    case IndexType.LINK:
                        IndexType.getInstance().openWeb(mActivity, item.getValues());
                        break;
                    case IndexType.BRAND:
                        IndexType.getInstance().openBrand(mActivity, item.getValues());
                        break;
                    case IndexType.PRODUCT:
                        IndexType.getInstance().openProduct(mActivity, item.getValues());
                        break;
                }
            }
        });
    }
}
