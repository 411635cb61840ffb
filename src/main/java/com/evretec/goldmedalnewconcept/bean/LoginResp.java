/*
 * Holds a result type string and a result string.
 */
package com.evretec.goldmedalnewconcept.bean;

public class LoginResp {

	public String resulttype;
	public String resultstring;
}
