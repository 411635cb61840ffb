/*
 * Holds only a result string and has no other fields.
 */
package com.evretec.goldmedalnewconcept.bean;

public class ForgetPasswordResponse {

	public String result;
}
