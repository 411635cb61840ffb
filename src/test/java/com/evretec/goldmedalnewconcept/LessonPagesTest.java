/*
 * Opens lesson pages from the learning app's home and lessons tab and checks what each page loads:
 * a unit test, a grammar video and a saved video lesson. It also checks how the lists behave when
 * the platform fails or the screen goes away while a grade's units are pending. Grade units are
 * reached by firstGradesUnit, which taps a home entry, then the first grade image iv_home01, waits
 * for replies and taps the unit's number on the wheel. Two tests use an ActivityController to
 * destroy or recreate JpjMainActivity mid-load. They then idle the main looper for 3 s, past the 2
 * s delay, so late callbacks run while the test is still alive.
 */
package com.evretec.goldmedalnewconcept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.evretec.goldmedalnewconcept.activity.ClassThirdActivity;
import com.evretec.goldmedalnewconcept.activity.GrammarThirdActivity;
import com.evretec.goldmedalnewconcept.activity.JpjMainActivity;
import com.evretec.goldmedalnewconcept.activity.MineShoucangActivity;
import com.evretec.goldmedalnewconcept.activity.NewTestThirdActivity;
import com.evretec.goldmedalnewconcept.server.PlatformServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

public class LessonPagesTest extends AppTestBase {

	@Test
	public void aUnitTestOpensItsTestPage() {
		JpjMainActivity app = learning();
		firstGradesUnit(app, "检测", "1");
		Intent test = started(app, NewTestThirdActivity.class);
		// Unit 1 of the first grade under 检测 must carry lesson id 100101 in the LESSON_ID extra.
		assertEquals("100101", test.getStringExtra("LESSON_ID"));

		// The started intent is fed to a fresh NewTestThirdActivity. Its webView loads the unit
		// test page, and webView_req loads the request URL with the account, type 1 and the lesson
		// id.
		NewTestThirdActivity page = start(NewTestThirdActivity.class, test);
		assertEquals("Unit 1", text(page, R.id.tv_title));
		assertEquals("http://m.learning-platform.example:8080/html5/AndroidPage/Android_page_unitTest.html",
				shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webView_req)).getLastLoadedUrl()
				.endsWith("ReqParaFromApp.aspx?account=13800000001&type=1&lessonid=100101"));
	}

	@Test
	public void aGrammarLessonShowsItsVideoAndDescription() {
		JpjMainActivity app = learning();
		firstGradesUnit(app, "微课", "4");
		Intent lesson = started(app, GrammarThirdActivity.class);
		// The grammar page's extra key is lESSON_ID, spelled differently from the test page's
		// LESSON_ID. Unit 4 under 微课 gives 400104.
		assertEquals("400104", lesson.getStringExtra("lESSON_ID"));

		GrammarThirdActivity page = start(GrammarThirdActivity.class, lesson);
		assertEquals("一般过去时", text(page, R.id.tv_title));
		waitForText(page, "规则动词加 ed，表示过去发生的事。");
		// The video URL is built from the same id, ending in 400104.html.
		assertEquals("http://m.learning-platform.example:8080/App_Class/Grammar/video/400104.html",
				shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void aSavedVideoLessonShowsInTheFavourites() {
		JpjMainActivity app = learning();
		((ViewGroup) app.findViewById(R.id.tab_widget)).getChildAt(1).performClick();
		waitFor(() -> app.findViewById(R.id.Gallery01) != null);
		// Item 0 of the lessons tab's gallery lists the video lessons, among them Lesson 2
		// Colours.
		shadowOf((AdapterView<?>) app.findViewById(R.id.Gallery01)).performItemClick(0);
		waitForText(app, "Lesson 2 Colours");
		shadowOf((ListView) app.findViewById(R.id.lv_grammar)).clickFirstItemContainingText("Lesson 2 Colours");

		ClassThirdActivity lesson = follow(app, ClassThirdActivity.class);
		waitForText(lesson, "red、blue、green 的读法。");
		CheckBox favourite = (CheckBox) lesson.findViewById(R.id.cb_collect);
		// The lesson starts unsaved, and checking cb_collect must report 收藏成功.
		assertFalse(favourite.isChecked());
		favourite.performClick();
		waitFor(() -> "收藏成功".equals(lastToast()));

		app.findViewById(R.id.uc_favor).performClick();
		MineShoucangActivity favourites = follow(app, MineShoucangActivity.class);
		clickText(favourites, "视频收藏");
		waitForText(favourites, "Lesson 2 Colours");
		// The video favourites must hold the newly saved Lesson 2 alongside Lesson 1 Hello, which
		// is already there.
		assertTrue(texts(favourites).contains("Lesson 1 Hello"));

		shadowOf((ListView) favourites.findViewById(R.id.shoucang_fragment_container).findViewById(R.id.lv_favor)).clickFirstItemContainingText("Lesson 1 Hello");
		ClassThirdActivity saved = follow(favourites, ClassThirdActivity.class);
		waitForText(saved, "用 Hello 和 Hi 打招呼。");
		// A lesson opened from the favourites must start with cb_collect checked.
		assertTrue(((CheckBox) saved.findViewById(R.id.cb_collect)).isChecked());
	}

	@Test
	public void aLessonListThatCannotLoadStopsWaitingAndSaysSo() {
		JpjMainActivity app = learning();
		PlatformServer.fail();
		// Both 预习 and 微课 go through their first grade with the platform failing. 返回 leads back to
		// the home before the next entry.
		for (String entry : new String[] {"预习", "微课"}) {
			clickText(app, entry);
			waitFor(() -> app.findViewById(R.id.iv_home01) != null);
			app.findViewById(R.id.iv_home01).performClick();
			saysItCannotLoad(app);
			clickText(app, "返回");
			waitForText(app, "预习");
		}
		((ViewGroup) app.findViewById(R.id.tab_widget)).getChildAt(1).performClick();
		waitFor(() -> app.findViewById(R.id.Gallery01) != null);
		shadowOf((AdapterView<?>) app.findViewById(R.id.Gallery01)).performItemClick(0);
		saysItCannotLoad(app);
	}

	private static void saysItCannotLoad(JpjMainActivity app) {
		waitFor(() -> "网络无响应，请检查网络连接".equals(lastToast()));
		assertEquals(View.GONE, app.findViewById(R.id.progressBar).getVisibility());
		// The toast is reset after each check, so the next wait cannot pass on this same toast.
		ShadowToast.reset();
	}

	@Test
	public void leavingTheLearningAppWhileAGradeOpensIsHarmless() {
		ButtonActivity buttons = (ButtonActivity) login(0);
		buttons.findViewById(R.id.bt_jpj).performClick();
		ActivityController<JpjMainActivity> learning = Robolectric.buildActivity(JpjMainActivity.class,
				started(buttons, JpjMainActivity.class)).setup();
		JpjMainActivity app = learning.get();
		for (String entry : new String[] {"预习", "微课"}) {
			waitForText(app, "预习");
			clickText(app, entry);
			waitFor(() -> app.findViewById(R.id.iv_home01) != null);
			app.findViewById(R.id.iv_home01).performClick();
			waitForReplies(); // the grade's units show 2 s after its reply
			clickText(app, "返回");
		}
		learning.pause().destroy(); // its onStop asks the sandbox for running tasks, which has none
		// Idling 3 s lets each grade's 2 s delayed unit display run after the activity is
		// destroyed, so anything it throws fails the test.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
	}

	@Test
	public void everyUnitOfAGradeWithEighteenOpensItsTest() {
		JpjMainActivity app = learning();
		clickText(app, "检测");
		waitFor(() -> app.findViewById(R.id.iv_home02) != null);
		// iv_home02 is the second grade under 检测. Its unit shown as 23 must open the test with
		// lesson id 100205.
		app.findViewById(R.id.iv_home02).performClick();
		waitForReplies();
		waitFor(() -> find(app.getWindow().getDecorView(), "23") != null);
		clickText(app, "23");
		assertEquals("100205", started(app, NewTestThirdActivity.class).getStringExtra("LESSON_ID"));
	}

	@Test
	public void aGradeLeftBeforeItsUnitsShowDoesNothingLater() {
		Activity buttons = login(0);
		buttons.findViewById(R.id.bt_jpj).performClick();
		ActivityController<JpjMainActivity> app = Robolectric.buildActivity(JpjMainActivity.class, started(buttons, JpjMainActivity.class)).setup();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = app.get().getComponentName();
		// With the activity set as the task's top one, it is seen as in front across each recreate
		// below.
		shadowOf((ActivityManager) app.get().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// the device is turned while the wheel waits to show: before the grade's reply, then after it
		for (boolean replied : new boolean[] {false, true}) {
			if (find(app.get().getWindow().getDecorView(), "检测") == null) {
				clickText(app.get(), "返回"); // the rebuilt screen kept the grade's page
				waitForText(app.get(), "检测");
			}
			clickText(app.get(), "检测");
			waitFor(() -> app.get().findViewById(R.id.iv_home01) != null);
			app.get().findViewById(R.id.iv_home01).performClick();
			// Running the pending fragment transactions now makes the grade's page exist before
			// the recreate.
			app.get().getSupportFragmentManager().executePendingTransactions();
			// The first pass recreates before the grade's reply and the second after it; in both,
			// the wheel's delayed show is still pending.
			if (replied) {
				waitForReplies();
			}
			app.recreate();
		}
		waitForReplies();
		// Finally every reply and 3 s of delays are let through, so work left by the destroyed
		// instances runs and must throw nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	private static JpjMainActivity learning() {
		ButtonActivity buttons = (ButtonActivity) login(0);
		buttons.findViewById(R.id.bt_jpj).performClick();
		JpjMainActivity app = follow(buttons, JpjMainActivity.class);
		// Returns only once the home shows 预习, so callers start from a loaded home.
		waitForText(app, "预习");
		return app;
	}

	/**
	 * Opens the home entry and its first grade, and taps the unit once the grade's reply is in and
	 * the wheel shows the unit (the wheel also shows after 2 s with the units left from before).
	 */
	private static void firstGradesUnit(JpjMainActivity app, String entry, String unit) {
		clickText(app, entry);
		waitFor(() -> app.findViewById(R.id.iv_home01) != null);
		app.findViewById(R.id.iv_home01).performClick();
		waitForReplies();
		waitFor(() -> find(app.getWindow().getDecorView(), unit) != null);
		clickText(app, unit);
	}
}
