/*
 * Reply with a state and the test themes, each with a row_id and a tag.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.List;

public class ScoreManageResponse {
public String state;
public List<TestTheme> list;

public class TestTheme{
	public String row_id;
	public String tag;
}
}
