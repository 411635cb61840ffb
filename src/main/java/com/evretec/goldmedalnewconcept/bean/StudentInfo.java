/*
 * One student entry of a StudentInfoResponse list: name, icon and sttel.
 */
package com.evretec.goldmedalnewconcept.bean;

public class StudentInfo {
	public String name;
	public String icon;
	public String sttel;
}
