/*
 * Word review page that reuses NewTestThirdActivity, supplying only the lesson id, exam type "2"
 * and its page name.
 */
package com.evretec.goldmedalnewconcept.activity;

/**
 * 单词复习：与单元测试相同的 H5 页面方式，打开复习页面
 */
public class WordFuxiAndroidActivity extends NewTestThirdActivity {

	@Override
	protected String lessonId() {
		return String.valueOf(getIntent().getIntExtra("lESSON_ID", 0));
	}

	@Override
	protected String examType() {
		return "2";
	}

	@Override
	protected String pageName() {
		return "Android_page_wordFuxi";
	}
}
