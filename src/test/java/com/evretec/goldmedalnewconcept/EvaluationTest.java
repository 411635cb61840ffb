/*
 * Covers a parent evaluating the child's teacher and a teacher reading the evaluations of himself:
 * adding, editing, refusing incomplete ones, and what happens while the platform fails.
 * evaluationsOfTheChildsTeacher walks the parent's path to the list and returns its controller, so
 * tests can pause and resume it to ask again. save rates, types and submits, then waits for the
 * screen to close and for the toast. rows renders every adapter position. platform posts straight
 * to the accounts endpoint to change data behind the app's back.
 */
package com.evretec.goldmedalnewconcept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.evretec.goldmedalnewconcept.activity.AddCommentActivity;
import com.evretec.goldmedalnewconcept.activity.CommentActivity;
import com.evretec.goldmedalnewconcept.activity.ParentsEvaluationActivity;
import com.evretec.goldmedalnewconcept.server.PlatformServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** A parent's evaluations of the child's teacher, and a teacher reading the evaluations. */
public class EvaluationTest extends ManageTestBase {

	/** The parent's way in: 我的 → 评价老师 → the teacher → that teacher's evaluations by the parent. */
	private static ActivityController<ParentsEvaluationActivity> evaluationsOfTheChildsTeacher() {
		MainActivity main = manage(1);
		clickText(main, "我的");
		waitForText(main, "评价老师");
		clickText(main, "评价老师");
		CommentActivity teachers = follow(main, CommentActivity.class);
		clickRow((AdapterView<?>) teachers.findViewById(R.id.lv_comment), "王老师");
		// The chosen teacher reaches the evaluations screen as the TEACHER_MOBILE extra.
		Intent intent = started(teachers, ParentsEvaluationActivity.class);
		assertEquals("13800000003", intent.getStringExtra("TEACHER_MOBILE"));
		// setup() runs the screen through create, start and resume. The controller is kept for
		// later pause and resume.
		ActivityController<ParentsEvaluationActivity> c = Robolectric.buildActivity(ParentsEvaluationActivity.class, intent).setup();
		// The seeded evaluation showing means the list has loaded.
		waitForText(c.get(), "王老师讲课生动，孩子很喜欢。");
		return c;
	}

	/** Rates and writes on the evaluation screen and saves it; the screen then closes. */
	private static void save(AddCommentActivity add, int stars, String words, String toast) {
		((RatingBar) add.findViewById(R.id.ratingBar)).setRating(stars);
		type(add, R.id.et_content, words);
		add.findViewById(R.id.bt_content).performClick();
		// Finishing and the toast are awaited separately, since both follow the server's reply.
		waitFor(() -> add.isFinishing());
		waitFor(() -> toast.equals(lastToast()));
	}

	/** Every row of the list as the list draws it when scrolled through. */
	private static List<String> rows(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		// The null check lets rows return an empty list before the list has any adapter.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.addAll(texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	@Test
	public void aParentEvaluatesTheTeacherAndTheListThenShowsIt() throws Exception {
		// the teacher is a man on the platform: the evaluation page shows it so
		platform("type=4&c=13800000003&sex=true");
		ActivityController<ParentsEvaluationActivity> list = evaluationsOfTheChildsTeacher();
		list.get().findViewById(R.id.iv_add).performClick();
		AddCommentActivity add = follow(list.get(), AddCommentActivity.class);
		// The teacher's details load after the page opens, so the test waits for the phone line
		// before checking the others.
		waitFor(() -> "电话:13800000003".equals(text(add, R.id.tv_tel)));
		assertEquals("姓名:王老师", text(add, R.id.tv_name));
		assertEquals("性别:男♂", text(add, R.id.tv_sex));
		save(add, 3, "课堂纪律很好。", "提交成功");

		// Pausing and resuming makes the list ask the platform again.
		list.pause().resume();
		// until the main thread takes the reply, the rows' list stays as the list view counts it
		for (int i = 0; i < 1500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			// 1500 sleeps of 10 ms bound this wait at 15 seconds.
			Thread.sleep(10);
		}
		ListView rows = list.get().findViewById(R.id.lv_parentsevaluation);
		// The view's count must equal the adapter's count, so what the list view knows and the
		// adapter's data agree at this moment.
		assertEquals(rows.getCount(), rows.getAdapter().getCount());
		waitForText(list.get(), "课堂纪律很好。");
		// The summary score after the new three-star evaluation is 4.0.
		assertEquals("4.0分", text(list.get(), R.id.tv_sumscore));
	}

	@Test
	public void aParentChangesAnEvaluationFromTheList() {
		ActivityController<ParentsEvaluationActivity> list = evaluationsOfTheChildsTeacher();
		clickRow((AdapterView<?>) list.get().findViewById(R.id.lv_parentsevaluation), "王老师讲课生动");
		Intent intent = started(list.get(), AddCommentActivity.class);
		// Tapping an existing row opens the same add screen with type "9", the edit case.
		assertEquals("9", intent.getStringExtra("type"));
		AddCommentActivity edit = start(AddCommentActivity.class, intent);
		waitFor(() -> text(edit, R.id.tv_tel).contains("13800000003"));
		save(edit, 2, "最近作业偏多。", "修改成功");

		list.pause().resume();
		waitForText(list.get(), "最近作业偏多。");
		// The old text must be gone, so the edit replaced the evaluation rather than adding
		// another.
		assertFalse(texts(list.get()).contains("王老师讲课生动，孩子很喜欢。"));
	}

	@Test
	public void aTeacherReadsTheEvaluationsOfHimselfButAddsNone() {
		MainActivity main = manage(2);
		clickText(main, "教师评价");
		ParentsEvaluationActivity list = follow(main, ParentsEvaluationActivity.class);
		assertEquals("评价记录", text(list, R.id.tv_title));
		// The teacher's own summary is 4.5.
		waitFor(() -> "4.5分".equals(text(list, R.id.tv_sumscore)));
		List<String> rows = rows(list.findViewById(R.id.lv_parentsevaluation));
		assertTrue(rows.contains("王老师讲课生动，孩子很喜欢。") && rows.contains("作业布置合理。"));
		// The add button is hidden for the teacher, who may only read.
		assertEquals(View.GONE, list.findViewById(R.id.iv_add).getVisibility());
	}

	@Test
	public void anEvaluationWithoutStarsOrWordsIsNotSent() {
		ActivityController<ParentsEvaluationActivity> list = evaluationsOfTheChildsTeacher();
		list.get().findViewById(R.id.iv_add).performClick();
		AddCommentActivity add = follow(list.get(), AddCommentActivity.class);
		// Words with no stars are refused; stars with no words are refused with the same toast.
		type(add, R.id.et_content, "很好");
		add.findViewById(R.id.bt_content).performClick();
		assertEquals("您尚未给老师打分或评语为空", lastToast());
		((RatingBar) add.findViewById(R.id.ratingBar)).setRating(5);
		type(add, R.id.et_content, "");
		add.findViewById(R.id.bt_content).performClick();
		assertEquals("您尚未给老师打分或评语为空", lastToast());
		// Neither refusal closes the screen.
		assertFalse(add.isFinishing());
	}

	@Test
	public void anEvaluationIsNeitherSentBeforeTheTeacherIsKnownNorShownSavedWhenThePlatformFails() {
		ActivityController<ParentsEvaluationActivity> list = evaluationsOfTheChildsTeacher();
		list.get().findViewById(R.id.iv_add).performClick();
		Intent intent = started(list.get(), AddCommentActivity.class);
		AddCommentActivity add = start(AddCommentActivity.class, intent);
		waitFor(() -> "电话:13800000003".equals(text(add, R.id.tv_tel)));
		// The failure starts only after the teacher's details arrived, so the submit itself is
		// what fails.
		PlatformServer.fail();
		((RatingBar) add.findViewById(R.id.ratingBar)).setRating(4);
		type(add, R.id.et_content, "很好");
		add.findViewById(R.id.bt_content).performClick();
		waitFor(() -> "提交失败，请检查网络连接是否正常".equals(lastToast()));
		// A failed submit leaves the screen open so the parent can try again.
		assertFalse(add.isFinishing());

		// opened again while the platform fails: the teacher stays unknown
		AddCommentActivity again = start(AddCommentActivity.class, intent);
		// Waits for the detail request to come back, so the second screen is still without its
		// teacher when the submit is tapped.
		waitForReplies();
		((RatingBar) again.findViewById(R.id.ratingBar)).setRating(4);
		type(again, R.id.et_content, "很好");
		again.findViewById(R.id.bt_content).performClick();
		// A submit before the teacher is known is refused with the network toast and is not sent.
		assertEquals("网络无响应，请检查网络连接", lastToast());

		// the list asked again leaves its rows as they are
		assertEquals("[]", Uncaught.during(() -> {
			list.pause().resume();
			waitForReplies();
		}).toString());
		// The earlier rows are kept after the failed reload.
		assertTrue(rows(list.get().findViewById(R.id.lv_parentsevaluation)).contains("王老师讲课生动，孩子很喜欢。"));
	}

	/** Changes the platform's data as another of its users would (a form post to the accounts service). */
	private static void platform(String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://m.login-host.example/ycsj_platform/AccountMsg").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		// The form is sent as given in UTF-8, so callers must encode its values themselves.
		out.write(form.getBytes("UTF-8"));
		out.close();
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}
}
