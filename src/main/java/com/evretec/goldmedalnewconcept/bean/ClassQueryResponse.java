/*
 * Holds a state, a total kept as a String, and a list of per-user attendance rows.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.List;

public class ClassQueryResponse {
public String state;
public String total;
public List<ClassQueryInfo> list;
public class ClassQueryInfo{
	public String user_class;
	/**
	 * row_id is the only int field in each row; all the other fields are strings.
	 */
	public int row_id;
	public String update_date;
	public String name;
	public String sttel;
	public String role;
	public String status;
	public String attendance_date;
	public String attendance_type;
	public String user_id;
}
}
