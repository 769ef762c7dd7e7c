package com.zennolio.tool.util;

/**
 * 缓存用到的键和目录
 */
public class Custom {
	/** 启动页横幅地址（ACache 键） */
	public static final String APP_ANDROID_BANNER_URL = "app_android_banner_url";
	/** 启动页横幅图片（ACache 键） */
	public static final String APP_ANDROID_BANNER = "app_android_banner";
	/** 图片加载器的缓存目录 */
	public static final String IMGLOADER_CACHE_FILE = "tempusmall/imageloader/cache";
}
