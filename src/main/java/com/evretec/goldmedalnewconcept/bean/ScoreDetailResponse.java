/*
 * Reply with a state and a list of scored entries, each with a tag, content, score, update date
 * and up to nine picture fields.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.List;

public class ScoreDetailResponse {
public String state;
public List<ScoreDetail> list;

public class ScoreDetail{
	public String tag;
	public String content;
	public String score;
	public String update_date;
	public String picture1;
	public String picture2;
	public String picture3;
	public String picture4;
	public String picture5;
	public String picture6;
	public String picture7;
	public String picture8;
	public String picture9;
}
}
