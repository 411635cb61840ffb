/*
 * Holds a state, a pass string, and a list of leave rows. Each row has user, teacher phone, role,
 * content, date and status strings and an int ROW_ID.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.ArrayList;

public class LeaveApprovalParentResponse {

	public String state;
	public String pass;
	public ArrayList<LeaveApprovalParentListDetail> list;
	
	public class LeaveApprovalParentListDetail{
		public String USER_ID;
		public String TEACHER_MOBILE;
		public String ROLE;
		public String CONTENT;
		public String CREATE_DATE;
		public String UPDATE_DATE;
		public String STATUS;
		public String BEGIN_DATE;
		public String END_DATE;
		public int ROW_ID;
	}
}
