package com.evretec.goldmedalnewconcept;

/**
 * 题库页面 teacher-task-busyworkExam-sList.html
 */
public class teachertaskbusyworkExamsListActivity extends TkActivity {

	@Override
	protected String pageName() {
		return "teacher-task-busyworkExam-sList";
	}
}
