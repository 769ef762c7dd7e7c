/*
 * Each start with the start action spawns a thread that streams the URL's response body into the
 * target file and then stops the service for that start id. Any other start, including a null
 * intent, stops it at once. The file is kept only when copying and closing finish without an
 * exception; otherwise it is deleted.
 */
package com.velvatro.tempusmall.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.zennolio.tool.util.CommUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 系统下载管理器不可用时下载新版本：action "start"，extra "url"。
 * 文件存为应用外部下载目录（没有时为内部文件目录）下的 tempusmall.apk，完成后服务结束。
 */
public class UpgradeService extends Service {

	private static final String TAG = "UpgradeService";
	public static final String FILE_NAME = "tempusmall.apk";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		if (intent != null && "start".equals(intent.getAction())) {
			final String url = intent.getStringExtra("url");
			new Thread(new Runnable() {
				@Override
				public void run() {
					download(url);
					// stopSelf with this start id stops the service only if no newer start has
					// arrived, so a later request keeps it running.
					stopSelf(startId);
				}
			}).start();
		} else {
			stopSelf(startId);
		}
		// With START_NOT_STICKY the system does not restart the service after the process is
		// killed.
		return START_NOT_STICKY;
	}

	private void download(String url) {
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = getFilesDir();
		}
		// If the directory cannot be made, opening the file throws, and the catch below logs the
		// failure and deletes the target.
		dir.mkdirs();
		File target = new File(dir, FILE_NAME);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			OutputStream out = null;
			try {
				out = new FileOutputStream(target);
				byte[] buf = new byte[8192];
				int len;
				// Copies in 8 KB chunks until read returns -1 at the end of the stream.
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				if (out != null) {
					out.close();
				}
				in.close();
				conn.disconnect();
			}
			CommUtil.logD(TAG, "downloaded " + target);
		} catch (Exception e) {
			CommUtil.logE(TAG, "download failed: " + e);
			target.delete();
		}
	}
}
