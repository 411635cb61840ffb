package com.evretec.goldmedalnewconcept;

/**
 * 题库页面 teacher-record.html
 */
public class teacherrecordActivity extends TkActivity {

	@Override
	protected String pageName() {
		return "teacher-record";
	}
}
