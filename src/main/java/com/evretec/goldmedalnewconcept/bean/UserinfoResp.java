package com.evretec.goldmedalnewconcept.bean;

import java.util.List;

/**
 * A user's profile; sex "0" is female. pic holds the album pictures, of which the first three are
 * shown.
 */
public class UserinfoResp {
public String state;
public String user_id;
public String name;
public String tel;
public String sex;
public String birthday;
public String province;
public String city;
public String icon;
/**
 * May hold fewer than three pictures, so bound the loop by both the size and three.
 */
public List<picDetail> pic;

public class picDetail{
	public String url;
}
}
