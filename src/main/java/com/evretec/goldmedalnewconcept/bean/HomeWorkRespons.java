/*
 * Holds status, rid, error message, test flag, note and version, all as strings.
 */
package com.evretec.goldmedalnewconcept.bean;

public class HomeWorkRespons {
	public String status;
	public String rid;
	public String errmsg;
	public String testflag;
	public String note;
	public String version;
}
