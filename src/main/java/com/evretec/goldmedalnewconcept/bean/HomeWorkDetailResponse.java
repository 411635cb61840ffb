/*
 * Pairs a state string with a list of StudentInfo records.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.List;

public class HomeWorkDetailResponse {
public String state;
public List<StudentInfo> list;

}
