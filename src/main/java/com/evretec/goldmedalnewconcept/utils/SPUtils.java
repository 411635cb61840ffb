package com.evretec.goldmedalnewconcept.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置读写（登录状态、用户名、当前页面等），与 SPUtil 共用同一个配置文件，
 * 取不到的字符串返回 ""。
 */
public class SPUtils {

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(SPUtil.FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 按值的类型保存；null 即删除该项（之后 getString 得到 ""）
	 */
	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = getSp(context).edit();
		if (object == null) {
			editor.remove(key);
		} else if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, object.toString());
		}
		editor.commit();
	}

	public static String getString(Context context, String key) {
		return getSp(context).getString(key, "");
	}

	public static boolean getBoolean(Context context, String key) {
		return getSp(context).getBoolean(key, false);
	}

	public static int getInt(Context context, String key) {
		return getSp(context).getInt(key, 0);
	}

	public static long getLong(Context context, String key) {
		return getSp(context).getLong(key, 0);
	}
}
