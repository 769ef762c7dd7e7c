/*
 * A lazily created, process-wide registry that maps names to Activities, so one screen can finish
 * another by name. Putting an existing name replaces the earlier entry without finishing it.
 */
package com.zennolio.tool.model;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名字记住打开的页面，以便在别处关闭它们
 */
public class ActivityTaskManager {

	private static ActivityTaskManager sInstance = null;
	private final Map<String, Activity> mActivities = new HashMap<String, Activity>();

	public static ActivityTaskManager getInstance() {
		if (sInstance == null) {
			sInstance = new ActivityTaskManager();
		}
		return sInstance;
	}

	private ActivityTaskManager() {
	}

	public void putActivity(String name, Activity activity) {
		mActivities.put(name, activity);
	}

	/** 移除并关闭该名字的页面 */
	public void removeActivity(String name) {
		Activity activity = mActivities.remove(name);
		// The isFinishing check avoids calling finish on a page that is already closing.
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}
}
