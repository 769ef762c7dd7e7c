/*
 * Shows a looping banner of network images in a ViewPager, with one indicator dot per image. show
 * copies the image URLs out of a BannerResults. init builds the dots and one reusable ImageView
 * per URL, then installs an adapter that reports Integer.MAX_VALUE pages and maps them onto those
 * views by modulo. A main-thread Handler drives auto-play: every MSG_DELAY ms it moves one page
 * past currentItem and re-posts itself, while page selections feed the chosen page back into
 * currentItem through a message. Window attach restarts the timer and detach drops all pending
 * messages.
 */
package com.velvatro.tempusmall.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.index.model.BannerResults;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.ImgUtils;

public class AdvertShowView extends RelativeLayout implements
		ViewPager.OnPageChangeListener {

	private static final String TAG = "AdvertShowView";

	/**
	 * Set only by the one-argument constructor; init uses it to create every dot and image view.
	 */
	private Context mContext;
	// 广告页控件
	private LinearLayout llCount;
	private ViewPager vpViewPager;

	// 广告图片视图，循环播放时重复使用
	private ImageView[] mAdvertViews;
	// 广告地址数组
	private String[] mImgUrls;
	/**
	 * Indicator dots, one per URL, matching mAdvertViews by index.
	 */
	private ImageView[] mtips;

	public AdvertShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AdvertShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only this constructor inflates the layout and runs findView, which fills in llCount and
	 * vpViewPager for show and init.
	 */
	public AdvertShowView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_advert_show, this,
				true);
		mContext = context;
		findView();
	}

	private void findView() {
		llCount = (LinearLayout) findViewById(R.id.llCount);
		vpViewPager = (ViewPager) findViewById(R.id.vpViewPager);
	}

	public void show(BannerResults results) {
		// The record count both sizes the array and bounds the loop, so getResults() must hold at
		// least that many entries.
		mImgUrls = new String[results.getTotalNumOfRecords()];
		for (int i = 0; i < results.getTotalNumOfRecords(); i++) {
			mImgUrls[i] = results.getResults().get(i).getImageUrl();
		}
		init(mImgUrls);
		// 从中间下标开始，以实现图片向左向右滑动
		vpViewPager.setCurrentItem(Integer.MAX_VALUE / 2);
		// Starts the auto-play chain, since each MSG_UPDATE_IMAGE re-posts itself.
		mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
	}

	/**
	 * Each call appends one dot per URL to llCount and replaces the image views and the adapter.
	 */
	public void init(String[] imgUrls) {
		mImgUrls = imgUrls;
		mtips = new ImageView[mImgUrls.length];
		for (int i = 0; i < mImgUrls.length; i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(new LayoutParams(10, 10));// 设置图片宽高
			mtips[i] = imageView;
			if (i == 0) {
				// The first dot starts checked to match page 0.
				mtips[i].setBackgroundResource(R.drawable.home_guidance_checked);
			} else {
				mtips[i].setBackgroundResource(R.drawable.home_guidance_uncheck);
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
			// Margins here are in pixels.
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			llCount.addView(imageView, layoutParams);
		}
		mAdvertViews = new ImageView[mImgUrls.length];
		for (int i = 0; i < mImgUrls.length; i++) {
			ImageView imgView = new ImageView(mContext);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			mAdvertViews[i] = imgView;

			CommUtil.logD(TAG, "mImgUrls[" + i + "]" + mImgUrls[i]);
			// 从网络中加载图片并缓存，加载前显示默认图片
			ImgUtils.setImageIconAnsyCachePre(mImgUrls[i], mAdvertViews[i],
					R.drawable.default_icon_big);
		}
		vpViewPager.setAdapter(new AdVpAdapter());
		vpViewPager.setOnPageChangeListener(this);
		vpViewPager.setCurrentItem(0);
	}

	/**
	 * Returns the internal array itself; it is null until init runs.
	 */
	public ImageView[] getAdvertViews() {
		return mAdvertViews;
	}

	/**
	 * Checks only the dot at selectItems; an index outside 0..length-1 leaves every dot unchecked.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < mtips.length; i++) {
			if (i == selectItems) {
				mtips[i].setBackgroundResource(R.drawable.home_guidance_checked);
			} else {
				mtips[i].setBackgroundResource(R.drawable.home_guidance_uncheck);
			}
		}
	}

	private class AdVpAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Integer.MAX_VALUE pages, or none without images. Starting at Integer.MAX_VALUE / 2 =
			// 1073741823 leaves room to scroll either way.
			return mAdvertViews.length == 0 ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Nothing is removed here; instantiateItem detaches a view from its old parent when it
		 * reuses it.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		// 这个方法用来实例化页卡
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The position wraps onto the image array, e.g. 7 % 3 = 1. An empty URL array reports
			// no pages, so this is not reached then.
			int index = position % mAdvertViews.length;
			// Java's % keeps the sign of the dividend, so this lifts a negative remainder back
			// into range.
			if (index < 0) {
				index += mAdvertViews.length;
			}
			// The same ImageView serves every page with this remainder, so it is detached from its
			// previous parent first; a View can have only one parent, and addView throws
			// otherwise.
			ImageView view = mAdvertViews[index];
			ViewParent parentView = view.getParent();
			if (parentView != null) {
				ViewGroup parent = (ViewGroup) parentView;
				parent.removeView(view);
			}
			container.addView(view);
			return view;
		}
	}

	private static final long MSG_DELAY = 3000;
	private static final int MSG_UPDATE_IMAGE = 1;
	private static final int MSG_KEEP_SILENT = 2;
	private static final int MSG_BREAK_SILENT = 3;
	private static final int MSG_PAGE_CHANGED = 4;

	/**
	 * The page auto-play advances from; MSG_PAGE_CHANGED keeps it in step with swipes.
	 */
	private int currentItem = 0;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_BREAK_SILENT:
				mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			case MSG_PAGE_CHANGED:
				// arg1 carries the page index sent by onPageSelected.
				currentItem = msg.arg1;
				break;
			case MSG_UPDATE_IMAGE:
				// For example, from page 1073741823 the next tick shows 1073741824, whose dot is
				// 1073741824 % 3 = 1 with three images.
				currentItem++;
				vpViewPager.setCurrentItem(currentItem);
				// 准备下次播放
				mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			}
		};
	};

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {
		// position is the index of the leftmost visible page; page 0 queues a delayed update and
		// page 1 sends MSG_KEEP_SILENT.
		switch (position) {
		case 0: // 准备下次播放
			mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
			break;
		case 1:
			mHandler.sendEmptyMessage(MSG_KEEP_SILENT);
			break;
		}

	}

	@Override
	public void onPageSelected(int position) {
		// 当前点的view变换
		setImageBackground(position % mImgUrls.length);
		// The page goes to the Handler as a message, so currentItem changes in queue order with
		// the auto-play ticks.
		mHandler.sendMessage(Message.obtain(mHandler, MSG_PAGE_CHANGED,
				position, 0));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// mAdvertViews is null until init, so no auto-play starts before show; pending updates are
		// cleared before one new update is queued.
		if (mAdvertViews != null) {
			mHandler.removeMessages(MSG_UPDATE_IMAGE);
			mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Dropping every pending message stops the self-reposting update loop once the view leaves
		// the window.
		mHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

}
