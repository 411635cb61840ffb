/*
 * Drives the video and live-lesson screens of the management app under Robolectric, using helpers
 * such as manage, clickText, follow and waitFor inherited from ManageTestBase. Each test logs in
 * with a role number, taps through screens by their visible text, picks up the started activity
 * with follow, open or start, and checks titles, toasts and the URL last loaded into a WebView.
 * Platform replies arrive asynchronously, so waitFor and waitForReplies order each check after the
 * reply it depends on. PlatformServer.fail makes a later request get an error answer.
 */
package com.evretec.goldmedalnewconcept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.evretec.goldmedalnewconcept.activity.MyUploadActivity;
import com.evretec.goldmedalnewconcept.activity.TeacherShowActivity;
import com.evretec.goldmedalnewconcept.activity.UploadVideoActivity;
import com.evretec.goldmedalnewconcept.activity.VideoWebActivity;
import com.evretec.goldmedalnewconcept.activity.ZhiboActivity;
import com.evretec.goldmedalnewconcept.activity.ZhiboListActivity;
import com.evretec.goldmedalnewconcept.activity.ZhiboOverActivity;
import com.evretec.goldmedalnewconcept.server.PlatformServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Teaching videos (showcase, own uploads, playing) and live lessons. */
public class VideosTest extends ManageTestBase {

	/**
	 * Reads, through the Robolectric shadow, the URL most recently given to the WebView with id
	 * webView, so it suits only screens whose layout has that id.
	 */
	private static String loaded(android.app.Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	@Test
	public void aTeacherUploadsAVideoThatHisListThenShowsAndPlays() {
		MainActivity main = manage(2);
		clickText(main, "我的");
		waitForText(main, "教师风采");
		clickText(main, "教师风采");
		TeacherShowActivity show = follow(main, TeacherShowActivity.class);
		waitForText(show, "自然拼读");
		show.findViewById(R.id.iv_upload).performClick();
		// MyUploadActivity is built from the intent the showcase started rather than followed, so
		// the test keeps its controller and can pause and resume it once the upload is done.
		ActivityController<MyUploadActivity> mine = Robolectric.buildActivity(MyUploadActivity.class,
				started(show, MyUploadActivity.class)).setup();
		waitForText(mine.get(), "Lesson 1 晒课");
		// The teacher's own list must not include 自然拼读, which the showcase did show, so the two
		// lists hold different videos.
		assertFalse(texts(mine.get()).contains("自然拼读"));
		clickText(mine.get(), "上传");
		UploadVideoActivity upload = follow(mine.get(), UploadVideoActivity.class);
		type(upload, R.id.et_videoname, "Lesson 3 晒课");
		type(upload, R.id.et_videourl, "http://m.example/video/9.html");
		clickText(upload, "提交");
		// The upload screen finishes once the submission is accepted; waiting for that first keeps
		// the toast check from reading an earlier toast.
		waitFor(() -> upload.isFinishing());
		assertEquals("上传成功！", lastToast());

		// Pausing and resuming the list imitates coming back from the upload screen, after which
		// the grid must hold a row for Lesson 3 晒课.
		mine.pause().resume();
		clickRow((AdapterView<?>) mine.get().findViewById(R.id.gv_myupload), "Lesson 3 晒课");
		VideoWebActivity play = follow(mine.get(), VideoWebActivity.class);
		assertEquals("Lesson 3 晒课", text(play, R.id.tv_title));
		// The player must load exactly the address typed into et_videourl.
		assertEquals("http://m.example/video/9.html", loaded(play));
	}

	@Test
	public void theShowcaseKeepsItsOrderAfterComingBackAndPlaysTheTappedVideo() {
		MainActivity main = manage(2);
		clickText(main, "我的");
		waitForText(main, "教师风采");
		clickText(main, "教师风采");
		// open keeps the controller, so that back(show) can later bring the showcase back to the
		// front.
		ActivityController<TeacherShowActivity> show = open(main, TeacherShowActivity.class);
		AdapterView<?> grid = show.get().findViewById(R.id.gv_teachershow);
		waitForReplies(); // both first replies, so that only the one after coming back changes the grid
		show.get().findViewById(R.id.tv_array).performClick();
		tap(popup(), "播放最多");
		// The adapter set after sorting is kept, so the wait below passes only once the reply that
		// follows coming back puts a new adapter in its place.
		Object sorted = grid.getAdapter();
		back(show);
		waitFor(() -> grid.getAdapter() != sorted);
		// After that refresh the sort label still reads 播放最多, so the chosen order is kept.
		assertEquals("播放最多", text(show.get(), R.id.tv_array));
		clickRow(grid, "Lesson 1 晒课");
		assertEquals("Lesson 1 晒课", text(follow(show.get(), VideoWebActivity.class), R.id.tv_title));

		// a tab that the platform answers with its error page says so
		PlatformServer.fail();
		clickText(show.get(), "评课");
		// The failure appears as this toast rather than as an empty tab; waitFor is needed because
		// the reply comes asynchronously.
		waitFor(() -> "网络无响应，请检查网络连接".equals(lastToast()));
	}

	@Test
	public void aLiveLessonOpensByItsState() {
		MainActivity main = manage(2);
		clickText(main, "直播");
		ZhiboListActivity lives = follow(main, ZhiboListActivity.class);
		AdapterView<?> list = lives.findViewById(R.id.lv_zhibo);

		// This lesson's row opens ZhiboActivity, whose page is loaded only after a reply, which is
		// why the URL is awaited rather than read at once.
		clickRow(list, "英语课堂直播：颜色");
		ZhiboActivity live = follow(lives, ZhiboActivity.class);
		waitFor(() -> "http://m.example/zhibo/3.html".equals(loaded(live)));

		// Another lesson's row opens ZhiboOverActivity instead, which shows the title and has
		// already loaded its page when checked.
		clickRow(list, "家长课堂：陪孩子学英语");
		ZhiboOverActivity over = follow(lives, ZhiboOverActivity.class);
		assertEquals("家长课堂：陪孩子学英语", text(over, R.id.tv_title));
		assertEquals("http://m.example/zhibo/2.html", loaded(over));

		// A third lesson's row opens no screen: a dialog names the lesson with its time, and
		// getNextStartedActivity returning null confirms that nothing was started.
		clickRow(list, "英语公开课：字母歌");
		assertTrue(texts(dialog().getWindow().getDecorView()).toString().contains("英语公开课：字母歌,直播时间为"));
		assertNull(shadowOf(lives).getNextStartedActivity());
	}

	@Test
	public void whatAListLeavesOutAndWhatAnUploadNeeds() {
		// a live lesson not meant for parents is not in their list
		MainActivity main = manage(1);
		// Role 1 gets exactly two rows, and the lesson that role 2 opened in the test above is
		// missing from them.
		clickText(main, "直播");
		ZhiboListActivity lives = follow(main, ZhiboListActivity.class);
		waitForText(lives, "英语公开课：字母歌");
		assertEquals(2, ((AdapterView<?>) lives.findViewById(R.id.lv_zhibo)).getCount());
		assertFalse(texts(lives).contains("英语课堂直播：颜色"));

		// a teacher without videos of a kind sees that there are none
		login(3);
		Intent intent = new Intent();
		intent.putExtra("user_id", "13800000005");
		TeacherShowActivity show = start(TeacherShowActivity.class, intent);
		waitForReplies(); // both first 晒课 replies, so that neither comes after the 评课 one
		clickText(show, "评课");
		// The empty-state view tv_videonull turns visible once the 评课 reply comes back with no
		// videos.
		waitFor(() -> show.findViewById(R.id.tv_videonull).getVisibility() == View.VISIBLE);

		// an upload needs a name and an address
		login(2);
		// The checks happen in order: with both fields empty the name is asked for first; with
		// only the name typed the address is asked for, and the screen stays open.
		UploadVideoActivity upload = start(UploadVideoActivity.class);
		clickText(upload, "提交");
		assertEquals("请输入视频名称", lastToast());
		type(upload, R.id.et_videoname, "Lesson 4");
		clickText(upload, "提交");
		assertEquals("请输入视频链接", lastToast());
		assertFalse(upload.isFinishing());
	}
}
