/*
 * Robolectric tests of the question-bank web screens that the bt_tk button on the role-button
 * screen opens: which page each role gets, what the page learns about the logged-in user, its
 * JavaScript bridge, and how links are split between the view and the browser. questionBank() logs
 * in with a role and returns the screen the click started, whose class differs by role.
 */
package com.evretec.goldmedalnewconcept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class QuestionBankTest extends AppTestBase {

	@Test
	public void theTeacherGetsTheTaskPageToldWhoIsLoggedIn() {
		TkActivity tasks = questionBank(2, TkActivity.class);
		ShadowWebView page = shadowOf((WebView) tasks.findViewById(R.id.webView));
		assertEquals("https://m.lesson-host.example:36356/teacher-task.html", page.getLastLoadedUrl());
		// Robolectric loads no page, so the test calls onPageFinished itself; the client then
		// answers with a javascript: URL that hands the teacher's account and name to the page.
		page.getWebViewClient().onPageFinished((WebView) tasks.findViewById(R.id.webView), page.getLastLoadedUrl());
		assertEquals("javascript:alertName('13800000003','王老师')", page.getLastLoadedUrl());
	}

	@Test
	public void aStudentGetsThePracticePage() {
		studentpracticeActivity practice = questionBank(0, studentpracticeActivity.class);
		assertEquals("https://m.lesson-host.example:36356/student-practice.html",
				shadowOf((WebView) practice.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void thePageOpensTheScreenOfAPageNameAndLogsOut() {
		TkActivity tasks = questionBank(2, TkActivity.class);
		TkActivity.WebAppInterface bridge = (TkActivity.WebAppInterface)
				shadowOf((WebView) tasks.findViewById(R.id.webView)).getJavascriptInterface("Android");
		// The bridge's showToast takes a page name and starts the activity of that name.
		bridge.showToast("score-report");
		started(tasks, scoreReportActivity.class);
		bridge.showToast("teacher-task-busyworkExam-sList");
		started(tasks, teachertaskbusyworkExamsListActivity.class);

		bridge.ExitLogin();
		started(tasks, StartActivity.class);
		assertFalse(SPUtils.getBoolean(tasks, "is_login_on"));
		assertEquals("", SPUtils.getString(tasks, "username"));
		// The "?" defaults mean account and role have to be overwritten with empty strings, not
		// removed.
		assertEquals("", SPUtil.getString(tasks, "account", "?"));
		assertEquals("", SPUtil.getString(tasks, "role", "?"));
		assertTrue(tasks.isFinishing());
	}

	@Test
	public void linksToOtherSitesOpenInTheBrowserAndThePlatformsPagesInThePage() {
		String own = "https://m.lesson-host.example:36356/student-task.html";
		// The same link rule is checked on the logged-in task screen and on analysisActivity
		// started directly.
		for (Activity screen : new Activity[] {questionBank(2, TkActivity.class), start(analysisActivity.class)}) {
			WebView web = (WebView) screen.findViewById(R.id.webView);
			ShadowWebView page = shadowOf(web);
			// false leaves the platform's own page to the web view, while true means the client
			// took the outside link and started the browser.
			assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(web, own));
			assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.org/"));
			// The outside link never reached the web view, so its last URL is still the platform
			// page.
			assertEquals(own, page.getLastLoadedUrl());
			Intent browser = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals("https://www.example.org/", browser.getDataString());
		}
	}

	private static <T extends Activity> T questionBank(int role, Class<T> page) {
		Activity buttons = login(role);
		buttons.findViewById(R.id.bt_tk).performClick();
		return follow(buttons, page);
	}
}
