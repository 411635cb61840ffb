/*
 * Holds a state and a list of rows. Each row has an int row_id, nine picture fields, and strings
 * for dates, address, class, status and persons.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.List;

public class HuodongResponse {
public String state;
public List<Huodonglist>  list;
 public class Huodonglist{
/**
 * row_id is an int here, whereas HuodongInfo keeps ROW_ID as a String, so values moved between the
 * two need converting.
 */
public int row_id;
public String user_id;
public String content;
public String status;
public String tag;
public String update_date;
public String meeting_time;
public String address;
public String role;
public String user_picture1;
public String user_picture2;
public String user_picture3;
public String user_picture4;
public String user_picture5;
public String user_picture6;
public String user_picture7;
public String user_picture8;
public String user_picture9;
public String user_class;
public String begin_date;
public String end_date;
public String start_status;
public String enroll_status;
public String persons;
}
}
