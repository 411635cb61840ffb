/*
 * Video list answer: a state string and the TeacherVideoInfo entries.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.List;

public class TeacherVideoResponse {
public String state;
public List<TeacherVideoInfo> list;
}
