package com.evretec.goldmedalnewconcept.bean;

/**
 * RESULTTYPE "2" means no list came back (the login is no longer valid).
 */
public class WordSecondResq2 {

	/**
	 * Text, so compare it with "2".
	 */
	public String RESULTTYPE;
}
