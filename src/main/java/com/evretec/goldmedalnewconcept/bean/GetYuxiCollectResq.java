/*
 * Holds a start time in both STARTTIME and start_time, a lesson id, an account, a count string and
 * a question list.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.ArrayList;

public class GetYuxiCollectResq {
	
	public String STARTTIME;
	public String LESSON_ID;
	public String QUESTION_LIST_COUNT;
	public String USER_ACCOUNT;
	public String start_time;
	
	public ArrayList<YuxiCollectListInfo> QUESTION_LIST;
}
