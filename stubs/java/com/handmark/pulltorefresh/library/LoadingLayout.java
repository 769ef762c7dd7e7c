// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library), in the fork the app
// calls, which no registry serves: the pull indicator, a spinner and a label. Hidden it is 0 high;
// pulled it is as high as the pull; refreshing it shows the spinner.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvatro.tempusmall.R;

/**
 * Shows the pull indicator as a small spinner and one label, which PullToRefreshBase switches
 * between hidden, pulled and refreshing; unlike the library, whose LoadingLayout is an abstract
 * FrameLayout with an image and a sub-label, this one is concrete and has neither.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final ProgressBar mProgress;
    private final TextView mLabel;
    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;

    LoadingLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mLabel = new TextView(context);
        addView(mProgress);
        addView(mLabel);
        mPullLabel = context.getString(R.string.ptr_pull_label);
        mRefreshingLabel = context.getString(R.string.ptr_refreshing_label);
        mReleaseLabel = context.getString(R.string.ptr_release_label);
        hide();
    }

    void hide() {
        mProgress.setVisibility(View.GONE);
        mLabel.setVisibility(View.GONE);
        setHeight(LayoutParams.WRAP_CONTENT);
    }

    void pull(int height, boolean releaseToRefresh) {
        mProgress.setVisibility(View.GONE);
        mLabel.setVisibility(View.VISIBLE);
        mLabel.setText(releaseToRefresh ? mReleaseLabel : mPullLabel);
        setHeight(Math.max(height, 1));
    }

    void refreshing(int height) {
        mProgress.setVisibility(View.VISIBLE);
        mLabel.setVisibility(View.VISIBLE);
        mLabel.setText(mRefreshingLabel);
        setHeight(height);
    }

    private void setHeight(int height) {
        if (getLayoutParams() != null) {
            getLayoutParams().height = height;
            requestLayout();
        }
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setLoadingDrawerablePaddingLeftRight(int padding) {
        mProgress.setPadding(padding, 0, padding, 0);
    }
}
