// Stand-in for the Umeng analytics agent (com.umeng.analytics.MobclickAgent): a plain stand-in that
// records nothing; the app calls it on each screen's resume and pause.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
