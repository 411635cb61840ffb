/*
 * Holds one entry's role, content, row and user ids, status, date, class and tag. It also has nine
 * picture fields, user_picture1 to user_picture9, declared in descending order after the first.
 */
package com.evretec.goldmedalnewconcept.bean;

public class GonggaoInfo {
	public String role;
	public String content;
	public String row_id;
	public String user_id;
	public String status;
	public String update_date;
	public String user_class;
	public String tag;
	public String user_picture1;
	public String user_picture9;
	public String user_picture8;
	public String user_picture7;
	public String user_picture6;
	public String user_picture5;
	public String user_picture4;
	public String user_picture3;
	public String user_picture2;
}
