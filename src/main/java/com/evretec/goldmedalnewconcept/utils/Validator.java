package com.evretec.goldmedalnewconcept.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 数据格式转换
 */
public class Validator {

	/**
	 * 毫秒时间戳转日期，如 1504022400000 -> "2017-08-30"
	 */
	public static String getDate(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		return format.format(new Date(time));
	}
}
