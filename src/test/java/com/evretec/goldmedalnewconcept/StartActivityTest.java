/*
 * Robolectric tests of the role-pick screen: a role tile opens the login with that role as a
 * string extra, and the visitor tile skips the login.
 */
package com.evretec.goldmedalnewconcept;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.evretec.goldmedalnewconcept.activity.LoginActivity;
import com.evretec.goldmedalnewconcept.utils.SPUtils;

import org.junit.Test;

public class StartActivityTest extends AppTestBase {

	@Test
	public void aRoleTileLeadsToTheLoginOfThatRole() {
		StartActivity start = start(StartActivity.class);
		start.findViewById(R.id.ll_teacher).performClick();
		Intent next = started(start, LoginActivity.class);
		assertEquals("2", next.getStringExtra("role"));
	}

	@Test
	public void theVisitorGoesStraightToTheAppsWithoutLogin() {
		StartActivity start = start(StartActivity.class);
		start.findViewById(R.id.ll_youke).performClick();
		started(start, ButtonActivity.class);
		// The visitor is stored as role "4", and is_login_on is false.
		assertEquals("4", com.evretec.goldmedalnewconcept.utils.SPUtil.getString(start, "role", ""));
		assertEquals(false, SPUtils.getBoolean(start, "is_login_on"));
	}
}
