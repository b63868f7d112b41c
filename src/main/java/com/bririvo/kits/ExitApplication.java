/*
 * Process-wide registry of open activities, kept in one eagerly created instance; BaseActivity
 * adds and removes entries, and exit finishes each registered activity.
 */
package com.bririvo.kits;

import java.util.LinkedList;
import java.util.List;

import android.app.Activity;

/**
 * 记录打开的界面，退出时全部关闭
 */
public class ExitApplication {

	private static ExitApplication instance = new ExitApplication();

	private List<Activity> activityList = new LinkedList<Activity>();

	public static ExitApplication getInstance() {
		return instance;
	}

	public List<Activity> getActivityList() {
		return activityList;
	}

	/**
	 * 关闭所有界面
	 */
	public void exit() {
		// Loops over a copy, so any removal from activityList while finishing cannot break the
		// iteration.
		for (Activity activity : new LinkedList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}
}
