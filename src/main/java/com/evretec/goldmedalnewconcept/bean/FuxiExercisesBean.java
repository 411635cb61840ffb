/*
 * Holds an exam's type, user account, grade and lesson ids and names, and its question list, whose
 * count is stored separately.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.ArrayList;

public class FuxiExercisesBean {
	
public String exam_type;
public String user_account;
public String grade_id;
public String lesson_name;
public String grade_name;
public String lesson_id;
public int question_list_count;
public ArrayList<FuxiExeQuelistDetail> question_list;
}
