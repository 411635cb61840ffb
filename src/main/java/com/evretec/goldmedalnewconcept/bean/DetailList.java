/*
 * Holds one question detail's answer, type id, content, type name and question text as strings.
 */
package com.evretec.goldmedalnewconcept.bean;

public class DetailList {
	
	public String question_answer;
	public String detail_type_id;
	public String detail_content;
	public String detail_type_name;
	public String question_content;
}
