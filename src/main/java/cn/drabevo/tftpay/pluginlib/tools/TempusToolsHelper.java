/*
 * Checks whether the payment plugin package is installed and, if it is not, drives its
 * installation. actionPlan shows a progress dialog and posts a delayed message; the first handler
 * copies the bundled APK from assets into the cache directory, then a thread sends message 2 to
 * the second handler, which closes the progress dialog and shows a confirmation dialog. Choosing
 * OK opens the system package installer on the copied file. Both handlers use the no-argument
 * Handler constructor, which binds them to the looper of the thread that builds this object, so it
 * must be created on a looper thread. mContext must be able to show dialogs.
 */
package cn.drabevo.tftpay.pluginlib.tools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class TempusToolsHelper {
	private Context mContext;

	private static final LogTools log = new LogTools();

	public TempusToolsHelper(Context ctx) {
		mContext = ctx;
	}

	/**
	 * 开启天付通
	 * */
	public boolean actionPlan() {
		boolean bool = checkService();
		if (!bool) {
			// The dialog can be neither cancelled nor dismissed by the user; only closeProgress
			// removes it.
			progress = ProgressDialog.show(mContext, null, "正在安装腾付通插件", false,
					false);
			// The delay is one second. The what value 1 is not checked, because handler treats any
			// message as a request to copy.
			handler.sendEmptyMessageDelayed(1, 1 * 1000);
		}
		return bool;
	}

	/**
	 * 检测客户端
	 */
	public boolean checkService() {
		boolean bool = false;
		PackageManager packageManager = mContext.getPackageManager();
		// Scans every installed package and matches the name without regard to case; the loop
		// stops at the first match.
		List<PackageInfo> infoPackage = packageManager
				.getInstalledPackages(0);
		for (PackageInfo info : infoPackage) {
			if (info.packageName.equalsIgnoreCase("cn.drabevo.tftpay.plugin")) {
				Log.i("info.versionCode", "info.versionCode----"
						+ info.versionCode);
				bool = true;
				break;
			}
		}
		return bool;
	}

	private ProgressDialog progress;
	/**
	 * 从assets复制插件apk到缓存目录，然后通知显示安装确认
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			File cacheDir = mContext.getCacheDir();
			// The copy always goes to the same file, cacheDir/tempus.apk, so an earlier copy is
			// overwritten.
			final String cachePath = cacheDir.getAbsolutePath() + "/"
					+ "tempus" + "." + "apk";
			// When the copy fails, the progress dialog is closed and no install dialog appears.
			if (!removeApkFromAsserts("TFTPLugin.apk", cachePath)) {
				closeProgress();
				return;
			}
			new Thread(new Runnable() {

				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = cachePath;
					mHandler.sendMessage(msg);
				}
			}).start();
			super.handleMessage(msg);
		}

	};
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// Only what 2 is handled; other values just reach the base handler.
				case 2:
					closeProgress();
					String cachePath = (String) msg.obj;
					showDialog(cachePath);
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * 获取安装客户端的版本号
	 * 
	 * @param apkPath
	 */
	private String getApkVersion(String apkPath) {
		// Returns an empty string when the archive cannot be parsed.
		String version = "";
		PackageManager mPm = mContext.getPackageManager();
		PackageInfo info = mPm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES);
		if (info != null) {
			version = info.versionName;
		}
		return version;
	}

	/**
	 * 关闭读条
	 */
	private void closeProgress() {
		// The field is set to null only when the dialog was still showing.
		if (progress != null) {
			if (progress.isShowing()) {
				progress.dismiss();
				progress = null;
			}
		}
	}

	/**
	 * 安装确认
	 * 
	 * @param apkPath
	 */
	private void showDialog(final String apkPath) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("安装提示");
		builder.setMessage("为保证您的交易安全，请先安装“腾付通”安全支付控件。\n\n点击确定，立即安装。");
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Mode 644 makes the file readable by other users, so the installer can
						// read it from this app's private cache.
						TempusToolsHelper.chmod("644", apkPath);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// NEW_TASK is needed when mContext is not an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(
								Uri.parse("file://" + apkPath),
								"application/vnd.android.package-archive");
						mContext.startActivity(intent);
					}
				});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	/**
	 * linux 函数调用
	 * 
	 * @param permission
	 *            修改权限，如644
	 * @param path
	 *            修改权限的path项目路劲
	 */
	public static void chmod(String permission, String path) {
		try {
			// Runtime.exec splits this string on whitespace, so a path that contains spaces
			// becomes several arguments.
			String command = "chmod " + permission + " " + path;
			Runtime runtime = Runtime.getRuntime();
			// waitFor blocks the calling thread, here the dialog click on the main thread, until
			// chmod exits.
			runtime.exec(command).waitFor();
		} catch (IOException e) {
			log.e(e);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that InterruptedException cleared.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 复制apk
	 */
	private boolean removeApkFromAsserts(String apkName, String cachePath) {
		// Stays false unless the whole asset was copied and both streams closed without error.
		boolean bool = false;
		InputStream inputStream = null;
		FileOutputStream fos = null;
		try {
			inputStream = mContext.getAssets().open(apkName);
			File file = new File(cachePath);
			// createNewFile does nothing when the file already exists, and FileOutputStream then
			// truncates it.
			file.createNewFile();
			fos = new FileOutputStream(file);
			byte[] bt = new byte[1024];
			int c;
			// read returns -1 at end of stream and never 0 with this buffer, so the loop stops
			// only at the end.
			while ((c = inputStream.read(bt)) > 0) {
				fos.write(bt, 0, c);
			}
			// These streams are closed again in finally; a second close has no further effect.
			fos.close();
			inputStream.close();
			bool = true;
		} catch (IOException e) {
			log.e(e);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
			}
		}
		return bool;
	}

	/**
	 * 获取绑定的apkCode
	 * 
	 * @param apkPath
	 */
	private int getVersionCode(String apkPath) {
		// Stays -1 when the archive cannot be parsed: getPackageArchiveInfo returns null, the
		// field access throws, and the catch block keeps -1.
		int versionCode = -1;
		try {
			PackageManager mPm = mContext.getPackageManager();
			PackageInfo info = mPm.getPackageArchiveInfo(apkPath,
					PackageManager.GET_ACTIVITIES);
			versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
