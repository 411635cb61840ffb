/*
 * Word list answer: WordSecondListInfo lessons, with integer ids, under the upper-case LIST key.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.ArrayList;

public class WordSecondResp {

	public ArrayList<WordSecondListInfo> LIST;
}
