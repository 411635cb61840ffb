/*
 * Holds one class of a teacher; the constructor sets every field, and only icon and name have
 * getters.
 */
package com.evretec.goldmedalnewconcept.bean;

/**
 * One class of a teacher; icon is the class icon number ("1".."10").
 */
public class Classinfo {
	public String id;
	public String userID;
	public String icon;
	public String num;
	public String name;
	public String studentNum;

	/**
	 * Arguments follow field order, and all are strings, including studentNum.
	 */
	public Classinfo(String id, String userID, String icon, String num, String name, String studentNum) {
		super();
		this.id = id;
		this.userID = userID;
		this.icon = icon;
		this.num = num;
		this.name = name;
		this.studentNum = studentNum;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}
}
