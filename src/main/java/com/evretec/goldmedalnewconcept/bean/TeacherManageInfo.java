package com.evretec.goldmedalnewconcept.bean;

/**
 * One teacher with the statistics of their students; sex "1" male, "0" female.
 */
public class TeacherManageInfo {
public String icon;
public String name;
public String sex;
public String birthday;
public String school;
public String payment;
/**
 * Both averages arrive as text and must be parsed before any arithmetic.
 */
public String averageAttendance;
public String averageExamResult;
}
