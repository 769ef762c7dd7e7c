/*
 * Static helpers that turn bitmaps into bytes, rounded-corner copies and state drawables, and that
 * bind remote or local images into views through two loaders. AQuery calls recycle a list row's
 * view and post-process the result in a callback, while the shared Universal Image Loader
 * singleton is configured per call with DisplayImageOptions. Several UIL helpers clear that
 * singleton's memory and disk caches before displaying, which affects every image it holds. Other
 * helpers copy EXIF tags between photo files and read the newest MediaStore image into a PhotoItem
 * handed to a listener.
 */
package com.zennolio.tool.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.interfaces.ItemImageByUrlListener;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zennolio.tool.model.PhotoItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImgUtils {
	private static final String TAG="ImgUtils";
    /*
	 * 将Bitmap转换成byte[]
	 */
	public static byte[] bmpToByte(Bitmap bmp)
	{
		// Stays null when bmp is null, so callers get null rather than an empty array. JPEG has no
		// alpha channel, so transparent pixels do not survive, and quality 100 gives the least
		// lossy encoding.
		byte[] bs=null;
		if(bmp!=null)
		{
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			bs=baos.toByteArray();
		}
		return bs;
	}
	/**
	 * 设置按压和选中的效果
	 * @param activity
	 * @param nomal
	 * @param press
	 * @return
	 */
	public static StateListDrawable getStateDrawable(Activity activity,int nomal,int press)
	{
		// StateListDrawable uses the first state set that matches, in the order they were added,
		// so this order decides the result. Any pressed state shows press, focus without press
		// shows press, and selection alone (unfocused and unpressed) stays on nomal. Each entry
		// loads its own drawable from resources.
		StateListDrawable drawable = new StateListDrawable(); 
		drawable.addState(new int[]{-android.R.attr.state_focused,-android.R.attr.state_selected,-android.R.attr.state_pressed}, activity.getResources().getDrawable(nomal));  
		drawable.addState(new int[]{-android.R.attr.state_focused,android.R.attr.state_selected,-android.R.attr.state_pressed},  activity.getResources().getDrawable(nomal));  
		drawable.addState(new int[]{android.R.attr.state_focused,-android.R.attr.state_selected,-android.R.attr.state_pressed}, activity.getResources().getDrawable(press));  
		drawable.addState(new int[]{android.R.attr.state_focused,android.R.attr.state_selected,-android.R.attr.state_pressed}, activity.getResources().getDrawable(press));  
		drawable.addState(new int[]{android.R.attr.state_selected,android.R.attr.state_pressed}, activity.getResources().getDrawable(press));  
		drawable.addState(new int[]{android.R.attr.state_pressed}, activity.getResources().getDrawable(press)); 
		return  drawable;
	}
	
	/**
	 * Masks the bitmap through a rounded rectangle. The rectangle is drawn opaque first, then
	 * SRC_IN keeps source pixels only where the rectangle left alpha, so the corners become
	 * transparent. The output has the same size and uses ARGB_8888 so those transparent corners
	 * can be stored. bitmap must be non-null.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) { 		
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888); 
		Canvas canvas = new Canvas(output); 
		final int color = 0xff424242; 
		final Paint paint = new Paint(); 
		final Rect rect = new Rect(0, 0,bitmap.getWidth(), bitmap.getHeight()); 
		final RectF rectF = new RectF(rect); 
		paint.setAntiAlias(true); 
		// Fills the canvas with fully transparent pixels, which is what the mask leaves outside
		// the rounded rectangle.
		canvas.drawARGB(0, 0, 0, 0); 
		paint.setColor(color); 
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint); 
		// The mode has to be set after the rectangle is drawn and before the bitmap, so that the
		// rectangle acts as the mask; the mask colour's RGB never shows because SRC_IN takes
		// colour from the source.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); 
		canvas.drawBitmap(bitmap, rect, rect, paint); 
		return output; 
	}
	
	/**
	 * 把图片变成圆角
	 * 
	 * @param bitmap_res 需要修改的图片资源
	 * @param roundPx 圆角的弧度
	 * @return 圆角图片
	 */
	public static Bitmap getRoundedCornerBitmap(Context context, int bitmap_res, float roundPx) { 	
		// Decodes the resource at full size and hands it to the bitmap overload, which returns a
		// new rounded bitmap.
		Bitmap output = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), bitmap_res);
		return getRoundedCornerBitmap(output,roundPx); 
	}
	
	
	/**
	 * Expects options filled by a bounds-only decode. It takes the smaller of the two rounded
	 * ratios so neither side drops far below the request, and returns 1 when the image already
	 * fits. Example: a 1000 high by 800 wide source with 100x100 requested gives heightRatio 10
	 * and widthRatio 8, so inSampleSize is 8 and the decode is about 125 by 100.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
	
		if (height > reqHeight || width > reqWidth) {
		   final int heightRatio = Math.round((float) height / (float) reqHeight);
	       final int widthRatio = Math.round((float) width / (float) reqWidth);
	
	       if (heightRatio < widthRatio) {
	           inSampleSize = heightRatio;
	       } else {
	           inSampleSize = widthRatio;
	       }
	    }
	    return inSampleSize;
    }
	
	public static  void setBitmap(String path, ImageView iv,int w,int h)
	{
		
		// This pass only fills outWidth and outHeight without allocating pixels, so the sample
		// size comes from the file's real dimensions.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		NBSBitmapFactoryInstrumentation.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, w, h);
		CommUtil.logD(TAG, "options.inSampleSize = "+options.inSampleSize);
		// Reset so that the same options, passed to ImageLoader as decodingOptions, decode real
		// pixels at the chosen sample size.
		options.inJustDecodeBounds = false;
		DisplayImageOptions display_options =new DisplayImageOptions.Builder()
		 .cacheInMemory(true)
		 .cacheOnDisc(true)
		 .decodingOptions(options)
		 .imageScaleType(ImageScaleType.EXACTLY)
		 .considerExifParams(true)
		 .build();
		 ImageLoader loader=ImageLoader.getInstance();
		 loader.clearDiscCache();
		 loader.clearMemoryCache();
		 loader.displayImage(("file://"+path), iv,display_options);
	}
	
	/**
	 * Same two-pass decode as setBitmap but from bytes with a fixed 100x100 target, so a 1000x800
	 * image comes back sampled by 8; the result is null when the bytes are not a decodable image.
	 */
	public static  Bitmap getSmallBitmap(byte[] bmp) {
		 BitmapFactory.Options options = new BitmapFactory.Options();
		 options.inJustDecodeBounds = true;
		 NBSBitmapFactoryInstrumentation.decodeByteArray(bmp, 0, bmp.length, options);
		 options.inSampleSize = calculateInSampleSize(options, 100, 100);
		 options.inJustDecodeBounds = false;
		 return NBSBitmapFactoryInstrumentation.decodeByteArray(bmp, 0, bmp.length, options);
	}
	
	/**
	 * Same as setListIconWithPre, with R.drawable.ic_personal as both preset and fallback.
	 */
	public static void setListIconPerson(AQuery aquery,View convertView,ViewGroup parent,String url,int position,int iv_id,int targetWidth,boolean has_round){
		setListIconWithPre(aquery,convertView,parent,url,position,iv_id,targetWidth,R.drawable.ic_personal,has_round);
	}
	
	
	/**
	 * recycle rebinds the shared AQuery to this row's view so iv_id is looked up inside it. The
	 * cached preset shows while loading and pre_res is the fallback. Memory and file caching are
	 * on, and a target width of 0 passes no downsample width. The callback sets the loaded bitmap,
	 * rounded with an 8px radius when has_round.
	 */
	public static void setListIconWithPre(AQuery aquery,View convertView,ViewGroup parent,String url,int position,int iv_id,int targetWidth,int pre_res,boolean has_round){
		CommUtil.logD(TAG,"setListIconWithPre url= "+url);
		AQuery aQuery=aquery.recycle(convertView);
		Bitmap preset = aQuery.getCachedImage(pre_res);
		BitmapAjaxCallback cb = new BitmapAjaxCallback() {
			protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
				if (has_round) {
					iv.setImageBitmap(getRoundedCornerBitmap(bm,8));
				}
				else
				iv.setImageBitmap(bm);

			}
		};
		cb.preset(preset);
		cb.animation(AQuery.FADE_IN_NETWORK);
		aQuery.id(iv_id).image(url, true, true, 0, pre_res, cb);
	}
	/**
	 * Has no preset and passes width 80 for downsampling. The callback hides the ImageView when
	 * url is empty or the literal text "null", and otherwise makes it visible again, because a
	 * recycled row may have been hidden earlier.
	 */
	public static void setListIconWithPreDissmiss(AQuery aquery,View convertView,ViewGroup parent,String url,int position,int iv_id,int targetWidth,int pre_res,boolean has_round){
		AQuery aQuery=aquery.recycle(convertView);
		BitmapAjaxCallback cb = new BitmapAjaxCallback() {
			protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
				CommUtil.logD(TAG,"setListIconWithPreDissmiss url = "+url);
				if (TextUtils.isEmpty(url)||url.equals("null")) {
					iv.setVisibility(View.GONE);
				}
				else
				{
					iv.setVisibility(View.VISIBLE);
					if (has_round) {
						iv.setImageBitmap(getRoundedCornerBitmap(bm,8));
					}
					else
					iv.setImageBitmap(bm);
				}


			}
		};
		cb.animation(AQuery.FADE_IN_NETWORK);
		aQuery.id(iv_id).image(url, true, true, 80, pre_res, cb);
	}
	
	
	/**
	 * The preset comes from the caller instead of a resource, the fallback is always ic_personal,
	 * and every loaded image gets a 15px corner radius.
	 */
	public static void setExpanableListIcon(AQuery aquery,View convertView,ViewGroup parent,String url,int group_p,int child_p,boolean is_lastchild,int iv_id,int targetWidth,Bitmap perset){
		AQuery aQuery=aquery.recycle(convertView);
		BitmapAjaxCallback cb = new BitmapAjaxCallback() {
			protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
					iv.setImageBitmap(getRoundedCornerBitmap(bm,15));
			}
		};
		cb.preset(perset);
		cb.animation(AQuery.FADE_IN_NETWORK);
		aQuery.id(iv_id).image(url, true, true, 0, R.drawable.ic_personal, cb);
	}
	/**
	 * pre_id is shown while loading, on failure and for an empty uri. RGB_565 stores 2 bytes per
	 * pixel instead of 4 and has no alpha.
	 */
	public static void setImageIconAnsyCachePre(String imgurl, ImageView iv,int pre_id){
		CommUtil.logD(TAG,"setImageIconAnsyCachePre imgurl = " +imgurl);
		 DisplayImageOptions display_options =new DisplayImageOptions.Builder()
		 .cacheInMemory(true)
		 .cacheOnDisc(true)
		 .showImageOnLoading(pre_id)
	     .showImageOnFail(pre_id)
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .showImageForEmptyUri(pre_id)
		 .considerExifParams(true)
		 .build();
		 ImageLoader loader=ImageLoader.getInstance();
		 loader.displayImage(imgurl, iv,display_options);
	}
	
	/**
	 * Blocks the calling thread until the loader returns a bitmap for imgurl, using the loader's
	 * default options.
	 */
	public static Bitmap getImageByUri(String imgurl){
		CommUtil.logD(TAG,"getImageByUri imgurl = " +imgurl);
		ImageLoader loader=ImageLoader.getInstance();
		return loader.loadImageSync(imgurl);
	}
	
	/**
	 * Clears the shared loader's caches before each display so the image is fetched again, while
	 * the options still cache the fresh result.
	 */
	public static void setImageIconAnsyNoCache(String imgurl, ImageView iv,int pre_id){
		CommUtil.logD(TAG,"setImageIconAnsy imgurl = " +imgurl);
		 DisplayImageOptions display_options =new DisplayImageOptions.Builder()
		 .cacheInMemory(true)
		 .cacheOnDisc(true)
		 .showImageOnLoading(pre_id)
	     .showImageOnFail(pre_id)
        .imageScaleType(ImageScaleType.EXACTLY)
        .showImageForEmptyUri(pre_id)
		 .considerExifParams(true)
		 .build();
		 ImageLoader loader=ImageLoader.getInstance();
		 loader.clearDiscCache();
		 loader.clearMemoryCache();
		 loader.displayImage(imgurl, iv,display_options);
	}
	
	
	/**
	 * Clears the caches like setImageIconAnsyNoCache but sets no placeholder, so the view keeps
	 * its old content until the new bitmap arrives.
	 */
	public static void setImgNoCacheWithoutPre(String imgurl, ImageView iv){
		 DisplayImageOptions display_options =new DisplayImageOptions.Builder()
		 .cacheInMemory(true)
		 .cacheOnDisc(true)
         .imageScaleType(ImageScaleType.EXACTLY)
		 .considerExifParams(true)
		 .build();
		 ImageLoader loader=ImageLoader.getInstance();
		 loader.clearDiscCache();
		 loader.clearMemoryCache();
		 loader.displayImage(imgurl, iv,display_options);
	}
	
	/**
	 * Loads without a target view and reports through listener: the bitmap on completion, null on
	 * failure. Start and cancellation are only logged, so a cancelled load never reaches the
	 * listener.
	 */
	public static void getImageAnsy(String imgurl,final ItemImageByUrlListener listener){
		CommUtil.logD(TAG,"getImageAnsy "+imgurl);
		 DisplayImageOptions display_options =new DisplayImageOptions.Builder()
		 .cacheInMemory(true)
		 .cacheOnDisc(true)
		 .imageScaleType(ImageScaleType.EXACTLY)
		 .considerExifParams(true)
		 .build();
		 ImageLoader loader=ImageLoader.getInstance();
		 loader.loadImage(imgurl, display_options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				CommUtil.logD(TAG,"onLoadingStarted");
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				CommUtil.logD(TAG,"onLoadingFailed");
				listener.callback(null);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				CommUtil.logD(TAG,"onLoadingComplete");
				listener.callback(loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				CommUtil.logD(TAG,"onLoadingCancelled");
			}
			 
		 });
	}
	
	
	
	/**
	 * Uses ic_personal for loading, failure and empty uri, and does not clear the caches.
	 */
	public static void setImageIconAnsyCache(String imgurl, ImageView iv){
		CommUtil.logD(TAG,"setImageIconAnsy imgurl = " +imgurl);
		 DisplayImageOptions display_options =new DisplayImageOptions.Builder()
		 .cacheInMemory(true)
		 .cacheOnDisc(true)
		 .showImageOnLoading(R.drawable.ic_personal)
	     .showImageOnFail(R.drawable.ic_personal)
	     .imageScaleType(ImageScaleType.EXACTLY)
	     .showImageForEmptyUri(R.drawable.ic_personal)
		 .considerExifParams(true)
		 .build();
		 ImageLoader loader=ImageLoader.getInstance();
		 loader.displayImage(imgurl, iv,display_options);
	}
	
	/**
	 * Builds a fresh AQuery on view for each call instead of recycling one. It passes targetWidth
	 * so AQuery can downsample, and round_corner applies a 15px radius.
	 */
	public static void setImageIconAnsyView(View view,String imgurl,int imgid,int targetWidth,boolean round_corner) {
		CommUtil.logD(TAG,"setImageIconAnsy  imgurl = "+imgurl);
		AQuery aq=new AQuery(view);
		Bitmap preset = aq.getCachedImage(R.drawable.ic_new_default);
		BitmapAjaxCallback cb = new BitmapAjaxCallback() {
		protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
			if (round_corner) {
				iv.setImageBitmap(getRoundedCornerBitmap(bm,15));
			}
			else
			iv.setImageBitmap(bm);

		}
		};
		cb.preset(preset);
		cb.animation(AQuery.FADE_IN_NETWORK);
		aq.id(imgid).image(imgurl,true,true,targetWidth,R.drawable.ic_new_default,cb);
	}
	
	
	/**
	 * Asks AQuery whether the fetch for this row should be deferred; only when it should not is
	 * the network load with its callback started.
	 */
	public static void setGridViewImg(AQuery aquery,View convertView,ViewGroup parent,String url,int position,int imageView,int targetWidth,int pre_res,boolean round_corner){
		AQuery aQuery=aquery.recycle(convertView);
		Bitmap preset = aQuery.getCachedImage(pre_res);
		boolean delay = aQuery.shouldDelay(convertView, parent, url, 0);
		if(!delay){
			BitmapAjaxCallback cb = new BitmapAjaxCallback() {
				protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
					CommUtil.logD(TAG,"setGridViewImg url = " + url);
					if (round_corner) {
						iv.setImageBitmap(getRoundedCornerBitmap(bm,8));

					}
					else
					iv.setImageBitmap(bm);

				}
			};
			cb.preset(preset);
			cb.animation(AQuery.FADE_IN_NETWORK);
			aQuery.id(imageView).image(url, true, true, 0, pre_res, cb);
		}
		else{
			// Deferred case: shows only the cached preset at aspect ratio 0.75 and starts no
			// request for this bind.
			aQuery.id(imageView).image(preset,0.75f);
		}
	}



	/**
	 * 设置tag数据
	 * @param path 旧图片路径
	 * @param new_path 新图片的路径
	 */
	public static void setExifInterface(String path,String new_path) {

		// Reads every tag first, then copies only the non-empty ones into new_path, so missing
		// values never blank out the target. When new_path is empty nothing is written.
		// IOException and NullPointerException are printed and swallowed, so callers get no sign
		// that copying failed.
		try {
			ExifInterface exifInterface=new ExifInterface(path);

			String fNumber=exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER);
			String flash=exifInterface.getAttribute(ExifInterface.TAG_FLASH);
			String focal=exifInterface.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
			String gps_datestamp=exifInterface.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
			String gps_pricessing_method=exifInterface.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD);
			String gps_timestamp=exifInterface.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
			String img_length=exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
			String img_width = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
			String white_blance=exifInterface.getAttribute(ExifInterface.TAG_WHITE_BALANCE);

			String  date =exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
			String model=exifInterface.getAttribute(ExifInterface.TAG_MODEL);
			String lat=exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
			String lat_ref=exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
			String lon=exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
			String lon_ref = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
			String make=exifInterface.getAttribute(ExifInterface.TAG_MAKE);
			// Defaults to 1 when the tag is absent and is used only in the log line.
			int ori=exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
			boolean hasThumbnail=exifInterface.hasThumbnail();

			CommUtil.logD(TAG,"fNumber = "+fNumber+" date = "+date+" model = "+model+" ori = "+ori+" hasThumbnail  = "+hasThumbnail);

			if(!TextUtils.isEmpty(new_path)){
			ExifInterface new_exifInterface=new ExifInterface(new_path);

			if(!TextUtils.isEmpty(fNumber)){
				new_exifInterface.setAttribute(ExifInterface.TAG_F_NUMBER, fNumber);
			}
			if(!TextUtils.isEmpty(make)){
				new_exifInterface.setAttribute(ExifInterface.TAG_MAKE, make);
			}
			if(!TextUtils.isEmpty(flash)){
				new_exifInterface.setAttribute(ExifInterface.TAG_FLASH, flash);
			}
			if(!TextUtils.isEmpty(focal)){
				new_exifInterface.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, focal);
			}
			if(!TextUtils.isEmpty(gps_datestamp)){
				new_exifInterface.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, gps_datestamp);
			}
			if(!TextUtils.isEmpty(gps_pricessing_method)){
				new_exifInterface.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, gps_pricessing_method);
			}
			if(!TextUtils.isEmpty(gps_timestamp)){
				new_exifInterface.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, gps_timestamp);
			}

			if(!TextUtils.isEmpty(img_length)){
				new_exifInterface.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, img_length);
			}

			if(!TextUtils.isEmpty(img_width)){
				new_exifInterface.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, img_width);
			}

			if(!TextUtils.isEmpty(white_blance)){
				new_exifInterface.setAttribute(ExifInterface.TAG_WHITE_BALANCE, white_blance);
			}

			// DATETIME and MODEL are written only when the source has them.
			if(!TextUtils.isEmpty(date)){
				new_exifInterface.setAttribute(ExifInterface.TAG_DATETIME, date);
			}
			if(!TextUtils.isEmpty(model)){
				new_exifInterface.setAttribute(ExifInterface.TAG_MODEL, model);
			}

			// The four GPS values are copied only as a set, so the target never gets a coordinate
			// without its reference.
			if(!TextUtils.isEmpty(lat)&&!TextUtils.isEmpty(lat_ref)
					&&!TextUtils.isEmpty(lon)&&!TextUtils.isEmpty(lon_ref)){
				new_exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, lat);
				new_exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, lat_ref);
				new_exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, lon);
				new_exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lon_ref);
			}
			new_exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "no");
			// Writes the collected attributes into the file at new_path; setAttribute alone
			// changes nothing on disk.
			new_exifInterface.saveAttributes();
				CommUtil.logD(TAG,"new_path = "+new_path+" new_exifInterface = "+new_exifInterface);
			}


		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}


	}

	/**
	 * 是否为原图
	 * @param date
	 * @param model
	 * @param hasThumbnail
	 * @return
	 */
	public static boolean isPhotoOrigin(String date,String model,boolean hasThumbnail){
		// Returns true only when date and model are both non-empty and a thumbnail exists; for
		// example, a set date with an empty model gives false.
		CommUtil.logD(TAG,"date = "+date+" model = "+model);
		boolean is_origin=true;
		if(TextUtils.isEmpty(date)||TextUtils.isEmpty(model)||!hasThumbnail){
			is_origin=false;
		}
		return is_origin;
	}

	/**
	 * Receives the item built from the newest gallery image, or null when no row was found.
	 */
	public interface PhotoListener{
		public void callBack(PhotoItem item);
	}


	private static PhotoItem getPhotoItem(Cursor cursor,boolean again)
	{
		PhotoItem photo_item=null;
		if(cursor!=null&&cursor.moveToFirst())
		{
			if(again)
				cursor.moveToNext();
			String bucket_name =cursor.getString(cursor.getColumnIndex("bucket_display_name"));
			String path =cursor.getString(cursor.getColumnIndex("_data"));
			String name =cursor.getString(cursor.getColumnIndex("_display_name"));
			String size =cursor.getString(cursor.getColumnIndex("_size"));
			long id=cursor.getLong(cursor.getColumnIndex("_id"));

			long date_add=cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
			CommUtil.logD(TAG,"getPhotoItem data_add_time  = "+DateUtils.formateTimeMDS(date_add+"")+" name= "+name +" path = "+path+" size = "+size);
			photo_item=new PhotoItem();
			photo_item.setBucketName(bucket_name);
			photo_item.setShow_path("file://"+path);
			photo_item.setPath(path);
			photo_item.setName(name);
			photo_item.setId(id);
			photo_item.setDate_add(date_add);
		}
		return photo_item;
	}
	/*
     * 获得相机中最新的一条信息
     */
	public static void getPhotoItem(Context context,PhotoListener photoListener)
	{
		// Sorting by date_added descending makes the first row the newest image. The cursor is
		// closed before the listener runs, and the listener is called synchronously on the
		// caller's thread, with null when there is no image.
		Cursor mGalleryCursor = MediaStore.Images.Media.query(context.getContentResolver(),
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null,
				"date_added DESC");
		PhotoItem photo_item=getPhotoItem(mGalleryCursor, false);
		if(mGalleryCursor!=null)
			mGalleryCursor.close();
		photoListener.callBack(photo_item);
	}
}
