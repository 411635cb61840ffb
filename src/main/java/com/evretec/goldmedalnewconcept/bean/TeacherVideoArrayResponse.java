package com.evretec.goldmedalnewconcept.bean;

import java.util.List;

/**
 * The same answer as TeacherVideoResponse, read into sortable entries.
 */
public class TeacherVideoArrayResponse {
/**
 * Sort this list with Collections.sort to put the most played first.
 */
public List<TeacherVideoArray> list;
}
