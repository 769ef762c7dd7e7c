/*
 * Holds process-wide state for the app in static fields and fills it once when the process starts.
 * onCreate restores the saved user and site from encrypted JSON in SimpleConfiger and falls back
 * to a default site when none can be read. It creates BDLocationDeal only for that default, sets
 * up ImageLoader and registers the IWXAPI instance. setUserInfo and setSiteInfo merge new data
 * into the static objects and write them back under the same keys the init methods read, so a
 * later launch restores them.
 */
package com.velvatro.tempusmall;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.androidquery.callback.BitmapAjaxCallback;
import com.velvatro.tempusmall.index.model.Site;
import com.velvatro.tempusmall.location.BDLocationDeal;
import com.velvatro.tempusmall.model.UserInfo;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.httputil.DES;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.Custom;
import com.zennolio.tool.util.OpenUDID_manager;
import com.zennolio.tool.util.SimpleConfiger;

import java.io.File;
import java.io.IOException;

public class MyApplication extends Application {
	private static final String TAG = "MyApplication";

	/**
	 * <pre>
	 * 描	述：应用程序上下文对象；
	 * </pre>
	 */
	private static Context context;

	/**
	 * <pre>
	 * 描	述：微信API;
	 * </pre>
	 */
	public static IWXAPI sIWXAPI;

	/**
	 * <pre>
	 * 描	述：用户信息;
	 * </pre>
	 */
	public static UserInfo sUserInfo = null;

	/**
	 * <pre>
	 * 描	述：site;
	 * </pre>
	 */
	public static Site sSite = null;

	/**
	 * <pre>
	 * 描	述：定位获取到到得城市;
	 * </pre>
	 */
	public static String locationCity = "";

	/**
	 * <pre>
	 * 描	述：定位获取到到得区；
	 * </pre>
	 */
	public static String locationDistrict = "";

	public static boolean sAppOpen = false;
	/**
	 * <pre>
	 * 描	述：用于系统参数的读写---配置管理器；
	 * </pre>
	 */
	private SimpleConfiger mSimpleConfiger = null;

	@Override
	public void onCreate() {
		super.onCreate();

		OpenUDID_manager.sync(this);

		// Stored statically so getContext can serve code that has no Context of its own; it is
		// null until onCreate runs.
		context = this;
		CommUtil.logD(TAG, "onCreate.");

		initUserInfo();
		// initSite always leaves sSite non-null, either decoded from storage or the default, so
		// the isInitialize check below cannot hit null.
		initSite();

		// 如果是首次安装那么需要给Site进行赋值，尽早进行地址定位；
		if (sSite.isInitialize) {
			new BDLocationDeal(this);
		}
		initImageLoader(getApplicationContext());

		// 通过WXAPIFactory工厂来创建IWXAPI
		sIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		sIWXAPI.registerApp("YOUR_WECHAT_APP_ID");
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * 描述：用于处理程序中遇到低内存是对错误的处理
	 * <p>
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();

		BitmapAjaxCallback.clearCache();
	}

	private void initConfiger() {
		// Created lazily on first need; both init methods call it, so either can run first and
		// they share one instance.
		if (null == mSimpleConfiger) {
			mSimpleConfiger = new SimpleConfiger(this, "com.velvatro");
		}
	}

	/**
	 * <pre>
	 * 描	述:  初始化UserInfo信息;
	 * </pre>
	 */
	private void initUserInfo() {
		initConfiger();

		// 读取用户信息；
		String userInfo = mSimpleConfiger.getString("com.velvatro.tempusmall.KEY_USRE", "");
		// With nothing stored, sUserInfo stays null, which MallMessagesActivity treats as not
		// logged in.
		if (!TextUtils.isEmpty(userInfo)) {
			try {
				userInfo = DES.decryptDES("YOUR_DES_KEY", userInfo);
				// Any decrypt or parse failure is logged and leaves sUserInfo null.
				sUserInfo = JSONUtils.getObject(userInfo, UserInfo.class);
			} catch (ClassNotFoundException e) {
				CommUtil.logE(TAG, "initUserInfo(" + e + ")");
			} catch (IOException e) {
				CommUtil.logE(TAG, "initUserInfo(" + e + ")");
			} catch (Exception e) {
				CommUtil.logE(TAG, "initUserInfo(" + e + ")");
			}
		}
	}

	/**
	 * <pre>
	 * 描	述:  初始化site信息;
	 * </pre>
	 */
	private void initSite() {
		initConfiger();

		// 读取site信息；
		String siteString = mSimpleConfiger.getString("com.velvatro.tempusmall.KEY_SITE", "");
		if (!TextUtils.isEmpty(siteString)) {
			try {
				siteString = DES.decryptDES("YOUR_DES_KEY", siteString);
				sSite = JSONUtils.getObject(siteString, Site.class);
			} catch (ClassNotFoundException e) {
				CommUtil.logE(TAG, "initSite(" + e + ")");
			} catch (IOException e) {
				CommUtil.logE(TAG, "initSite(" + e + ")");
			} catch (Exception e) {
				CommUtil.logE(TAG, "initSite(" + e + ")");
			}
		}
		// Both an empty store and a failed decode end here; for example, a stored string that
		// cannot be decrypted throws, leaves sSite null and gets the default site.
		if (TextUtils.isEmpty(siteString) || null == sSite) {
			sSite = new Site();
			sSite.setSiteName(getResources().getString(R.string.default_sz_city));
			sSite.setIsDefault(true);
			sSite.setSiteId(0l);
			sSite.setRegionId(1972);
			sSite.setDisplaySequence(1000);

			// 由于是安装产生的site，所以需要给site加上初始化标识；
			sSite.isInitialize = true;
		}
	}

	/**
	 * 方	法	名：setUserInfo <br>
	 * 功	能：更新用户信息<br>
	 * 参	数：@param userInfo<br>
	 * 返	回	值：void<br>
	 */
	public void setUserInfo(UserInfo userInfo) {
		if (null == userInfo) {
			CommUtil.logD(TAG, "The userInfo is null.");
		} else {
			try {
				// The first user object is kept as given; later ones are merged into the existing
				// instance through updateInfo.
				if (null == sUserInfo) {
					sUserInfo = userInfo;
				} else {
					sUserInfo.updateInfo(sUserInfo, userInfo);
				}
				// The whole merged object is serialised again and encrypted under the key
				// initUserInfo reads; mSimpleConfiger is set in onCreate, so this must run after
				// it.
				String user = JSONUtils.getGsonString(sUserInfo);
				mSimpleConfiger.putString("com.velvatro.tempusmall.KEY_USRE", DES.encryptDES("YOUR_DES_KEY", user));
			} catch (Exception e) {
				CommUtil.logE(TAG, "setUserInfo ->" + e);
			}
		}
	}

	/**
	 * 方	法	名：setSiteInfo <br>
	 * 功	能：更新Site信息<br>
	 * 参	数：@param Site<br>
	 * 返	回	值：void<br>
	 */
	public void setSiteInfo(Site site) {
		// A null site is logged and ignored, leaving both the stored and in-memory site unchanged.
		if (null == site) {
			CommUtil.logD(TAG, "The Site is null.");
		} else {
			try {
				// Clears the flag set by initSite's default branch before merging, so
				// BDLocationDeal is not tied to this site any more.
				sSite.isInitialize = false;
				sSite.updateInfo(sSite, site);
				String siteData = JSONUtils.getGsonString(sSite);
				mSimpleConfiger.putString("com.velvatro.tempusmall.KEY_SITE", DES.encryptDES("YOUR_DES_KEY", siteData));
			} catch (Exception e) {
				CommUtil.logE(TAG, "setUserInfo ->" + e);
			}
		}
	}

	/***
	 * <pre>
	 * 描	述：        初始化ImageLoader 
	 * </pre>
	 */
	@SuppressWarnings("deprecation")
	private void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
				Custom.IMGLOADER_CACHE_FILE);
		// This must run before any ImageLoader display call; the worker pool has 4 threads at
		// priority NORM_PRIORITY − 2, which is 3, and queued tasks run first in, first out.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(720, 1280) 
				.threadPoolSize(4) 
				.threadPriority(Thread.NORM_PRIORITY - 2) 
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory() 
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(2 * 1024 * 1024) 
				.memoryCacheSizePercentage(13) 
				.discCache(new UnlimitedDiskCache(cacheDir)) 
				.memoryCacheSize(50 * 1024 * 1024) 
				.discCacheFileCount(100) 
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator()) 
				.imageDownloader(new BaseImageDownloader(context)) 
				.imageDecoder(new BaseImageDecoder(true)) 
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple()) 
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}
}
