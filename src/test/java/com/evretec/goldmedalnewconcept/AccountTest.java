/*
 * Drives the login screen through registration and password reset, then logs in with the result,
 * checking the toasts, whether each form screen finishes, and what ends up stored. loginScreen
 * starts LoginActivity for a role, register and reset click from it into their form and submit it,
 * and logIn types into the login screen that stays open underneath. Every helper works on the same
 * login activity, so several forms can be opened from it in turn.
 */
package com.evretec.goldmedalnewconcept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.evretec.goldmedalnewconcept.activity.ForgetPasswordActivity;
import com.evretec.goldmedalnewconcept.activity.LoginActivity;
import com.evretec.goldmedalnewconcept.activity.RegisterActivity;
import com.evretec.goldmedalnewconcept.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Registering and resetting a password from the login screen, then logging in with them. */
public class AccountTest extends AppTestBase {

	/**
	 * The role travels as a string extra whose value matches the ACCOUNTS index, "1" for a parent
	 * and "2" for a teacher.
	 */
	private static LoginActivity loginScreen(String role) {
		Intent intent = new Intent();
		intent.putExtra("role", role);
		return start(LoginActivity.class, intent);
	}

	private static void logIn(LoginActivity login, String account, String password) {
		type(login, R.id.et_user, account);
		type(login, R.id.et_password, password);
		login.findViewById(R.id.tv_login).performClick();
	}

	private static RegisterActivity register(LoginActivity login, String phone, String name, String p1, String p2) {
		login.findViewById(R.id.tv_register).performClick();
		RegisterActivity register = follow(login, RegisterActivity.class);
		type(register, R.id.et_phone, phone);
		type(register, R.id.et_name, name);
		type(register, R.id.et_password, p1);
		type(register, R.id.et_password2, p2);
		register.findViewById(R.id.tv_register).performClick();
		return register;
	}

	/**
	 * The reset link is passed in because it differs by role: a teacher's screen shows it on
	 * tv_register, a parent's on tv_forget_password.
	 */
	private static ForgetPasswordActivity reset(LoginActivity login, int button, String phone, String p1, String p2) {
		login.findViewById(button).performClick();
		ForgetPasswordActivity reset = follow(login, ForgetPasswordActivity.class);
		type(reset, R.id.et_phone, phone);
		type(reset, R.id.et_password, p1);
		type(reset, R.id.et_password2, p2);
		reset.findViewById(R.id.tv_submit).performClick();
		return reset;
	}

	@Test
	public void aParentRegistersAndThenLogsInWithTheNewAccount() {
		// With plain http cut off, registering and logging in can only succeed if both requests go
		// over https.
		onlyHttps(); // the password goes over https only
		LoginActivity login = loginScreen("1");
		RegisterActivity register = register(login, "13900000009", "孙爸爸", "654321", "654321");
		// A successful registration closes the form, and waiting for that also lets the reply be
		// handled before the toast is read.
		waitFor(() -> register.isFinishing());
		assertEquals("注册成功，请登录", lastToast());

		logIn(login, "13900000009", "654321");
		ButtonActivity next = follow(login, ButtonActivity.class);
		assertEquals("13900000009", SPUtils.getString(next, "username"));
	}

	@Test
	public void aTeacherResetsThePasswordAndThenLogsInWithTheNewOne() {
		onlyHttps(); // the password goes over https only
		LoginActivity login = loginScreen("2");
		assertEquals("忘记密码", text(login, R.id.tv_register));
		ForgetPasswordActivity reset = reset(login, R.id.tv_register, ACCOUNTS[2], "abc123", "abc123");
		waitFor(() -> reset.isFinishing());
		assertEquals("密码修改成功，请重新登录", lastToast());

		// The old seeded password must now be refused before the new one is let through.
		logIn(login, ACCOUNTS[2], PASSWORD);
		waitFor(() -> "密码错误，请检查后重新登录".equals(lastToast()));
		logIn(login, ACCOUNTS[2], "abc123");
		follow(login, ButtonActivity.class);
	}

	@Test
	public void aRegistrationIsRefusedForATakenNumberOrIncompleteForm() {
		LoginActivity login = loginScreen("1");
		// ACCOUNTS[1] is already seeded, so the platform refuses it and the form stays open.
		RegisterActivity taken = register(login, ACCOUNTS[1], "李爸爸", "111111", "111111");
		waitFor(() -> "该手机号已注册".equals(lastToast()));
		assertFalse(taken.isFinishing());

		// These form checks are read without waiting, so each message has to appear during the
		// click itself, on a fresh form opened from the same login screen.
		assertEquals("手机号或密码不能为空", lastToastOf(register(login, "13900000008", "孙妈妈", "", "")));
		assertEquals("请输入姓名", lastToastOf(register(login, "13900000008", "", "111111", "111111")));
		assertEquals("两次输入的密码不一致", lastToastOf(register(login, "13900000008", "孙妈妈", "111111", "222222")));
	}

	@Test
	public void aResetIsRefusedForAnUnknownNumberOrIncompleteForm() {
		LoginActivity login = loginScreen("1");
		ForgetPasswordActivity unknown = reset(login, R.id.tv_forget_password, "13900000007", "111111", "111111");
		waitFor(() -> "该手机号尚未注册".equals(lastToast()));
		assertFalse(unknown.isFinishing());
		// a number of another role is not this role's account
		int shown = ShadowToast.shownToastCount();
		reset(login, R.id.tv_forget_password, ACCOUNTS[2], "111111", "111111");
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertEquals("该手机号尚未注册", lastToast());

		assertEquals("手机号或新密码不能为空", lastToastOf(reset(login, R.id.tv_forget_password, ACCOUNTS[1], "", "")));
		assertEquals("两次输入的密码不一致", lastToastOf(reset(login, R.id.tv_forget_password, ACCOUNTS[1], "111111", "222222")));
	}

	private static String lastToastOf(android.app.Activity screen) {
		assertFalse(screen.isFinishing());
		return lastToast();
	}
}
