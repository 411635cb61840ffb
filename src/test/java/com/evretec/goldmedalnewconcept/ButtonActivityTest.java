/*
 * Logs in as each role, and as a guest from the start screen, and checks which of the three entry
 * buttons the next screen shows, and in what order.
 */
package com.evretec.goldmedalnewconcept;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class ButtonActivityTest extends AppTestBase {

	private static final List<String> PARTS = Arrays.asList("金牌学习", "校园管理", "进入题库");

	@Test
	public void eachRoleSeesItsParts() {
		assertEquals(Arrays.asList("金牌学习", "进入题库"), parts(login(0)));
		assertEquals(Arrays.asList("校园管理"), parts(login(1)));
		assertEquals(PARTS, parts(login(2)));
		assertEquals(Arrays.asList("校园管理"), parts(login(3)));

		StartActivity start = start(StartActivity.class);
		start.findViewById(R.id.ll_youke).performClick();
		assertEquals(Arrays.asList("金牌学习", "进入题库"), parts(follow(start, ButtonActivity.class)));
	}

	/**
	 * retainAll keeps screen order, so a role's parts compare as an ordered list.
	 */
	private static List<String> parts(Activity buttons) {
		List<String> shown = texts(buttons);
		shown.retainAll(PARTS);
		return shown;
	}
}
