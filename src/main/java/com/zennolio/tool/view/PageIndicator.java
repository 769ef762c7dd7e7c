/*
 * Contract for dot-style page indicators that follow page changes, bind to a pager (optionally at
 * a starting page) and redraw when notified.
 */
package com.zennolio.tool.view;

import android.support.v4.view.ViewPager;

/**
 * 用途：小圆点控件接口,增加新的mviewpager的小圆点控件，需直接实现该接口<br>
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener
{
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
