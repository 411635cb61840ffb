/*
 * Holds one user's profile with an int state; it has the same fields as AddressIndividualResponse,
 * declared in a different order.
 */
package com.evretec.goldmedalnewconcept.bean;

public class ConversationUserinfoResp {
	public int state;
	public String user_id;
	public String icon;
	public String name;
	public String tel;
	public String sex;
	public String birthday;
	public String school;
	public String grade;
	public String classnum;
	public String province;
	public String city;
	public String role;
}
