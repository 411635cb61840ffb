package com.evretec.goldmedalnewconcept;

/**
 * 题库页面 student-test.html
 */
public class studenttestActivity extends TkActivity {

	@Override
	protected String pageName() {
		return "student-test";
	}
}
