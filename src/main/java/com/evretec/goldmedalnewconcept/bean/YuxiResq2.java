/*
 * Carries a single resulttype string and nothing else.
 */
package com.evretec.goldmedalnewconcept.bean;

public class YuxiResq2 {

	public String resulttype;
}
