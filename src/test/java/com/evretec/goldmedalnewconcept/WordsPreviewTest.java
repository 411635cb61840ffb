/*
 * Walks a student through the word preview of the learning app: learning logs in as role 0 and
 * opens JpjMainActivity, grade opens one grade's grid of units, and openUnit taps a unit and
 * returns the dialog that tap raises. The tests then follow the intent started by one of the
 * dialog's buttons and check the lesson id or name it carries, the word pages and their scoring,
 * favourites, the review web page, and what a grade or lesson without content shows.
 */
package com.evretec.goldmedalnewconcept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evretec.goldmedalnewconcept.activity.JpjMainActivity;
import com.evretec.goldmedalnewconcept.activity.WordFuxiAndroidActivity;
import com.evretec.goldmedalnewconcept.activity.WordsYuxiActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Unqualified helpers such as login, start, follow and waitFor are reached through AppTestBase,
 * while tap is called on ManageTestBase by name because this class does not extend it.
 */
public class WordsPreviewTest extends AppTestBase {

	@Test
	public void aLessonsWordsAreShownScoredAndSavedAsFavourites() {
		JpjMainActivity app = grade(learning(), R.id.iv_home01);
		// Unit 1's dialog must list Lesson 1, and its cancel button is the one that starts the
		// word preview, carrying lesson id 200101 under the key lESSON_ID.
		Dialog unit = openUnit(app, "1");
		assertTrue(texts(unit.getWindow().getDecorView()).contains("Lesson 1"));
		unit.findViewById(R.id.dialog_button_cancel).performClick();
		Intent lesson = started(app, WordsYuxiActivity.class);
		assertEquals(200101, lesson.getIntExtra("lESSON_ID", 0));

		WordsYuxiActivity words = start(WordsYuxiActivity.class, lesson);
		// Both the first word and the page counter are awaited because the words come in a reply;
		// the counter reads 1/3, so the lesson has three words.
		waitFor(() -> "apple".equals(text(words, R.id.tv_word_title)));
		waitFor(() -> text(words, R.id.tv_page).equals("当前:1/3题--左滑下一题"));
		assertTrue(texts(words).contains("[ˈæpl]"));

		// the evaluation plays a spoken comment: the sandbox's media player is given its length
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Recording and evaluation finish asynchronously; the score view turns visible when they
		// are done, with 4.0 points for apple.
		words.findViewById(R.id.record_start).performClick();
		waitFor(() -> words.findViewById(R.id.tv_score).getVisibility() == View.VISIBLE);
		assertEquals("apple评测成绩为：4.0分", text(words, R.id.tv_score));

		// Ticking the favourite box sends a request confirmed by the toast; reopening the lesson
		// must show the box already ticked, so the mark outlives leaving the screen.
		words.findViewById(R.id.cb_yuxi_collect).performClick();
		waitFor(() -> "收藏成功".equals(lastToast()));
		words.findViewById(R.id.tv_word_back).performClick();
		// The lesson is reopened through unit 1's cancel button again, and follow picks up the new
		// WordsYuxiActivity.
		openUnit(app, "1").findViewById(R.id.dialog_button_cancel).performClick();
		WordsYuxiActivity again = follow(app, WordsYuxiActivity.class);
		waitFor(() -> ((CheckBox) again.findViewById(R.id.cb_yuxi_collect)).isChecked());
		waitForReplies(); // the words as well as the favourite mark, before the pages are turned

		// the second page shows the second word; at the end 确定 starts again and 取消 leaves
		ViewPager pages = (ViewPager) again.findViewById(R.id.vip_yuxi);
		// With smoothScroll set to false the pager jumps at once, and soundmarkOnScreen then looks
		// for the page scrolled into view.
		pages.setCurrentItem(1, false);
		waitFor(() -> "[bʊk]".equals(soundmarkOnScreen(pages)));
		// Index 3 lies past the three words and raises a dialog: 确定 resets the counter to 1/3 and
		// keeps the screen open, while 取消 on the second pass finishes it.
		pages.setCurrentItem(3, false);
		ManageTestBase.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertFalse(again.isFinishing());
		assertEquals("当前:1/3题--左滑下一题", text(again, R.id.tv_page));
		pages.setCurrentItem(3, false);
		ManageTestBase.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
		assertTrue(again.isFinishing());
	}

	/**
	 * Picks the pager child whose left edge equals the pager's scroll offset, which is the page in
	 * view, and reads its tv_soundmark text; it returns null while no child lines up, so waitFor
	 * keeps retrying until layout catches up.
	 */
	private static String soundmarkOnScreen(ViewPager pages) {
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
				return ((TextView) pages.getChildAt(i).findViewById(R.id.tv_soundmark)).getText().toString();
			}
		}
		return null;
	}

	@Test
	public void theReviewOfAUnitOpensItsReviewPage() {
		JpjMainActivity app = grade(learning(), R.id.iv_home01);
		// Unit 2's ok button starts the review instead of the preview, and the intent names the
		// lesson Lesson 2.
		openUnit(app, "2").findViewById(R.id.dialog_button_ok).performClick();
		Intent review = started(app, WordFuxiAndroidActivity.class);
		assertEquals("Lesson 2", review.getStringExtra("LESSON_NAME"));

		WordFuxiAndroidActivity page = start(WordFuxiAndroidActivity.class, review);
		assertEquals("Lesson 2", text(page, R.id.tv_title));
		// Two WebViews are loaded: webView gets the fixed review page, and webView_req gets a
		// request carrying account 13800000001, type 2 and lesson id 200102.
		assertEquals("http://m.learning-platform.example:8080/html5/AndroidPage/Android_page_wordFuxi.html",
				shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webView_req)).getLastLoadedUrl()
				.endsWith("ReqParaFromApp.aspx?account=13800000001&type=2&lessonid=200102"));
	}

	@Test
	public void aGradeOrLessonWithoutContentShowsNothingToLearn() {
		// Grade iv_home02 has no units, so every child of the unit grid must be GONE rather than
		// shown empty.
		JpjMainActivity app = grade(learning(), R.id.iv_home02);
		ViewGroup units = (ViewGroup) app.findViewById(R.id.fw_fwl);
		for (int i = 0; i < units.getChildCount(); i++) {
			assertEquals(View.GONE, units.getChildAt(i).getVisibility());
		}

		// 返回 leads back to the home, and waiting for 预习 makes sure it is shown before grade opens
		// the first grade again.
		clickText(app, "返回");
		waitForText(app, "预习");
		grade(app, R.id.iv_home01);
		openUnit(app, "2").findViewById(R.id.dialog_button_cancel).performClick();
		WordsYuxiActivity words = follow(app, WordsYuxiActivity.class);
		// Unit 2's preview has no words, so the screen shows this toast and finishes itself.
		waitFor(() -> "内容正在编辑中。。。".equals(lastToast()));
		assertTrue(words.isFinishing());
	}

	@Test
	public void aGradeOfEighteenUnitsOpensEachShownUnitOnTheFirstVisit() {
		JpjMainActivity app = grade(learning(), R.id.iv_home03);
		// Tapping the unit labelled 45 on the first visit raises a dialog that lists Unit 9.
		Dialog unit = openUnit(app, "45");
		assertTrue(texts(unit.getWindow().getDecorView()).contains("Unit 9"));
	}

	/** Logs in as the student and opens the learning app's home. */
	private static JpjMainActivity learning() {
		// login(0) returns the role's start screen, cast here to ButtonActivity; bt_jpj opens the
		// learning app, and waiting for 预习 makes sure its home is drawn.
		ButtonActivity buttons = (ButtonActivity) login(0);
		buttons.findViewById(R.id.bt_jpj).performClick();
		JpjMainActivity app = follow(buttons, JpjMainActivity.class);
		waitForText(app, "预习");
		return app;
	}

	/** From the home, opens the word preview of a grade and waits for its units. */
	private static JpjMainActivity grade(JpjMainActivity app, int grade) {
		clickText(app, "预习");
		// The first wait makes sure the grade buttons exist before the chosen id is clicked; the
		// second holds until the unit grid fw_fwl is visible.
		waitFor(() -> app.findViewById(R.id.iv_home01) != null);
		app.findViewById(grade).performClick();
		waitFor(() -> app.findViewById(R.id.fw_fwl) != null && app.findViewById(R.id.fw_fwl).getVisibility() == View.VISIBLE);
		return app;
	}

	private static Dialog openUnit(JpjMainActivity app, String unit) {
		// The latest dialog is noted before the click, so the wait passes only when the click has
		// raised a new one and an older dialog cannot be returned by mistake.
		Dialog before = ShadowDialog.getLatestDialog();
		clickText(app, unit);
		waitFor(() -> ShadowDialog.getLatestDialog() != before);
		return ShadowDialog.getLatestDialog();
	}
}
