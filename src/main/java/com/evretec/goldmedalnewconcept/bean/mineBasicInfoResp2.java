/*
 * Carries a single result string and nothing else.
 */
package com.evretec.goldmedalnewconcept.bean;

public class mineBasicInfoResp2 {

	public String result;

}
