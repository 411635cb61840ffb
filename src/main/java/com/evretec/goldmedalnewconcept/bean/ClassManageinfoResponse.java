/*
 * Holds a state, a classes string array, and per-class summaries in fixed fields class1 to
 * class10; no field exists past class10.
 */
package com.evretec.goldmedalnewconcept.bean;

public class ClassManageinfoResponse {
public String state;
public String[] classes;

public ClassManageinfo class1;
public ClassManageinfo class2;
public ClassManageinfo class3;
public ClassManageinfo class4;
public ClassManageinfo class5;
public ClassManageinfo class6;
public ClassManageinfo class7;
public ClassManageinfo class8;
public ClassManageinfo class9;
public ClassManageinfo class10;

/**
 * Every summary figure, including the attendance and exam averages, is kept as a String, so
 * callers must parse it before doing arithmetic.
 */
public class ClassManageinfo{
	public String icon;
	public String name;
	public String num;
	public String averageAttendance;
	public String payyes;
	public String payno;
	public String averageExam;
	public String averageSelef;
}

}
