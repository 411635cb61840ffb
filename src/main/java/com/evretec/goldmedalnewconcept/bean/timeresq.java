/*
 * Holds an rid, a status and an errmsg string.
 */
package com.evretec.goldmedalnewconcept.bean;

public class timeresq {

	public String rid;
	public String status;
	public String errmsg;
}
