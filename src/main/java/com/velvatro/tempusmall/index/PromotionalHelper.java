/*
 * Fills a fixed set of nine promotional image views from a list of promotions and makes each tap
 * open its target through the IndexType router, keyed by the item's navigation type. updateUI can
 * be called again with new data, because every slot is rewritten each time.
 */
package com.velvatro.tempusmall.index;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.index.model.PromotionalResults;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.util.ImgUtils;

import java.util.List;

public class PromotionalHelper {
    private int[] mViewIds = {R.id.ivPromotional_0, R.id.ivPromotional_1,
            R.id.ivPromotional_2, R.id.ivPromotional_3, R.id.ivPromotional_4,
            R.id.ivPromotional_5, R.id.ivPromotional_6, R.id.ivPromotional_7,
            R.id.ivPromotional_8};

    private View mView;
    private Activity mActivity;

    public PromotionalHelper(Activity activity, View view) {
        this.mView = view;
        this.mActivity = activity;
    }

    /**
     * Slot i shows item i: with 5 items, slots 0 to 4 are bound and slots 5 to 8 get the default
     * image and no listener, while items past the ninth are ignored. items must not be null.
     */
    public void updateUI(List<PromotionalResults.Promotional> items) {
        for (int i = 0; i < mViewIds.length; i++) {
            ImageView iv = (ImageView) mView.findViewById(mViewIds[i]);
            if (i < items.size()) {
                ImgUtils.setImageIconAnsyCachePre(items.get(i).getImageUrl(), iv, R.drawable.default_icon_big);
                setOnClickLisenter(iv, items.get(i));
            } else {
                // Clearing the listener matters on a refresh with fewer items, or the slot would
                // still open the previous item's target.
                iv.setImageResource(R.drawable.default_icon_big);
                iv.setOnClickListener(null);
            }
        }
    }

    private void setOnClickLisenter(View view, final PromotionalResults.Promotional item) {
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
