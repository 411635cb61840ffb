/*
 * Answer that carries the StudentInfo entries, one for each student.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.List;

public class StudentInfoResponse {
public List<StudentInfo> list;
}
