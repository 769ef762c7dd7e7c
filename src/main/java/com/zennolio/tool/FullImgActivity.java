/*
 * Shows a full-screen, swipeable gallery of images whose names or URLs arrive in the launching
 * Intent, along with a start position and an optional base address. getExtra fills the fields that
 * init later reads, and findView looks up the views init uses, so both must run before init. Each
 * page first shows a small placeholder image and then loads the large one. A tap on the page
 * background or on a loaded photo closes the screen.
 */
package com.zennolio.tool;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.velvatro.tempusmall.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.ImgUtils;
import com.zennolio.tool.view.CirclePageIndicator;
import com.zennolio.tool.view.HackyViewPager;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 全屏显示图片
 *
 */
public class FullImgActivity extends BaseActivity {

    private static final String TAG = "FullImgActivity";
	
    public static final String CURRENT_POSITION = "position";
    public static final String IMG_BASE = "img_base";
    public static final String URL_LISTS = "imgs";
    
    private String mImgBase;
    private int mCurrentPosition;
    private List<String> mUrlImgs;

    private HackyViewPager vpFullImage;
    private CirclePageIndicator cpiPager;
    private TextView tvPager;
    
    /**
     * Back is routed through CommUtil.finishActivity instead of the default handling, and
     * returning true consumes the key so the superclass does not also act on it.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
        	CommUtil.finishActivity(this);
        	return true;  
        } else {  
            return super.onKeyDown(keyCode, event);  
        }  
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The layout is set before super.onCreate runs, so views from activity_full_image exist by
    	// the time the base class's onCreate executes.
    	super.setContentView(R.layout.activity_full_image);
        super.onCreate(savedInstanceState);
        CommUtil.logD(TAG, "onCreate.");
    }
	
    protected void onResume() {
    	super.onResume();
        CommUtil.logD(TAG, "onResume.");
    }
    
    protected void onPause() {
    	super.onPause();
        CommUtil.logD(TAG, "onResume.");
    }

	@Override
	public void getExtra() {
		CommUtil.logD(TAG, "onResume.");
        this.mCurrentPosition = getIntent().getIntExtra(
        		CURRENT_POSITION, 0);
        this.mImgBase = getIntent().getStringExtra(IMG_BASE);
        this.mUrlImgs = getIntent().getStringArrayListExtra(URL_LISTS);
	}

	@Override
	public void findView() {
		CommUtil.logD(TAG, "onResume.");
        this.vpFullImage = (HackyViewPager) findViewById(R.id.vpFullImage);
        this.cpiPager = (CirclePageIndicator) findViewById(R.id.cpiPager);
        this.tvPager = (TextView) findViewById(R.id.tvPager);
	}

	@Override
	public void init() {
		CommUtil.logD(TAG, "onResume.");
        vpFullImage.setAdapter(new SamplePagerAdapter(mUrlImgs));
        // With more than 12 images the dots would crowd, so a text counter is shown instead. For
        // example, 20 images opened at position 2 shows "3/20".
        if (mUrlImgs.size() > 12) {
        	tvPager.setVisibility(View.VISIBLE);
        	cpiPager.setVisibility(View.INVISIBLE);
        	initPage(mCurrentPosition);
        } else {
        	tvPager.setVisibility(View.INVISIBLE);
        	cpiPager.setVisibility(View.VISIBLE);
        }
        // The indicator is bound to the pager even when it is invisible, because the page-change
        // listener that updates the text counter is registered on it.
        cpiPager.setViewPager(vpFullImage);
        cpiPager.setCurrentItem(mCurrentPosition);
	}

	@Override
	public void setListener() {
		CommUtil.logD(TAG, "onResume.");
        cpiPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The counter text is updated on every page change, even while the counter is
				// hidden for 12 or fewer images.
				initPage(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
	
	@Override
	public Map<String, Object> getRequestMap(TypeNum typeNum) {
		// Returning null here means this screen builds no request parameters.
		return null;
	}
	
    /**
     * 切换图片
     */
    private void updateImg(int iv_id, View view , String item, final PhotoView photoView,final ImageView ivPhotoDefault ) {
    	ivPhotoDefault.setVisibility(View.VISIBLE);
        String url = item;
        // When a base is given, each list entry is treated as an image key: base "B" with item "x"
        // becomes "Bx_b.jpg". When there is no base, the item itself is used as the URL.
        if (!TextUtils.isEmpty(mImgBase)) {
            url = mImgBase + item + "_b.jpg";
        }
        
        AQuery aQuery = new AQuery(view);
        BitmapAjaxCallback cb = new BitmapAjaxCallback() {
            @Override
            protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                
                // Any status other than 404 reveals the photo view; a 404 keeps the placeholder
                // visible and hides the photo.
                if (status.getCode() != HttpURLConnection.HTTP_NOT_FOUND) {
                	ivPhotoDefault.setVisibility(View.GONE);
                	photoView.setVisibility(View.VISIBLE);
                } else {
                	photoView.setVisibility(View.GONE);
                	ivPhotoDefault.setVisibility(View.VISIBLE);
                }
                
            	// The zoom attacher is created only after the bitmap is set, and its tap handler
            	// closes the screen.
            	iv.setImageBitmap(bm);
            	PhotoViewAttacher mAttacher = new PhotoViewAttacher(photoView);
            	mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

        			@Override
        			public void onPhotoTap(View arg0, float arg1, float arg2) {
        				finish();
        			}

        		});
            }
        };
        // Memory and file caching are both on, the width is 0 so the image is not downscaled, and
        // the fallback is 0 so no fallback resource is used; pbPhoto is the progress view while
        // loading.
        aQuery.id(iv_id).progress(R.id.pbPhoto).image(url, true , true ,0 ,0 , cb);
    }
    
    class SamplePagerAdapter extends PagerAdapter {
    	 
    	/**
    	 * The empty list is replaced by the constructor argument, so the adapter reads the same
    	 * list the activity holds.
    	 */
    	List<String> mUrlImgs = new ArrayList<String>();
    	
    	public SamplePagerAdapter(List<String> urlImgs) {
    		this.mUrlImgs = urlImgs;
    	}
    	
        @Override
        public int getCount() {
            return mUrlImgs.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            View view = getLayoutInflater().inflate(R.layout.item_image, null);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.ivPhoto);
            ImageView ivPhotoDefault = (ImageView) view.findViewById(R.id.ivPhotoDefault);
            RelativeLayout rlImgBg = (RelativeLayout) view.findViewById(R.id.rlImgBg);
            // A tap anywhere on the page background finishes the activity.
            setListener(rlImgBg);
            
            // The small "_s.jpg" variant is shown first as a placeholder, and updateImg then
            // replaces it with the large "_b.jpg" image when that load returns.
            initImgDefault(position, ivPhotoDefault);
            updateImg(R.id.ivPhoto, view, mUrlImgs.get(position), photoView, ivPhotoDefault);

            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The view is tagged with its list entry, so a page can later be matched to its image.
            view.setTag(mUrlImgs.get(position));
            return view;
        }

		private void setListener(RelativeLayout rlImgBg) {
			rlImgBg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					finish();
				}
			});
		}

        private void initImgDefault(int position, ImageView iv) {
        	String url = mUrlImgs.get(position);
            if (!TextUtils.isEmpty(mImgBase)) {
            	url = mImgBase + mUrlImgs.get(position) + "_s.jpg";
            } 
            ImgUtils.setImageIconAnsyCachePre(url, iv, R.drawable.default_icon_big);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the page view itself as its key, so the key can be cast
            // straight back to a View for removal here.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key is the view itself, so a plain identity comparison is enough.
            return view == object;
        }

    }

	private void initPage(int position) {
		// The position is zero-based, so 1 is added for display.
		tvPager.setText((position + 1) + "/" + mUrlImgs.size());
	}
}
