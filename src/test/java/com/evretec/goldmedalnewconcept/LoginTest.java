/*
 * Checks logging in through LoginActivity: each of the roles 0 to 3 through login, refusal of a
 * wrong password and of an unknown account, and a login reply that fails. After a success, the
 * role, account and login flag must be stored in the SPUtil and SPUtils preferences.
 */
package com.evretec.goldmedalnewconcept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.evretec.goldmedalnewconcept.activity.LoginActivity;
import com.evretec.goldmedalnewconcept.server.PlatformServer;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.utils.SPUtils;

import org.junit.Test;

public class LoginTest extends AppTestBase {

	@Test
	public void eachRoleLogsInAndIsRemembered() {
		onlyHttps(); // the password goes over https only
		for (int role = 0; role < 4; role++) {
			Activity next = login(role);
			// The role is stored as its decimal string, e.g. role 2 as "2". The empty default
			// makes a missing value fail the comparison.
			assertEquals(String.valueOf(role), SPUtil.getString(next, "role", ""));
			assertEquals(ACCOUNTS[role], SPUtils.getString(next, "username"));
			assertTrue(SPUtils.getBoolean(next, "is_login_on"));
		}
	}

	@Test
	public void aWrongPasswordOrAccountIsRefused() {
		Intent intent = new Intent();
		intent.putExtra("role", "2");
		LoginActivity login = start(LoginActivity.class, intent);
		type(login, R.id.et_user, ACCOUNTS[2]);
		type(login, R.id.et_password, "wrong");
		login.findViewById(R.id.tv_login).performClick();
		waitFor(() -> "密码错误，请检查后重新登录".equals(lastToast()));
		// A refused password must also clear et_password.
		assertEquals("", text(login, R.id.et_password));

		// An account the platform does not know, with the right password, must get the
		// not-registered toast.
		type(login, R.id.et_user, "13900000000");
		type(login, R.id.et_password, PASSWORD);
		login.findViewById(R.id.tv_login).performClick();
		waitFor(() -> "账号尚未注册，请检查后重新登录".equals(lastToast()));
	}

	@Test
	public void anErrorPageInsteadOfTheLoginReplyIsReportedAndLoginCanBeTriedAgain() {
		PlatformServer.fail();
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("role", "0"));
		type(login, R.id.et_user, ACCOUNTS[0]);
		type(login, R.id.et_password, PASSWORD);
		login.findViewById(R.id.tv_login).performClick();
		waitFor(() -> "登录失败，请检查网络是否正常".equals(lastToast()));
		// After the failure tv_login must be clickable again, so the login can be retried.
		assertTrue(login.findViewById(R.id.tv_login).isClickable());
	}
}
