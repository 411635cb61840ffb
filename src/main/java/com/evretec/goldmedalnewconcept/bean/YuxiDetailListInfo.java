/*
 * Data holder for one detail entry: content, type id and type name.
 */
package com.evretec.goldmedalnewconcept.bean;

public class YuxiDetailListInfo {
	public String DETAIL_CONTENT;
	public String DETAIL_TYPE_ID;
	public String DETAIL_TYPE_NAME;
	public YuxiDetailListInfo() {
		super();
	}
}
