package com.evretec.goldmedalnewconcept;

/**
 * 题库页面 score-report.html
 */
public class scoreReportActivity extends TkActivity {

	@Override
	protected String pageName() {
		return "score-report";
	}
}
