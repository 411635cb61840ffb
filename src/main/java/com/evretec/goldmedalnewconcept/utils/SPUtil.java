package com.evretec.goldmedalnewconcept.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置读写（账号、角色、令牌等），与 SPUtils 共用同一个配置文件 "config"，
 * 一边写入的值另一边可以读到。
 */
public class SPUtil {

	/** 配置文件名，SPUtils 也用它 */
	public static final String FILE_NAME = "config";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}
}
