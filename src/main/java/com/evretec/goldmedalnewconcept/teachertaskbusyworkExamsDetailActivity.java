package com.evretec.goldmedalnewconcept;

/**
 * 题库页面 teacher-task-busyworkExam-sDetail.html
 */
public class teachertaskbusyworkExamsDetailActivity extends TkActivity {

	@Override
	protected String pageName() {
		return "teacher-task-busyworkExam-sDetail";
	}
}
