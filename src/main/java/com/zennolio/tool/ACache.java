/*
 * Stores strings and PNG bitmaps in one file per key under the app cache directory, each file
 * prefixed with an expiry line. Both put methods go through write, which turns saveTime in seconds
 * into an absolute millisecond deadline. Both getters go through read, which parses that line and
 * returns only the bytes after it. get builds a new instance on each call, and instances for the
 * same context share one directory.
 */
package com.zennolio.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件缓存：每个键一个文件，放在应用缓存目录下的 ACache 目录里。文件开头一行是过期时间
 * （毫秒，-1 为不过期），过期的条目读取时删除。
 */
public class ACache {

	private final File mDir;

	private ACache(File dir) {
		mDir = dir;
		mDir.mkdirs();
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	/** 保存字符串，saveTime 秒后过期 */
	public void put(String key, String value, int saveTime) {
		// saveTime * 1000L is computed as a long, so large second counts do not overflow int; for
		// example, 3600 becomes a deadline one hour from now.
		write(key, value.getBytes(StandardCharsets.UTF_8), System.currentTimeMillis() + saveTime * 1000L);
	}

	/** 保存图片（PNG），saveTime 秒后过期 */
	public void put(String key, Bitmap value, int saveTime) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		value.compress(Bitmap.CompressFormat.PNG, 100, out);
		write(key, out.toByteArray(), System.currentTimeMillis() + saveTime * 1000L);
	}

	public String getAsString(String key) {
		byte[] data = read(key);
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}

	public Bitmap getAsBitmap(String key) {
		byte[] data = read(key);
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private File file(String key) {
		// The file name is the key's hashCode in decimal, so any key string, even one containing
		// slashes, maps to a plain file name.
		return new File(mDir, String.valueOf(key.hashCode()));
	}

	private void write(String key, byte[] data, long deadline) {
		try {
			FileOutputStream out = new FileOutputStream(file(key));
			try {
				out.write((deadline + "\n").getBytes(StandardCharsets.UTF_8));
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 没有或已过期时返回 null */
	private byte[] read(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		byte[] all;
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					bos.write(buf, 0, len);
				}
				all = bos.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
		int nl = 0;
		while (nl < all.length && all[nl] != '\n') {
			nl++;
		}
		long deadline;
		try {
			deadline = Long.parseLong(new String(all, 0, nl, StandardCharsets.UTF_8));
		} catch (NumberFormatException e) {
			return null;
		}
		// -1 means no expiry. Otherwise the file is deleted on the first read after its deadline.
		if (deadline != -1 && System.currentTimeMillis() > deadline) {
			file.delete();
			return null;
		}
		// The payload is everything after the first newline. For example, a 20-byte file with its
		// newline at index 13 yields 6 bytes, and a file with no newline yields none.
		byte[] data = new byte[Math.max(0, all.length - nl - 1)];
		System.arraycopy(all, Math.min(nl + 1, all.length), data, 0, data.length);
		return data;
	}
}
