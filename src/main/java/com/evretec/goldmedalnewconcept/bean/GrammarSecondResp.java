/*
 * Mirrors ClassSecondResp but holds a list of GrammarSecondListInfo entries.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.ArrayList;

public class GrammarSecondResp {
	public String YC_COUNT;
	public String YC_PAGE;
	public String YC_DESC;
	public ArrayList<GrammarSecondListInfo> LIST;
}
