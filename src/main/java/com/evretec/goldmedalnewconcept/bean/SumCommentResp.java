package com.evretec.goldmedalnewconcept.bean;

import java.util.List;

/**
 * The teacher to be commented on; SEX is "1" for male.
 */
public class SumCommentResp {
public List<SumCommentlistDetail> list;

public class SumCommentlistDetail{
	public String NAME;
	/**
	 * Text, not a number or boolean, so compare it with "1".
	 */
	public String SEX;
	public String ICON;
	public String TEACHER_MOBILE;
}
}
