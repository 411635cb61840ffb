/*
 * Bundles a state, an int score, a count string and three lists: comment rows, per-teacher point
 * totals, and COUNT, SUM and SCORE triples.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.ArrayList;

public class CommentResponse {
public String state;
public int score;
public String count;
public ArrayList<listDetail> list;
public ArrayList<pointDetail> point;
public ArrayList<dataDetail> data;
/**
 * All three inner classes are non-static, so each one needs an enclosing CommentResponse when it
 * is created with new.
 */
public class listDetail{
	public String USER_ID;
	public String CONTENT;
	public String UPDATE_DATE;
	public String TEACHER_MOBILE;
	public int SCORE;
	public String STATUS;
	public String ROW_ID;
	public String USER_CLASS;
	public String ROLE;
}
public class pointDetail{
	public int COUNT;
	public int SUM_SCORE;
	public String TEACHER_MOBILE;
}
public class dataDetail{
	public int COUNT;
	public int SUM;
	public int SCORE;
}
}
