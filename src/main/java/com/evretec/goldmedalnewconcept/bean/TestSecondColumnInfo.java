/*
 * One lesson of a test list: LESSON_ID and LESSON_NAME, both as text.
 */
package com.evretec.goldmedalnewconcept.bean;

public class TestSecondColumnInfo {

	public String LESSON_ID;
	public String LESSON_NAME;
}
