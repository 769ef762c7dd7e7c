/*
 * Supplies the `ViewPager` with one `BaseTabFragment` per `FragmentTabItem`, with titles from the
 * items. The constructor first looks for fragments that the `FragmentManager` restored, using the
 * pager's automatic tag. Otherwise it creates each page by reflection and stores the tab item in
 * its arguments under `BUNDLE_KEY_CATALOG`. `getItem` serves pages from the inherited `fragments`
 * list, creating any missing page lazily. `updateData` forwards a message to every held page.
 */
package com.velvatro.tempusmall.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.velvatro.tempusmall.discount.SlidingTabPagerAdapter;
import com.zennolio.tool.model.FragmentTabItem;

import java.util.List;

public final class HaiDaoPagerTabAdapter extends SlidingTabPagerAdapter {

    private List<FragmentTabItem> datas;

    public void setData(List<FragmentTabItem> aDatas) {
        // This replaces the list that `getCount`, `getPageTitle` and `getItem` read, but it
        // neither rebuilds `fragments` nor changes the count given to the superclass.
        datas = aDatas;
    }

    public HaiDaoPagerTabAdapter(FragmentManager fm, List<FragmentTabItem> datas, Context context, ViewPager vp) {
        // The superclass receives the tab count as it stands at construction time.
        super(fm, datas.size(), context, vp);
        this.datas = datas;
        for (int i = 0; i < datas.size(); i++) {
            /*
             * 如果对应的fragment已经存在，则不再创建
             * 这段代码是当activity因为内存不足被系统杀掉或者横竖屏切换时，找到原来已经存在的fragment，沿用
             */
            Fragment result = null;
            List<Fragment> existing = fm.getFragments();
            if (existing != null) {
                for (Fragment fragment : existing) {
                    // A restored fragment matches only if its class and its tag both agree; the
                    // tag has the form "android:switcher:<pager id>:<position>". For example, a
                    // pager with id 7 at position 2 gives "android:switcher:7:2".
                    if (fragment.getClass() == datas.get(i).getClazz() && ("android:switcher:" + vp.getId() + ":" + i).equals(fragment.getTag())) {
                        result = fragment;
                        break;
                    }
                }
            }
            BaseTabFragment fragment = (BaseTabFragment) result;
            if (fragment == null) {
                try {
                    // Creating a page this way requires the tab class to have an accessible
                    // no-argument constructor.
                    fragment = (BaseTabFragment) datas.get(i).getClazz().newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Only newly created pages get the adapter as listener and the tab item as
                // argument; restored pages keep what they already had.
                fragment.addTabChangeListener(this);
                Bundle bundle = new Bundle();
                bundle.putSerializable(BaseTabFragment.BUNDLE_KEY_CATALOG, datas.get(i));
                fragment.setArguments(bundle);
            }
            // A fragment instance already held is not added a second time.
            if (!fragments.contains(fragment)){
                fragments.add(fragment);
            }
        }
    }

    /* 缓存队列的长度 */
    @Override
    public int getCacheCount() {
        // A fixed value returned to the inherited adapter logic.
        return 2;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return datas.get(position).getName();
    }

    /**
     * 将消息传递给所有页面
     */
    public void updateData(final String message) {
        // The message reaches every page in the list, whether it is showing or not.
        for (BaseTabFragment f : fragments) {
            f.receiveMessage(message);
        }
    }

    @Override
    public BaseTabFragment getItem(int position) {
        BaseTabFragment page = null;
        // An existing non-null page at this position is returned without creating a new one.
        if (fragments.size() > position) {
            page = fragments.get(position);
            if (page != null) {
                return page;
            }
        }
        // The list is padded with nulls so `set` below stays in range. For example, with size 1
        // and position 3, nulls go into slots 1, 2 and 3.
        while (position >= fragments.size()) {
            fragments.add(null);
        }
        try {
            page = (BaseTabFragment) datas.get(position).getClazz().newInstance();
            page.addTabChangeListener(this);
            Bundle bundle = new Bundle();
            bundle.putSerializable(BaseTabFragment.BUNDLE_KEY_CATALOG, datas.get(position));
            page.setArguments(bundle);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // The result is stored even when creation threw, which leaves null in that slot.
        fragments.set(position, page);
        return page;
    }

}
