/*
 * Holds one question's answer, content, id and type with its YuxiDetailListInfo entries;
 * DETAIL_LIST_COUNT is kept apart from the list.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.ArrayList;

public class YuxiQuestionListInfo {

	public ArrayList<YuxiDetailListInfo> DETAIL_LIST;
	public int DETAIL_LIST_COUNT;
	public String QUESTION_ANSWER;
	public String QUESTION_CONTENT;
	public String QUESTION_ID;
	public String QUESTION_TYPE;
	public String QUESTION_TYPE_NAME;

}
