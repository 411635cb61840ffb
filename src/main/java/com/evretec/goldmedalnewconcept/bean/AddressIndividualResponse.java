/*
 * Holds one person's profile as public fields; state is an int here, unlike the String state in
 * AddLeaveResponse.
 */
package com.evretec.goldmedalnewconcept.bean;

public class AddressIndividualResponse {
public String user_id;
public int state;
public String name;
public String icon;
public String sex;
public String birthday;
public String school;
public String city;
public String grade;
public String classnum;
public String tel;
public String province;
public String role;
}
