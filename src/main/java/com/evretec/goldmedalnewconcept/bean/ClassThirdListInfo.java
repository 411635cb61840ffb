/*
 * Holds one video entry's favour status, id, web url and description as strings.
 */
package com.evretec.goldmedalnewconcept.bean;

public class ClassThirdListInfo {

	public String FAVOR_STATUS;
	public String VEDIO_ID;
	public String WEB_URL;
	public String YC_DESC;
}
