// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library), in the fork the app
// calls, which no registry serves: the labels of a pull indicator.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    /** Left and right padding, in pixels, around the indicator's loading drawable. */
    void setLoadingDrawerablePaddingLeftRight(int padding);
}
