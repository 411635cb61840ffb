package com.evretec.goldmedalnewconcept.bean;

/**
 * One detail entry of a collected question, as YuxiDetailListInfo.
 */
public class YuxiCollectDetailListInfo {

	/**
	 * Same three keys as YuxiDetailListInfo; keep both in step when one changes.
	 */
	public String DETAIL_CONTENT;
	public String DETAIL_TYPE_ID;
	public String DETAIL_TYPE_NAME;
}
