package com.evretec.goldmedalnewconcept.bean;

/**
 * One test result. TOTAL_TIME is in seconds; GRADE_ID ends in the grade number 1..4 from its
 * fourth character on.
 */
public class ScoreListInfo {

	public String GRADE_ID;
	public String GRADE_NAME;
	public String LESSON_NAME;
	public String EXAM_TYPE_NAME;
	public String EXAM_SCORE;
	/**
	 * A string of seconds. For example, "125" is 2 minutes 5 seconds.
	 */
	public String TOTAL_TIME;
}
