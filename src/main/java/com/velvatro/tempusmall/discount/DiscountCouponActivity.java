/*
 * Hosts three coupon tabs in a ViewPager: unused, used and overdue, with ids 1, 2 and 3 matching
 * each fragment's getType(). init() builds the tab items, hands them to HaiDaoPagerTabAdapter,
 * links the PagerSlidingTabStrip to the pager and sets the page title. Page scroll and selection
 * events are passed on to the tab adapter, and onClick handles the back and home actions.
 */
package com.velvatro.tempusmall.discount;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velvatro.tempusmall.MainActivity;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.base.fragment.HaiDaoPagerTabAdapter;
import com.velvatro.tempusmall.views.PagerSlidingTabStrip;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.model.FragmentTabItem;
import com.zennolio.tool.util.CommUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DiscountCouponActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private PagerSlidingTabStrip tabs;

    /**
     * Passes a count for the tab at the given position to the strip; tabs must already be bound by
     * findView().
     */
    public void updateTabCount(int position, int count){
        tabs.updateTab(position, count);
    }

    private ViewPager view_pager;

    private HaiDaoPagerTabAdapter tabAdapter;

    /**
     * Tab definitions in display order, filled in init().
     */
    private List<FragmentTabItem> items = new ArrayList<FragmentTabItem>();

    @Override
    public Map<String, Object> getRequestMap(TypeNum type) {
        return null;
    }

    @Override
    public void getExtra() {

    }

    @Override
    public void findView() {
        tabs=(PagerSlidingTabStrip)findViewById(R.id.tabs);
        view_pager=(ViewPager)findViewById(R.id.view_pager);
    }

    @Override
    public void init() {
        // Each item pairs a title string with the fragment class the adapter creates for that
        // page.
        items.add(new FragmentTabItem(1, getString(R.string.tab_coupon_unuse), 0, "", UnUsedDiscountCouponFragment.class));
        items.add(new FragmentTabItem(2, getString(R.string.tab_coupon_used), 0, "", UsedDiscountCouponFragment.class));
        items.add(new FragmentTabItem(3, getString(R.string.tab_coupon_overdue), 0, "", OverdueDiscountCouponFragment.class));


        tabAdapter = new HaiDaoPagerTabAdapter(getSupportFragmentManager(), items, this, view_pager);
        view_pager.setAdapter(tabAdapter);
        // The activity listens for page changes so it can forward them to tabAdapter.
        view_pager.setOnPageChangeListener(this);

        tabs.setViewPager(view_pager);
        // Tab titles are shown in capitals, and tabs keep their own width rather than stretching
        // across the strip.
        tabs.setAllCaps(true);
        tabs.setShouldExpand(false);
        initTitle();
    }

    private void initTitle() {
        mPageHead = getPageHead(this, null);
        mPageHead.setTitleText(R.string.title_discount_coupon);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {
        // The click is recorded with NBSEventTrace before the switch runs.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.tvBackLogin:
                CommUtil.finishActivity(this);
                break;
            case R.id.tvBackIndex:
                // The home action opens MainActivity and then closes this screen; the back action
                // only closes it.
                CommUtil.startActivity(this, new Intent(this, MainActivity.class));
                CommUtil.finishActivity(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tab_pager);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Both page callbacks pass only the position on to tabAdapter; scroll state changes are
        // ignored.
        tabAdapter.onPageScrolled(position);
    }

    @Override
    public void onPageSelected(int position) {
        tabAdapter.onPageSelected(position);
    }
}
