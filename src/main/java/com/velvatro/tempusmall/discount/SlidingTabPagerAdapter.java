/*
 * isCurrent and onPageSelected both treat a fragment's index in fragments as its pager position,
 * so subclasses must add the pages in page order. The ViewPager is kept in order to read the
 * current page. Its offscreen limit is set once from getCacheCount during construction.
 */
package com.velvatro.tempusmall.discount;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.velvatro.tempusmall.base.fragment.BaseTabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签分页的适配器：每页一个 BaseTabFragment（子类放入 fragments），页面保留在 FragmentManager 中；
 * 当前页以外预先加载 getCacheCount() 页。它也回答某个 Fragment 是否为当前页。
 */
public abstract class SlidingTabPagerAdapter extends FragmentPagerAdapter implements BaseTabFragment.TabChangedListener {

	protected List<BaseTabFragment> fragments;

	protected Context mContext;

	protected ViewPager mViewPager;

	public SlidingTabPagerAdapter(FragmentManager fm, int count, Context context, ViewPager vp) {
		super(fm);
		fragments = new ArrayList<BaseTabFragment>(count);
		mContext = context;
		mViewPager = vp;
		// This call runs from the constructor, so a subclass override of getCacheCount runs before
		// that subclass's own fields are initialized.
		vp.setOffscreenPageLimit(getCacheCount());
	}

	/* 当前页两侧预先加载的页数 */
	public int getCacheCount() {
		return 1;
	}

	@Override
	public abstract BaseTabFragment getItem(int position);

	@Override
	public boolean isCurrent(BaseTabFragment fragment) {
		// A fragment missing from the list gives -1, so it never counts as current.
		return fragments.indexOf(fragment) == mViewPager.getCurrentItem();
	}

	/**
	 * 切到第 position 页：通知该页刷新。
	 */
	public void onPageSelected(int position) {
		// A position with no fragment stored yet is skipped, so selecting it triggers no refresh.
		if (position < fragments.size() && fragments.get(position) != null) {
			fragments.get(position).tabFragmentRefresh();
		}
	}

	/**
	 * 滑动中（只有位置）；默认不处理。
	 */
	public void onPageScrolled(int position) {
	}
}
