/*
 * Describes a group, a user's own details and membership in it, and a member list.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.ArrayList;

public class ConversationGroupInfo {
		public String groupid;
		public String group_headimg;
		public String group_name;
		public String group_type;
		public String group_type_name;
		public String group_status;
		public String userid;
		public String user_headimg;
		public String user_name;
		public String user_type;
		public String member_type;
		public String member_status;
		/**
		 * memberlist_count is stored apart from memberlist, so nothing here keeps it equal to
		 * memberlist.size().
		 */
		public int memberlist_count;
		public ArrayList<ConversationGroupListInfo> memberlist;
}
