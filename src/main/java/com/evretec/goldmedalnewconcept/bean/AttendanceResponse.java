/*
 * Pairs a state string with a list of StudentAttendance records.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.List;

public class AttendanceResponse {
public String state;
public List<StudentAttendance> list;
}
