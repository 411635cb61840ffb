/*
 * Wraps a list of StudentAttendance records and has no state field.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.List;

public class AttendanceSave {
public List<StudentAttendance> list;
}
