package com.evretec.goldmedalnewconcept.bean;

import java.util.List;

/**
 * score_status "1" means the student has a score, "0" not yet.
 */
public class ScoreThemeResponse {
/**
 * Both fields are filled by their exact key names, so renaming one leaves it null.
 */
public String state;
public List<ScoreTheme> list;

public class ScoreTheme{
	public String name;
	public String icon;
	public String sttel;
	public String score_status;
	public String score;
}
}
