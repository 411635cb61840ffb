/*
 * Holds one group member's status, type, picture, name, user type and id as strings.
 */
package com.evretec.goldmedalnewconcept.bean;

public class ConversationGroupListInfo {
		public String member_status;
		public String member_type;
		public String user_headimg;
		public String user_name;
		public String user_type;
		public String userid;
		/**
		 * There is no no-argument constructor, so every instance must be built with all six
		 * strings, passed in this order.
		 */
		public ConversationGroupListInfo(String member_status,
				String member_type, String user_headimg, String user_name,
				String user_type, String userid) {
			super();
			this.member_status = member_status;
			this.member_type = member_type;
			this.user_headimg = user_headimg;
			this.user_name = user_name;
			this.user_type = user_type;
			this.userid = userid;
		}
		
}
