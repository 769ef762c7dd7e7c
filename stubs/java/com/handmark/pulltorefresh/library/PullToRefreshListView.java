// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library), in the fork the app
// calls, which no registry serves: a pull-to-refresh ListView. As in the library, the pull
// indicator is the ListView's first header (so the list's item positions are one ahead of its
// adapter's). The fork's footer, the list's last footer, shows "loading" (autoLoading()),
// "no more" (noMore()) or nothing (dismissFooter(), as at first).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvatro.tempusmall.R;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    private LinearLayout mFooter;
    private ProgressBar mFooterProgress;
    private TextView mFooterLabel;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The footer's content sits in a frame, so that hidden it takes no height in the list.
        FrameLayout frame = new FrameLayout(context);
        mFooter = new LinearLayout(context);
        mFooter.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mFooter.setPadding(0, padding, 0, padding);
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterLabel = new TextView(context);
        mFooter.addView(mFooterProgress);
        mFooter.addView(mFooterLabel);
        mFooter.setVisibility(View.GONE);
        frame.addView(mFooter, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        getRefreshableView().addFooterView(frame, null, false);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    void addHeaderLayout(LoadingLayout header) {
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        getRefreshableView().addHeaderView(header, null, false);
    }

    public void autoLoading() {
        mFooterProgress.setVisibility(View.VISIBLE);
        mFooterLabel.setText(R.string.ptr_loading_label);
        mFooter.setVisibility(View.VISIBLE);
    }

    public void noMore() {
        mFooterProgress.setVisibility(View.GONE);
        mFooterLabel.setText(R.string.ptr_no_more_label);
        mFooter.setVisibility(View.VISIBLE);
    }

    public void dismissFooter() {
        mFooter.setVisibility(View.GONE);
    }
}
