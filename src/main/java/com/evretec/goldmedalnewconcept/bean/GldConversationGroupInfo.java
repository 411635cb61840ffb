/*
 * Holds a list of member entries, each with picture, name, description, role, status, type, user
 * id and TOKEN2 strings.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.ArrayList;

public class GldConversationGroupInfo {

	/**
	 * list starts as an empty ArrayList, so it stays non-null unless something assigns null to it.
	 */
	public ArrayList<GrouplistDetail> list=new ArrayList<GrouplistDetail>();
	
	public class GrouplistDetail{
		public String HEADIMG;
		public String NAME;
		public String DESCRIPTION;
		public String ROLE;
		public String STATUS;
		public String TYPE;
		public String USER_ID;
		public String TOKEN2;
	}
}
