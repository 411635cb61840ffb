package com.evretec.goldmedalnewconcept;

/**
 * 题库页面 student-practice.html
 */
public class studentpracticeActivity extends TkActivity {

	@Override
	protected String pageName() {
		return "student-practice";
	}
}
