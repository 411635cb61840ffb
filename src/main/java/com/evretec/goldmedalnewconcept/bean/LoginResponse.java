package com.evretec.goldmedalnewconcept.bean;

/**
 * state "1" with result "successful" is a login; otherwise result says "Account wrong" or
 * "Password wrong".
 */
public class LoginResponse {
	public String state;
	/**
	 * A login needs state "1" and result "successful" together.
	 */
	public String result;
	public String token1;
	public String token2;
	public String name;
	public String icon;
	public String schoolName;
	public String schoolId;
	public String disableGroup;
}
