/*
 * Describes one question with its answer, id, type, favour status and text, plus a detail list
 * whose size is stored separately in detail_list_count.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.ArrayList;

public class FuxiExeQuelistDetail {

	public String question_answer;
	public String question_id;
	public String question_type_name;
	public String question_type;
	public String favor_status;
	public String question_content;
	public int detail_list_count;
	
	public ArrayList<FuxiExedetaillistDetail> detail_list;
}
