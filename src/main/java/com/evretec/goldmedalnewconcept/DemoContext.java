/*
 * Keeps one process-wide instance, created by init, which holds the application context and the
 * last location callback passed to setLastLocationCallback.
 */
package com.evretec.goldmedalnewconcept;

import android.content.Context;

import io.rong.imkit.RongIM;

/**
 * 即时通讯用到的全局对象：保存上下文和发送位置时 SDK 给的回调（选好位置后用它把位置交回会话）。
 */
public class DemoContext {

	private static DemoContext mDemoContext;

	private Context mContext;

	private RongIM.LocationProvider.LocationCallback mLastLocationCallback;

	private DemoContext(Context context) {
		// Keeping the application context rather than the passed one avoids holding an Activity
		// beyond its life.
		mContext = context.getApplicationContext();
	}

	public static void init(Context context) {
		mDemoContext = new DemoContext(context);
	}

	/**
	 * Returns null until init has been called.
	 */
	public static DemoContext getInstance() {
		return mDemoContext;
	}

	public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback lastLocationCallback) {
		this.mLastLocationCallback = lastLocationCallback;
	}
}
