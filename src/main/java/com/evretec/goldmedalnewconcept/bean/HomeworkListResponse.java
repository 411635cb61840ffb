/*
 * Holds a state and a list of homework rows. Each row keeps its ids, title, content, dates, role,
 * status, comment, class and school as strings.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.ArrayList;

public class HomeworkListResponse {
public String state;
public ArrayList<HomeworkListDetail> list;

public class HomeworkListDetail{
public String row_id;
public String title;
public String content;
public String user_id;
public String create_date;
public String role;
public String status;
public String update_date;
public String student_id;
public String comment;
public String user_class;
public String school;
}
}
