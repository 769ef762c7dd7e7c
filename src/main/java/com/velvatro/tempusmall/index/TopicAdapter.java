/*
 * Backs the topic grid: each cell loads its topic's icon and, on tap, opens the topic listing
 * through IndexType, with the numeric id turned into a string and the topic name as the title.
 */
package com.velvatro.tempusmall.index;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.index.model.TopicResults;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.ImgUtils;
import com.zennolio.tool.util.QuickAdapter;

public class TopicAdapter extends QuickAdapter<TopicResults.Topic> {
    private Activity mActivity;

    public TopicAdapter(Activity activity) {
        super(activity, R.layout.item_topic);
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final TopicResults.Topic item, int position) {
        ImageView iv = helper.getView(R.id.ivPic);
        ImgUtils.setImageIconAnsyCachePre(item.getIcon(), iv, R.drawable.default_icon_big);
        // The listener is set on the whole cell view and replaced on each bind, so a recycled cell
        // opens only its current topic.
        setOnClickLisenter(helper.getView(), item);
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
