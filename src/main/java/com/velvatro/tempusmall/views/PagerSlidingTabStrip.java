/*
 * A scrolling row of TextView tabs, one per page of the attached ViewPager's adapter, built by
 * notifyDataSetChanged once setViewPager has been called. The strip puts its own page-change
 * listener on the pager; that listener calls select and forwards every event to
 * delegatePageListener. select recolours the tabs, scrolls the chosen one into view and
 * invalidates the strip, so onDraw paints the indicator under the tab at currentPosition.
 * setAllCaps and setShouldExpand rebuild all tabs, and updateTab rewrites one tab's text.
 */
package com.velvatro.tempusmall.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvatro.tempusmall.R;

/**
 * ViewPager 上方的标签条：每页一个标签（页标题），点标签翻到该页，当前页的标签文字变色、下面画一条指示线。
 * 它接管 ViewPager 的翻页监听，外部的监听用 setOnPageChangeListener 设置在这里。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	private final Paint indicatorPaint = new Paint();
	private int currentPosition = 0;
	private boolean shouldExpand = false;
	private boolean textAllCaps = true;
	private final int tabPadding;
	private final int indicatorHeight;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		// A HorizontalScrollView skips onDraw by default, so drawing must be enabled for the
		// indicator to appear.
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		// 16dp and 3dp converted to pixels; for example, density 2.0 gives 32px of padding and a
		// 6px indicator.
		tabPadding = (int) (16 * density);
		indicatorHeight = (int) (3 * density);
		indicatorPaint.setColor(getResources().getColor(R.color.tab_strip_text_selected));
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// This replaces any listener already set on the pager, so other code must register through
		// setOnPageChangeListener to keep receiving page events.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
				if (delegatePageListener != null) {
					delegatePageListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (delegatePageListener != null) {
					delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (delegatePageListener != null) {
					delegatePageListener.onPageScrollStateChanged(state);
				}
			}
		});
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	public void setAllCaps(boolean textAllCaps) {
		this.textAllCaps = textAllCaps;
		notifyDataSetChanged();
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		notifyDataSetChanged();
	}

	/**
	 * 第 position 个标签显示为 标题(count)；count 不大于 0 时只显示标题。
	 */
	public void updateTab(int position, int count) {
		if (position < tabsContainer.getChildCount()) {
			((TextView) tabsContainer.getChildAt(position)).setText(title(position, count));
		}
	}

	private void notifyDataSetChanged() {
		if (pager == null || pager.getAdapter() == null) {
			return;
		}
		tabsContainer.removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(title(i, 0));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setAllCaps(textAllCaps);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// With shouldExpand, each tab gets width 0 and weight 1, so the tabs split the width
			// equally. Otherwise each tab is as wide as its text plus padding.
			tabsContainer.addView(tab, shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		select(pager.getCurrentItem());
	}

	private String title(int position, int count) {
		CharSequence title = pager.getAdapter().getPageTitle(position);
		// For example, title "Orders" with count 3 gives "Orders(3)", a null title gives "(3)",
		// and count 0 gives "Orders".
		return (title == null ? "" : title.toString()) + (count > 0 ? "(" + count + ")" : "");
	}

	private void select(int position) {
		currentPosition = position;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(getResources().getColor(
					i == position ? R.color.tab_strip_text_selected : R.color.tab_strip_text_normal));
		}
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			// Scrolls so the tab sits tabPadding from the left edge, never past 0.
			smoothScrollTo(Math.max(0, tab.getLeft() - tabPadding), 0);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab != null) {
			// The bar spans the selected tab horizontally and fills the bottom indicatorHeight
			// pixels of the strip.
			canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
		}
	}
}
