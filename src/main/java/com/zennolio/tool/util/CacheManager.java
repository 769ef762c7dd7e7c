/*
 * Stores objects with Java serialization in files named by key under object_cache in the app cache
 * directory, creating the directory on each lookup. Failures are logged and reported as false or
 * null.
 */
package com.zennolio.tool.util;

import com.velvatro.tempusmall.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象缓存：序列化到应用缓存目录下的 object_cache/key 文件
 */
public class CacheManager {

	private static final String TAG = "CacheManager";

	private static File file(String key) {
		File dir = new File(MyApplication.getContext().getCacheDir(), "object_cache");
		dir.mkdirs();
		// The key is used as the file name as given, so it must be a valid file name.
		return new File(dir, key);
	}

	public static boolean saveObject(Serializable ser, String key) {
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(file(key)));
			oos.writeObject(ser);
			return true;
		} catch (Exception e) {
			CommUtil.logE(TAG, "saveObject: " + e);
			return false;
		} finally {
			CommUtil.closeQuietly(oos);
		}
	}

	/** 没有缓存或读取失败时返回 null */
	public static Object readObject(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			return ois.readObject();
		} catch (Exception e) {
			CommUtil.logE(TAG, "readObject: " + e);
			return null;
		} finally {
			CommUtil.closeQuietly(ois);
			CommUtil.closeQuietly(fis);
		}
	}

	/** 是否有可读的缓存 */
	public static boolean isReadDataCache(String key) {
		// Checks by fully deserializing the object, so it costs as much as readObject, and a
		// stored null also counts as no cache.
		return readObject(key) != null;
	}
}
