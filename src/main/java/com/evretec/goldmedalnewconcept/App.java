/*
 * Finds this process's name by matching its pid against the activity manager's list of running app
 * processes.
 */
package com.evretec.goldmedalnewconcept;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

/**
 * 应用的 Application。getCurProcessName 用来判断当前是否在主进程（进程名与包名相同），
 * 只在主进程里连接即时通讯服务。
 */
public class App extends Application {

	/**
	 * 当前进程的进程名，找不到时返回 null
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		// Reached when no listed process has this pid.
		return null;
	}
}
