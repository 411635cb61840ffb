package com.evretec.goldmedalnewconcept;

/**
 * 题库页面 student-task.html
 */
public class studenttaskActivity extends TkActivity {

	@Override
	protected String pageName() {
		return "student-task";
	}
}
