package com.zennolio.tool;

import com.zennolio.tool.util.CommUtil;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

	private static final String TAG = "JSONUtils";

	/**
	 * 将json字符串转换成对象
	 * 
	 * @param jsonStr
	 *            json字符串
	 * @param typeOfT
	 *            目标类型
	 * @return
	 */
	public static <T> T getObject(String jsonStr, Type typeOfT) {
		GJson gJson = GJson.getInstance();
		// A null string throws here; the text is trimmed here and again in GJson.
		return gJson.fromJson(jsonStr.trim(), typeOfT);
	}
	
	/**
	 * <p>
	 * 将Object转换成Gson形式。
	 * <p>
	 * 
	 * @param src
	 * 			  想要转换的对象
	 * @return json字符串
	 */
	public static String getGsonString(Object src) {
		GJson gJson = GJson.getInstance();
		return gJson.toJson(src);
	}

	/**
	 * 安全整形获取json里对象的方法
	 * 
	 * @param key
	 *            键
	 * @param jsonObj
	 *            json对象
	 * @return
	 */
	public static int getInt(String key, JSONObject jsonObj) {
		// A missing key and a stored 0 both return 0.
		return getInt(key, jsonObj, 0);
	}

	/**
	 * 安全整形获取json里对象的方法
	 * 
	 * @param key
	 *            键
	 * @param jsonObj
	 *            json对象
	 * @param default_value
	 *            如果以上获取不到的情况下会返回这个值
	 * @return
	 */
	public static int getInt(String key, JSONObject jsonObj, int default_value) {
		// The default comes back when the object is null, the key is absent or the value cannot
		// become an int; any exception is caught. Numeric strings are converted and decimals
		// truncated, so "12.7" gives 12.
		int i = default_value;
		try {
			if (jsonObj != null && jsonObj.has(key)) {
				i = jsonObj.getInt(key);
			}
		} catch (Exception e) {
			CommUtil.logE(TAG, "getBoolean:" + e);
		}
		return i;
	}

	/**
	 * 安全JSONArray获取json里对象的方法
	 * 
	 * @param key
	 *            键
	 * @param jsonObj
	 *            json对象
	 * @return
	 */
	public static JSONArray getJSONArray(String key, JSONObject jsonObj) {
		// Null when the key is absent or the value is not an array; callers must check.
		JSONArray ja = null;
		try {
			if (jsonObj != null && jsonObj.has(key))
				ja = jsonObj.getJSONArray(key);
		} catch (Exception e) {
			CommUtil.logE(TAG, "getJSONArray:" + e);
		}
		return ja;
	}

	/**
	 * 安全jsonobj获取json里对象的方法
	 * 
	 * @param idx
	 *            下标
	 * @param jsonArray
	 *            json数组
	 * @return
	 */
	public static JSONObject getJSONObject(int idx, JSONArray jsonArray) {
		JSONObject jo = null;
		try {
			// An index out of range or a non-object element gives null.
			if (jsonArray != null)
				jo = jsonArray.getJSONObject(idx);
		} catch (JSONException e) {
			CommUtil.logE(TAG, "getJSONObject:" + e);
		}
		return jo;
	}

	/**
	 * 安全jsonobj获取json里对象的方法
	 * 
	 * @param name
	 *            键
	 * @param jsonObj
	 *            json对象
	 * @return
	 */
	public static JSONObject getJSONObject(String name, JSONObject jsonObj) {
		JSONObject jo = null;
		try {
			if (jsonObj != null && jsonObj.has(name)) {
				jo = jsonObj.getJSONObject(name);
			}
		} catch (JSONException e) {
			CommUtil.logE(TAG, "getJSONObject:" + e);
		}
		return jo;
	}

	/**
	 * 安全长整形获取json里对象的方法
	 * 
	 * @param key
	 *            键
	 * @param jsonObj
	 *            json对象
	 * @param default_value
	 *            如果以上获取不到的情况下会返回这个值
	 * @return
	 */
	public static long getLong(String key, JSONObject jsonObj, long default_value) {
		// Only JSONException is caught here, unlike getInt.
		long i = default_value;
		try {
			if (jsonObj != null && jsonObj.has(key)) {
				i = jsonObj.getLong(key);
			}
		} catch (JSONException e) {
			CommUtil.logE(TAG, "getLong(" + key + ",..):" + e);
		}
		return i;
	}

	/**
	 * 安全获取json里对象的方法
	 * 
	 * @param key
	 *            键
	 * @param jsonObj
	 *            json对象
	 * @param default_value
	 *            如果以上获取不到的情况下会返回这个值
	 * @return
	 */
	public static String getString(String key, JSONObject jsonObj, String default_value) {
		String s = default_value;
		try {
			if (jsonObj != null && jsonObj.has(key)) {
				// Non-string values come back as text, so 5 gives "5", and a JSON null gives
				// "null", not the default.
				s = jsonObj.getString(key);
			}
		} catch (JSONException e) {
			CommUtil.logE(TAG, "getString(" + key + ",..):" + e);
		}
		return s;
	}
}
