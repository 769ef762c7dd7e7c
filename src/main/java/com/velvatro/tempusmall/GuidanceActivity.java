/*
 * Shows a four-page swipeable introduction with a row of indicator dots, and moves on to
 * MainActivity when the start button on the last page is pressed. init inflates every page once
 * into wrapper layouts and builds one dot per page. The inner adapter hands those same wrappers to
 * the ViewPager, and the page-change callback re-colours the dots. mLayoutIds, mContents and mtips
 * are parallel arrays indexed by page, so all three must keep the same length.
 */
package com.velvatro.tempusmall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.util.CommUtil;

import java.util.Map;

public class GuidanceActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
View.OnClickListener
{
    private static final String TAG = "GuidanceActivity";
    
    private LinearLayout llCount;
    private ViewPager vpViewPager;
    
    private int[] mLayoutIds;
    private LinearLayout[] mContents;
    private ImageView[] mtips;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout is set before super.onCreate, so it is already in place while the
        // superclass's onCreate runs.
        setContentView(R.layout.activity_guidance);
        super.onCreate(savedInstanceState);
        CommUtil.logV(TAG, "GuidanceActivity onCreate");
    }
    
    @Override
    public void getExtra()
    {
        
    }
    
    @Override
    public void findView()
    {
        llCount = (LinearLayout)findViewById(R.id.llCount);
        vpViewPager = (ViewPager)findViewById(R.id.vpViewPager);
    }
    
    @Override
    public void init()
    {
        // The order here fixes both the swipe order and the dot order; the last entry must be the
        // layout holding btnStart, which instantiateItem wires up for position 3.
        mLayoutIds = new int[] { R.layout.layout_guidance_0, R.layout.layout_guidance_1,
                R.layout.layout_guidance_2, R.layout.layout_guidance_3 };
        
        mtips = new ImageView[mLayoutIds.length];
        for (int i = 0; i < mLayoutIds.length; i++)
        {
            ImageView mImageView = new ImageView(this);
            mImageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            mtips[i] = mImageView;
            
            // Only the first dot starts checked, matching setCurrentItem(0) at the end of init.
            if (i == 0)
                mtips[i].setBackgroundResource(R.drawable.guidance_checked);
            else
                mtips[i].setBackgroundResource(R.drawable.guidance_uncheck);
                
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // These 5-pixel margins on each side leave 10 pixels between neighbouring dots.
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            llCount.addView(mImageView, layoutParams);
        }
        
        mContents = new LinearLayout[mLayoutIds.length];
        // Each page is inflated exactly once and kept in mContents, so the adapter re-attaches the
        // same view objects instead of inflating again when a page comes back.
        for (int ii = 0; ii < mContents.length; ii++)
        {
            LinearLayout ll = new LinearLayout(this);
            mContents[ii] = ll;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            View mView = View.inflate(this, mLayoutIds[ii], null);
            ll.addView(mView, layoutParams);
        }
        
        vpViewPager.setAdapter(new GuidanceVpAdapter());
        vpViewPager.setOnPageChangeListener(this);
        vpViewPager.setCurrentItem(0);
    }
    
    @Override
    public void setListener()
    {
        
    }
    
    @Override
    public Map<String, Object> getRequestMap(TypeNum typeNum)
    {
        return null;
    }
    
    @Override
    public void onPageScrollStateChanged(int arg0)
    {
        
    }
    
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
        
    }
    
    @Override
    public void onPageSelected(int arg0)
    {
        // With four pages the modulo leaves indices 0 to 3 unchanged; for example, selecting page
        // 2 checks dot 2 and unchecks dots 0, 1 and 3.
        setImageBackground(arg0 % mLayoutIds.length);
    }
    
    /**
     * 
     * 方法名：setImageBackground <br>
     * 功能：设置选中背景<br>
     * 参数：@param selectItems<br>
     * 返回值：void<br>
     */
    private void setImageBackground(int selectItems)
    {
        for (int i = 0; i < mtips.length; i++)
        {
            if (i == selectItems)
            {
                mtips[i].setBackgroundResource(R.drawable.guidance_checked);
            }
            else
            {
                mtips[i].setBackgroundResource(R.drawable.guidance_uncheck);
            }
        }
    }
    
    public class GuidanceVpAdapter extends PagerAdapter
    {
        
        @Override
        public int getCount()
        {
            return mLayoutIds.length;
        }
        
        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // matches each view to its key.
            return arg0 == arg1;
        }
        
        /**
         * Detaches the cached wrapper for a page that leaves range without discarding it, so
         * instantiateItem can add the same view again later.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            ((ViewPager)container).removeView(mContents[position % mContents.length]);
        }
        
        /**
         * Adds the cached wrapper at child index 0 and returns it as the page key; because
         * getCount equals the array length, the modulo keeps positions 0 to 3 as they are.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            ((ViewPager)container).addView(mContents[position % mContents.length], 0);
            
            // 最后一页上的开始按钮
            if (position == 3)
            {
                // The activity-wide lookup finds btnStart in the last page's view that was just
                // added to the pager above; 3 is the last index of the four layouts.
                findViewById(R.id.btnStart).setOnClickListener(GuidanceActivity.this);
            }
            
            return mContents[position % mContents.length];
        }
    }
    
    private void startPage(Activity activity, Intent intent)
    {
        activity.startActivity(intent);
        // overridePendingTransition is called right after startActivity, as Android requires for
        // the animation to apply to that launch.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.alpha_out_left);
    }
    
    @Override
    public void onClick(View v)
    {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId())
        {
            case R.id.btnStart:
            {
                // Starts MainActivity, then passes this activity to CommUtil.finishActivity.
                Intent intent = new Intent(this, MainActivity.class);
                startPage(this, intent);
                CommUtil.finishActivity(this);
            }
                break;
        }
    }
}
