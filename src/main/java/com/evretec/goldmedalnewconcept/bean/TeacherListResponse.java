package com.evretec.goldmedalnewconcept.bean;

import java.util.List;

/**
 * The teachers of the signed-in principal's school; state "-1" when there are none.
 */
public class TeacherListResponse {
	/**
	 * Compare with "-1" as text before reading list.
	 */
	public String state;
	public List<TeacherListInfo> list;

	public class TeacherListInfo {
		public String user_id;
		public String name;
		public String icon;
	}
}
