/*
 * Holds one static picture map that any code can reach. The field starts as null and this class
 * never assigns it, so getShowPicMap returns whatever was last stored.
 */
package com.evretec.goldmedalnewconcept.constant;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * 看大图页面之间共用的图片缓存（地址或路径 -> 图片），页面关闭时交回这里，下次打开直接用。
 */
public class MyApplication {

	public static Map<String, Bitmap> showpicmap;

	public static Map<String, Bitmap> getShowPicMap() {
		return showpicmap;
	}
}
