/*
 * Hosts the first product tab as a vertical two-page pager, with ProductBaseInfoFragment on page 0
 * and ProdouctDetailFragment on page 1. init creates both children and gives them to a
 * FragmentPagerAdapter on the child fragment manager. When the user lands on a page, the listener
 * tells ProductActivity which tab to highlight. The public methods pass calls from the activity on
 * to the children and do nothing until the fields they depend on exist.
 */
package com.velvatro.tempusmall.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.DirectionalViewPager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvatro.tempusmall.R;
import com.zennolio.tool.BaseFragment;
import com.zennolio.tool.util.CommUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品第一级Fragment
 */
public class ProductBaseFragment extends BaseFragment {

    private static final String TAG = "ProductBaseFragment";
    /**
     * Public so other classes can reach the pager directly; it stays null until findView runs,
     * which is why changeView checks it.
     */
    public DirectionalViewPager pager;
    private View vMain;
    private ProductBaseInfoFragment mBaseInfoFragment;
    private ProdouctDetailFragment mPrdouctDetailFragment;
    private List<BaseFragment> fragments;
    private ProductActivity mActivity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vMain = inflater.inflate(R.layout.fragment_product_base, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        return vMain;
    }

    @Override
    public void show() {

    }

    @Override
    public void findView() {
        pager = (DirectionalViewPager)vMain.findViewById(R.id.pager);
    }

    public void setUI(){
        if(mBaseInfoFragment != null)
            mBaseInfoFragment.setUI();
    }

    /**
     * target is a page index: 0 moves to base info and 1 to detail.
     */
    public void changeView(int target){
        if(pager != null)
            pager.setCurrentItem(target);
    }

    @Override
    public void init() {
        mActivity = (ProductActivity)getActivity();
        mBaseInfoFragment = new ProductBaseInfoFragment();
        mPrdouctDetailFragment = new ProdouctDetailFragment();
        // List position is the page index that onPageSelected switches on, so base info must stay
        // first and detail second.
        fragments = new ArrayList<BaseFragment>(2);
        fragments.add(mBaseInfoFragment);
        fragments.add(mPrdouctDetailFragment);
        pager.setAdapter(new ProductBaseFragmentAdapter(getChildFragmentManager(), fragments));
        // 1: vertical paging
        pager.setOrientation(1);
    }

    public void baseInfoScrollTop(){
        if(mBaseInfoFragment != null)
            mBaseInfoFragment.scrollTop();
    }

    /**
     * 设置最新评论
     */
    public void setLastestAppraise(CommentResults.Comment lastestComment){
        if(mBaseInfoFragment != null)
            mBaseInfoFragment.setLastestAppraise(lastestComment);
    }

    @Override
    public void setListener() {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                CommUtil.logD(TAG, "onPageSelected :" + arg0);
                // Page 1 also scrolls the detail view back to its top each time it is entered, so
                // it never reopens midway down.
                switch (arg0){
                    case 0:
                        mActivity.setTabSelectUI(ProductActivity.INDEX_PRODUCT_BASE_INFO);
                        break;
                    case 1:
                        mActivity.setTabSelectUI(ProductActivity.INDEX_PRODUCT_DETAIL);
                        if(mPrdouctDetailFragment != null)
                            mPrdouctDetailFragment.scrollTop();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
    }


    private class ProductBaseFragmentAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments;

        public ProductBaseFragmentAdapter(FragmentManager fm, List<BaseFragment> fragments){
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    if(mBaseInfoFragment == null)
                        mBaseInfoFragment = new ProductBaseInfoFragment();
                    break;
                case 1:
                    if(mPrdouctDetailFragment == null)
                        mPrdouctDetailFragment = new ProdouctDetailFragment();
                    break;
            }
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // This is 2 with the list built in init, matching the two cases in onPageSelected.
            return fragments.size();
        }
    }
}
