/*
 * Holds one question's content, answer, type, favor status and detail entries; DETAIL_LIST_COUNT
 * is stored separately from the list.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.ArrayList;

public class YuxiCollectListInfo {

	public ArrayList<YuxiCollectDetailListInfo> DETAIL_LIST;
	public int DETAIL_LIST_COUNT;
	public String FAVOR_STATUS;
	public String QUESTION_ANSWER;
	public String QUESTION_CONTENT;
	public String QUESTION_ID;
	public String QUESTION_TYPE;
	public String QUESTION_TYPE_NAME;

}
