package com.evretec.goldmedalnewconcept.bean;

/**
 * One chat group of the conversation list.
 */
public class groupInfo {
	/**
	 * groupid, group_headimg and group_name are read by these exact keys.
	 */
	public String groupid;
	public String group_headimg;
	public String group_name;
}
