package com.evretec.goldmedalnewconcept;

/**
 * 题库页面 teacher-task-busyworkExam-screen.html
 */
public class teachertaskbusyworkExamscreenActivity extends TkActivity {

	@Override
	protected String pageName() {
		return "teacher-task-busyworkExam-screen";
	}
}
