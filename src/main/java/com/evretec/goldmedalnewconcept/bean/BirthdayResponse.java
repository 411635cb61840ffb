/*
 * Holds a state string and a list of entries, each with a user id, name, birthday and icon as
 * strings.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.ArrayList;

public class BirthdayResponse {
public String state;
public	ArrayList<BirthdaylistDetail> list;
	public class BirthdaylistDetail {
		public String UserId;
		public String name;
		public String birthday;
		public String icon;
		
	}
}
