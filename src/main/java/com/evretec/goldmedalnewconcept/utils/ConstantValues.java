/*
 * Fixed tab positions for four fragments: home 0, category 1, setting 2, collect 3.
 */
package com.evretec.goldmedalnewconcept.utils;

public class ConstantValues {
	public static final int COLLECT_FRAGMENT_INDEX = 3;


	public static final int CATEGORY_FRAGMENT_INDEX = 1;
	public static final int HOME_FRAGMENT_INDEX =0;
	public static final int SETTING_FRAGMENT_INDEX = 2;

}
