/*
 * Bundles group and friend lists, each with its own count field, together with a user's id,
 * picture, name, type, grade, class and school.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.ArrayList;

public class ConversationListResq {

	public ArrayList<groupInfo> grouplist;
	public int grouplist_count;
	public ArrayList<friendInfo> friendlist;
	public int friendlist_count;
	public String userid;
	public String user_headimg;
	public String user_name;
	public String user_type;
	public String grade;
	/**
	 * class is a reserved word in Java, so this field is named Class instead.
	 */
	public String Class;
	public String school;
	public String exemsg;
	
}
