/*
 * Carries count, page and description strings plus a list of ClassSecondListInfo entries.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.ArrayList;

public class ClassSecondResp {
	public String YC_COUNT;
	public String YC_PAGE;
	public String YC_DESC;
	public ArrayList<ClassSecondListInfo> LIST;
}
