/*
 * Static helpers shared by the app's screens: logging, short toasts, starting and finishing
 * activities, connectivity and running-service checks, dp and sp conversion, decimal rounding and
 * percent text, multipart request bodies, soft keyboard control, and a notification count. The
 * count is the only state. It is stored as a long in a preferences file through SimpleConfiger,
 * and clearNotification resets it to zero after cancelling the shown notifications. The methods
 * run on the caller's thread and need a valid Context or Activity where they take one.
 */
package com.zennolio.tool.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONObject;

/**
 * 公共工具：日志、提示、页面跳转、网络、键盘、通知等
 */
public class CommUtil {

	private static final String TAG = "CommUtil";
	private static final String KEY_PUSH_NUM = "push_num";

	public static void logD(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" before it reaches Log.
		Log.d(tag, String.valueOf(msg));
	}

	public static void logE(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void logV(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void startActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	public static void finishActivity(Activity activity) {
		activity.finish();
	}

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean checkNetworkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and having no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 表单参数和文件组成 multipart 请求体，文件以 map 的键为字段名
	 */
	public static HttpEntity makeMultipartEntity(List<NameValuePair> values, Map<String, File> files) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		// Text parts are declared as UTF-8 plain text, so non-ASCII values keep their characters.
		ContentType text = ContentType.create("text/plain", "UTF-8");
		if (values != null) {
			for (NameValuePair pair : values) {
				builder.addTextBody(pair.getName(), pair.getValue(), text);
			}
		}
		if (files != null) {
			for (Map.Entry<String, File> entry : files.entrySet()) {
				// The map key becomes the part name, followed by the file's content.
				builder.addBinaryBody(entry.getKey(), entry.getValue());
			}
		}
		return builder.build();
	}

	public static String stringToJson(Map<String, ?> map) {
		return new JSONObject(map).toString();
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE puts no cap on how many running services are listed.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				// Compares the fully qualified class name, so a simple class name never matches.
				if (info.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds a positive result to the nearest pixel: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}

	/**
	 * 保留两位小数（四舍五入）
	 */
	public static double doublebigDecimal(double value) {
		// Going through Double.toString keeps the short decimal form, so 2.675 rounds to 2.68. new
		// BigDecimal(2.675) would see 2.67499... and give 2.67.
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static double doublebigDecimal(String value) {
		// Null or empty text gives 0. Any other non-numeric text makes parseDouble throw
		// NumberFormatException.
		if (TextUtils.isEmpty(value)) {
			return 0;
		}
		return doublebigDecimal(Double.parseDouble(value.trim()));
	}

	/**
	 * 比例转为百分数，不带末尾的零：0.119 得 "11.9"，0.5 得 "50"
	 */
	public static String percent(String fraction) {
		// Non-numeric text makes the BigDecimal constructor throw NumberFormatException.
		return new BigDecimal(fraction).movePointRight(2).stripTrailingZeros().toPlainString();
	}

	public static String percent(double fraction) {
		// Double.toString may use exponent form, as in 1.0E-4, which BigDecimal still parses,
		// giving "0.01".
		return percent(Double.toString(fraction));
	}

	/**
	 * 关闭流，忽略 null，关闭失败只记录日志
	 */
	public static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				logE(TAG, "close: " + e);
			}
		}
	}

	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With nothing focused, the decor view still supplies the window token that
			// hideSoftInputFromWindow needs.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		if (view != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// Without a focused view there is nothing to pass to showSoftInput, so the keyboard is
			// toggled with SHOW_FORCED instead.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}

	/**
	 * 清除通知栏的通知和推送计数
	 */
	public static void clearNotification(Context context) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		setPushNum(context, 0);
	}

	public static int getPushNum(Context context) {
		// Read from the same preferences file setPushNum writes, stored as a long and narrowed to
		// int here.
		return (int) new SimpleConfiger(context, "com.velvatro").getLong(KEY_PUSH_NUM, 0);
	}

	public static void setPushNum(Context context, int num) {
		new SimpleConfiger(context, "com.velvatro").putLong(KEY_PUSH_NUM, num);
	}

	/**
	 * 打开与该QQ号的会话
	 */
	public static void jumpQQ(String qq, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no installed app handles the URI, the failure is only logged and the caller
			// sees nothing.
			logE(TAG, "jumpQQ: " + e);
		}
	}

	/**
	 * 拨号
	 */
	public static void tel(String number, Activity activity) {
		// ACTION_DIAL only fills the number into the dialer, and the user still places the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		startActivity(activity, intent);
	}

	/**
	 * 打开相机拍照，照片存入相册
	 */
	public static void toCamera(Activity activity, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The outcome comes back to the activity's onActivityResult under requestCode.
		startActivityForResult(activity, intent, requestCode);
	}
}
