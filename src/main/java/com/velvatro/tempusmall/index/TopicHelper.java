/*
 * Lays out the home topic section. The first three topics go into fixed image views and the rest
 * into a FullDisplayGridView backed by TopicAdapter. The constructor runs init, so the grid and
 * adapter exist before updateUI, which rewrites the slots and refills the adapter on each call.
 */
package com.velvatro.tempusmall.index;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.index.model.TopicResults;
import com.velvatro.tempusmall.views.FullDisplayGridView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.util.ImgUtils;

import java.util.List;

public class TopicHelper {
    /**
     * Must equal the number of ids in mViewIds, because it marks where the fixed slots end and the
     * grid begins.
     */
    private static int LEAST = 3;
    private int[] mViewIds = {R.id.ivTopic_0, R.id.ivTopic_1,
            R.id.ivTopic_2};

    private View mView;
    private Activity mActivity;
    private TopicAdapter mTopicAdapter;
    private FullDisplayGridView fdgvTopic;

    public TopicHelper(Activity activity, View view) {
        this.mActivity = activity;
        this.mView = view;

        init();
    }

    private void init() {
        fdgvTopic = (FullDisplayGridView) mView.findViewById(R.id.fdgvTopic);

        mTopicAdapter = new TopicAdapter(mActivity);
        fdgvTopic.setAdapter(mTopicAdapter);
    }

    public void updateUI(List<TopicResults.Topic> items) {
        for (int i = 0; i < mViewIds.length; i++) {
            ImageView iv = (ImageView) mView.findViewById(mViewIds[i]);
            if (i < items.size()) {
                ImgUtils.setImageIconAnsyCachePre(items.get(i).getIcon(), iv, R.drawable.default_icon_big);
                setOnClickLisenter(iv, items.get(i));
            } else {
                iv.setImageResource(R.drawable.default_icon_big);
                // The listener is cleared so that, after a refresh with fewer topics, an emptied
                // slot no longer opens the old topic.
                iv.setOnClickListener(null);
            }
        }

        // 前 LEAST 个专题单独展示，其余放入网格
        mTopicAdapter.clear();
        // With 5 topics, items 3 and 4 go into the grid; with 3 or fewer, the grid stays empty
        // after clear.
        if (items.size() > LEAST) {
            mTopicAdapter.addAllRefreash(items.subList(LEAST, items.size()));
        }
        mTopicAdapter.notifyDataSetChanged();
    }


    private void setOnClickLisenter(View view, final TopicResults.Topic item) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                IndexType.getInstance().openTopic(mActivity, "" + item.getTopicId(), item.getTopicName());
            }
        });
    }
}
