/*
 * Describes one lesson entry: its id, name, picture url, teacher and description.
 */
package com.evretec.goldmedalnewconcept.bean;

public class ClassSecondListInfo {

	public String LESSON_ID;
	public String LESSON_NAME;
	public String PIC_URL;
	public String TEACHER;
	public String YC_DESCRIPTION;
}
