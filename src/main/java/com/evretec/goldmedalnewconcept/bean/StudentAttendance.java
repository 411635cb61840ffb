package com.evretec.goldmedalnewconcept.bean;

/**
 * ATTENDANCE_TYPE is "0".."3", one per attendance button.
 */
public class StudentAttendance {
	public String name;
	public String sttel;
	/**
	 * Kept as text, so compare with "0" to "3" rather than with numbers.
	 */
	public String ATTENDANCE_TYPE;
}
