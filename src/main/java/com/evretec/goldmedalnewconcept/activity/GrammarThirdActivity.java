/*
 * Reuses the ClassThirdActivity screen unchanged, except that the lesson data comes from
 * NetConstant.GRAMMAR.
 */
package com.evretec.goldmedalnewconcept.activity;

import com.evretec.goldmedalnewconcept.constant.NetConstant;

/**
 * 语法课时：与课时视频页面相同，取语法课的数据
 */
public class GrammarThirdActivity extends ClassThirdActivity {

	@Override
	protected String lessonUrl() {
		return NetConstant.GRAMMAR;
	}
}
