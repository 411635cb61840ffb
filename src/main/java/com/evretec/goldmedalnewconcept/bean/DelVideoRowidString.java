/*
 * Holds a row id as a String named rowid, unlike the int row_id in DelVideoRowid.
 */
package com.evretec.goldmedalnewconcept.bean;

public class DelVideoRowidString {

	public String rowid;
}
