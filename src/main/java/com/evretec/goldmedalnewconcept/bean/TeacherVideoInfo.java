package com.evretec.goldmedalnewconcept.bean;

/**
 * One teaching video; create_date starts with yyyy-MM-dd.
 */
public class TeacherVideoInfo {
	public String row_id;
	public String url;
	public String title;
	public String picture_url;
	/**
	 * substring(0, 10) gives the yyyy-MM-dd day.
	 */
	public String create_date;
	public int play_times;
}
