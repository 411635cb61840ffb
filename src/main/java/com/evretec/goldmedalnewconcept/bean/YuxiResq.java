/*
 * Top-level result: a lesson id, its question list and a String count.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.ArrayList;

public class YuxiResq {
	
	public String LESSON_ID;
	public String QUESTION_LIST_COUNT;
	public ArrayList<YuxiQuestionListInfo> QUESTION_LIST;
}
