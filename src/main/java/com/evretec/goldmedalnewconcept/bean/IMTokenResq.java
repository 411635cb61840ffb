/*
 * Holds an int code, a token string and a user id.
 */
package com.evretec.goldmedalnewconcept.bean;

public class IMTokenResq {
	public int code;
	public String token;
	public String userId;
	
}
