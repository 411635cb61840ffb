/*
 * Holds a state string plus two lists, one of friend entries and one of group entries, each typed
 * by an inner class.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.ArrayList;

public class AddressListresp {
public String state;
public ArrayList<friendListDetail> friendList;
public ArrayList<groupListDetail> groupList;
	/**
	 * This is a non-static inner class, so code that creates an entry with new needs an enclosing
	 * AddressListresp instance.
	 */
	public class friendListDetail{
	public String TYPE;
	public String NAME;
	public String ROLE;
	public String HEADIMG;
	public String STATUS;
	public String DESCRIPTION;
	public String USER_ID;
	public String TOKEN2;
	}
	public class groupListDetail{
		public String groupId;
		public String groupIcon;
		public String groupName;
		}
}
