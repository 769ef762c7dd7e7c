/*
 * Fixed values for the update flow: the package whose installed version is compared, and the
 * relative download folder.
 */
package com.zennolio.tool.util;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

public class UpdateConfig {

	/** 应用包名**/
    public static final String SELFPACKAGENAME = "com.velvatro.tempusmall";

	/** 下载文件缓存路径,系统下载功能 **/
	public static final String DOWNLOADFILE_TEMP_PATH = "tempusmall/app/download";

	/**
	 * Asks the image loader's storage helper to prepare that folder as a cache directory,
	 * discarding the returned path.
	 */
	public static void createFiles(Context context) {
		StorageUtils.getOwnCacheDirectory(context, DOWNLOADFILE_TEMP_PATH);
	}

}
