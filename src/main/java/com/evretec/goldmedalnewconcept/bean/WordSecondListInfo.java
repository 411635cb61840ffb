package com.evretec.goldmedalnewconcept.bean;

/**
 * LESSON_ID is an int: WordsYuxiActivity reads the extra with getInt.
 */
public class WordSecondListInfo {

	/**
	 * Must stay an int, because the extra is read back with getInt.
	 */
	public int LESSON_ID;
	public String LESSON_NAME;
}
