/*
 * Shows product images in a ViewPager with one dot per image and an extra trailing page inflated
 * from layout_product_img_last. show builds a GoodImageView per URL, adds that trailing page, and
 * stores them all in mAllViews, which the adapter serves in order. onPageScrolled records the
 * current page and offset. When a touch ends while the last image is dragged more than 0.21 of a
 * page toward the trailing page, a SeeProductDetailEvent is posted on the bus. Selecting the
 * trailing page sends the pager back to the last image, so that page is only shown partway.
 */
package com.velvatro.tempusmall.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.otto.BusProvider;
import com.velvatro.tempusmall.otto.SeeProductDetailEvent;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.ImgUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductImageView extends RelativeLayout implements
		ViewPager.OnPageChangeListener {

	private static final String TAG = "ProductImageView";

	private Context mContext;

	private ViewPager vpViewPager;
	private LinearLayout llCount;
	//大图
	private ImageView[] mImgs;
	//小点
	private ImageView[] mtips;

	private List<View> mAllViews;

	/**
	 * The only constructor, so the view is built from layout XML or with exactly these two
	 * arguments.
	 */
	public ProductImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
		CommUtil.logD(TAG, "The " + TAG + " is init.");
	}

	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.layout_show_view, this,
				true);
		findViews();
		// Created empty here; show appends to it and never clears it.
		mAllViews = new ArrayList<View>();
		setLisenter();
	}
	
	/**
	 * 监听滑动状态
	 */
	private void setLisenter() {
		vpViewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				NBSEventTrace.onTouchEvent(v, event);
				// Runs on the up event, after the scroll callbacks have stored position and
				// offset; mImgs must already be set by show.
				if(event.getAction() == MotionEvent.ACTION_UP){
					CommUtil.logD(TAG, "vpViewPager Motion" +
							"Event.ACTION_UP");
					if (currentPageScrollIndex == mImgs.length - 1) {
						// offset is the fraction of the next page showing. For example, with 3
						// images a drag from page 2 that reveals 30% of the trailing page gives
						// position 2 and offset 0.3, which posts the event.
						if (currentPageScrollMove > 0.21) {
							BusProvider.getInstance().post(new SeeProductDetailEvent());
						}
					}
				}
				// Returning false lets the ViewPager handle the same touch for swiping.
				return false;
			}
		});
	}

	/*
	 * 最后一页的下拉视图
	 */
	private void setLastPullView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_product_img_last, null, false);
		
		// Added after the image views, so it is always the last adapter page.
		mAllViews.add(view);
	}
	
	public void show(List<String> imgUrls) {

		// Dots cover images only; the trailing page gets none.
		mtips = new ImageView[imgUrls.size()];
		//小点
		for (int i = 0; i < imgUrls.size(); i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(new LayoutParams(10, 10));// 设置图片宽高
			mtips[i] = imageView;
			if (i == 0) {
				mtips[i].setBackgroundResource(R.drawable.home_guidance_checked);
			} else {
				mtips[i].setBackgroundResource(R.drawable.home_guidance_uncheck);
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			llCount.addView(imageView, layoutParams);
		}
		//大图
		mImgs = new ImageView[imgUrls.size()];
		for (int i = 0; i < mImgs.length; i++) {
			GoodImageView iv = new GoodImageView(mContext);
			// Each image gets the full list and its own index, so a tap opens the viewer at that
			// image.
			iv.setFullImg(i, "", imgUrls);

			mImgs[i] = iv;
			// 从网络中加载图片，不缓存，加载前显示默认图片
			ImgUtils.setImageIconAnsyNoCache(imgUrls.get(i).trim(),
					iv, R.drawable.default_icon_xxbig);

			mAllViews.add(iv);
		}
		// 最后一页的下拉到商品详情
		setLastPullView();

		vpViewPager.setAdapter(new VpAdapter());
		vpViewPager.setOnPageChangeListener(this);
		vpViewPager.setCurrentItem(0);
	}

	private void findViews() {
		vpViewPager = (ViewPager) findViewById(R.id.vpViewPager);
		llCount = (LinearLayout) findViewById(R.id.llCount);
	}

	public class VpAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The image count plus one for the trailing page.
			return mAllViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(mAllViews.get(position
					% mAllViews.size()));
		}

		/**
		 * Views are added at index 0; positions stay below getCount, so the modulo returns
		 * position itself.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(
					mAllViews.get(position % mAllViews.size()), 0);
			return mAllViews.get(position % mAllViews.size());
		}
	}

	/**
	 * -1 until the first onPageScrolled call; the touch listener reads it.
	 */
	private int currentPageScrollIndex = -1;
	private float currentPageScrollMove = -1;
	
	@Override
	public void onPageScrollStateChanged(int state) {
		CommUtil.logD(TAG, "onPageScrollStateChanged(" + state + ")");
	}

	@Override
	public void onPageScrolled(int position, float offset, int positionPixels) {
		CommUtil.logD(TAG, "onPageScrolled("+position+","+offset+","+positionPixels+")");
		currentPageScrollIndex = position;
		currentPageScrollMove = offset;
	}

	@Override
	public void onPageSelected(int position) {
		CommUtil.logD(TAG, "onPageSelected(" + position + ")");
		// 当前点的view变换
		setImageBackground(position % mImgs.length);
		// With 3 images, selecting trailing page 3 first checks dot 3 % 3 = 0, then this jumps to
		// page 2, whose selection checks dot 2.
		if (position == mAllViews.size() - 1) {
			vpViewPager.setCurrentItem(position - 1);
		}
	}

	private void setImageBackground(int selectItems) {
		for (int i = 0; i < mtips.length; i++) {
			if (i == selectItems) {
				mtips[i].setBackgroundResource(R.drawable.home_guidance_checked);
			} else {
				mtips[i].setBackgroundResource(R.drawable.home_guidance_uncheck);
			}
		}
	}

}
