/*
 * Declares fixed server base addresses and endpoint strings for the client, plus one key name. The
 * class has no logic; every value is resolved when the class loads.
 */
package com.evretec.goldmedalnewconcept.constant;

public class Constant {
	/*************************************************************************************
	 * 业务接口URL_LOC
	 ************************************************************************************/

	public static final String SERVER_LOC = "http://m.learning-platform.example/ycsj_platform/";//Android客户端
	/**
	 * Points at SERVER_LOC instead of repeating the literal, so pointing SERVER_LOC elsewhere
	 * moves every user of SERVER_URL too.
	 */
	public static final String SERVER_URL = SERVER_LOC;
	public static final String SERVER_183 = "http://m.learning-platform.example/";
	public static final String SERVER_URL18 = "http://m.learning-platform.example/ycsj_count/";
	public static final String servlet_MessageController="http://m.learning-platform.example/ycsj_jpxgn/servlet/MessageController";
	public static final String SERVER_tk = "http://m.learning-platform.example";//头像

	/**
	 * This is a key name, not an address, unlike the other constants in this class.
	 */
	public static final String JPUSH_ID = "RegistrationID";
	public static final String ycsj_count_MessageCenter="http://m.learning-platform.example/ycsj_count/MessageCenter";

}
