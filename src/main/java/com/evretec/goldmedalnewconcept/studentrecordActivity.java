package com.evretec.goldmedalnewconcept;

/**
 * 题库页面 student-record.html
 */
public class studentrecordActivity extends TkActivity {

	@Override
	protected String pageName() {
		return "student-record";
	}
}
