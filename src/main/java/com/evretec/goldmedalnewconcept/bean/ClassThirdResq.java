/*
 * Pairs a count string with a list of ClassThirdListInfo entries.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.ArrayList;

public class ClassThirdResq {
	public String YC_COUNT;
	public ArrayList<ClassThirdListInfo> LIST;
}
