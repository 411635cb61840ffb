package com.evretec.goldmedalnewconcept.utils;

import com.google.gson.Gson;

import java.util.List;

/**
 * 对象、列表转 JSON 字符串（作为 Intent 的 extra 传给下一个页面）
 */
public class GsonUtil {

	public static String objectToJson(Object object) {
		return new Gson().toJson(object);
	}

	public static String listToJson(List<?> list) {
		return new Gson().toJson(list);
	}
}
