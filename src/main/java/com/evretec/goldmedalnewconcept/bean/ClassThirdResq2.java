package com.evretec.goldmedalnewconcept.bean;

/**
 * Holds only a result-type string and has no other fields.
 */
public class ClassThirdResq2 {
	public String RESULTTYPE;
}
