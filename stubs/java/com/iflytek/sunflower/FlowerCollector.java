// Stand-in for the iFlytek analytics collector (com.iflytek.sunflower.FlowerCollector): a plain
// stand-in that records nothing; the app calls it on the evaluation screen's resume and pause.
package com.iflytek.sunflower;

import android.content.Context;

public class FlowerCollector {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}
}
