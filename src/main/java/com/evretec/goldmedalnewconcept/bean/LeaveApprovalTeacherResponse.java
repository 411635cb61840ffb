/*
 * Holds a state and a list of leave rows, each with student, teacher and date details.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.ArrayList;

public class LeaveApprovalTeacherResponse {

	public String state;
	public ArrayList<LeaveApprovalListDetail> list;
	
	public class LeaveApprovalListDetail{
		public String USER_ID;
		public String ROLE;
		public String CONTENT;
		public String CREATE_DATE;
		public String UPDATE_DATE;
		public String STATUS;
		public String END_DATE;
		public String BEGIN_DATE;
		/**
		 * STUDENT_NAME and studentname are separate fields; nothing here copies one into the
		 * other, so a reader may find either one empty.
		 */
		public String STUDENT_NAME;
		public String studentname;
		public String STUDENT_ID;
		public int ROW_ID;
		public String TEACHER_MOBILE;
		public String icon;
	}
}
