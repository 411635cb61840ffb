package com.evretec.goldmedalnewconcept;

/**
 * 题库页面 question.html
 */
public class questionActivity extends TkActivity {

	@Override
	protected String pageName() {
		return "question";
	}
}
