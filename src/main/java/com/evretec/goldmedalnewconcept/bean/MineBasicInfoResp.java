package com.evretec.goldmedalnewconcept.bean;

/**
 * checkin is shown as is, except "未签到".
 */
public class MineBasicInfoResp {
	/**
	 * The field names are the JSON keys.
	 */
	public String username;
	public String checkin;
	public String headerimg;
}
