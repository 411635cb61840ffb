package com.evretec.goldmedalnewconcept;

/**
 * 题库页面 searchPeoper.html
 */
public class searchPeoperActivity extends TkActivity {

	@Override
	protected String pageName() {
		return "searchPeoper";
	}
}
