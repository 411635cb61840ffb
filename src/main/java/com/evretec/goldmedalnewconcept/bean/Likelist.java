/*
 * Holds one like entry's id, user id, picture, role, name, date, status and cirle_row_id as
 * strings.
 */
package com.evretec.goldmedalnewconcept.bean;

public class Likelist{
		public String like_id;
		public String user_id;
		public String user_pic;
		public String role;
		public String user_name;
		public String update_date;
		public String status;
		public String cirle_row_id;
	}
