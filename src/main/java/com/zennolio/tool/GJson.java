/*
 * Holds one lazily built Gson that also writes null fields, and passes every serialize and parse
 * call through NBSGsonInstrumentation. fromJson trims the text before parsing.
 */
package com.zennolio.tool;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.zennolio.tool.util.CommUtil;

import java.lang.reflect.Type;

public class GJson {
	public static GJson getInstance() {
		if (instance == null) {
			instance = new GJson();
		}
		return instance;
	}

	private static GJson instance = null;
	private Gson mGson = null;
	private static final String TAG = "GJson";

	private GJson() {
		CommUtil.logD(TAG, "GJson create.");
		mGson = new GsonBuilder().serializeNulls().create();
	}
	
	public String toJson(Object src) {
		CommUtil.logD(TAG, "GJson toJson.");
		return NBSGsonInstrumentation.toJson(mGson, src);
	}
	
	@SuppressWarnings("unchecked")
	public <T> T fromJson(String json, Type typeOfT) {
		CommUtil.logD(TAG, "GJson fromJson.");
		// Calling trim means a null json string throws NullPointerException before Gson is
		// reached.
		return (T) NBSGsonInstrumentation.fromJson(mGson, json.trim(), typeOfT);
	}
}
