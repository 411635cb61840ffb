/*
 * Holds two string fields, state and rowid, and has no methods.
 */
package com.evretec.goldmedalnewconcept.bean;

public class AddLeaveResponse {
	public String state;
	public String rowid;
}
