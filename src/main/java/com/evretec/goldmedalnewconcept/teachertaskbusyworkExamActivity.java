package com.evretec.goldmedalnewconcept;

/**
 * 题库页面 teacher-task-busyworkExam.html
 */
public class teachertaskbusyworkExamActivity extends TkActivity {

	@Override
	protected String pageName() {
		return "teacher-task-busyworkExam";
	}
}
