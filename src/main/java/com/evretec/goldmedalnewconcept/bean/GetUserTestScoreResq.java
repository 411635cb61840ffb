/*
 * Wraps a single list of ScoreListInfo entries named SCORE_LIST.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.ArrayList;

public class GetUserTestScoreResq {

	public ArrayList<ScoreListInfo> SCORE_LIST;
}
