package com.evretec.goldmedalnewconcept.bean;

/**
 * One collected video; an empty WEB_URL means it has no video.
 */
public class UserVedioListInfo {

	public String VEDIO_ID;
	/**
	 * Test for empty as well as null before playing.
	 */
	public String WEB_URL;
	public String PIC_URL;
	public String GRADE_NAME;
	public String LESSON_NAME;
	public String DATETIME;
}
