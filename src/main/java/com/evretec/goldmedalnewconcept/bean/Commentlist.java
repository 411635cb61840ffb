/*
 * Holds one comment as strings. The fields ending in 2 form a second user's id, name, picture and
 * role, kept alongside the first user's.
 */
package com.evretec.goldmedalnewconcept.bean;

public class Commentlist{
		public String comment_id;
		public String user_id;
		public String user_name;
		public String user_pic;
		public String content;
		public String update_date;
		public String font;
		public String status;
		public String cirle_row_id;
		public String role;
		public String user_id2;
		public String user_name2;
		public String user_pic2;
		public String role2;
	}
