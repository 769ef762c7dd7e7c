package com.velvatro.tempusmall.interfaces;

import android.graphics.Bitmap;

/**
 * 根据url请求图片
 */
public abstract class ItemImageByUrlListener {

	/**
	 * 返回加载的bitmap
	 * @param bitmap
	 */
	public abstract void callback(Bitmap bitmap);
	
}
