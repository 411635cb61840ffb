/*
 * Robolectric tests of the principal's view of teachers and of a teacher's own lesson screens.
 * teachers() logs in as the principal (role 3), clicks a grid entry and checks the title of
 * TeacherFansiListActivity, which serves several entries under different titles. From that list,
 * tests walk to showcase videos, evaluations, teacher management with class payments, course units
 * and lesson reflections. Other tests log in as the teacher (role 2) to write a reflection and
 * read course progress. The last tests start screens directly with hand-built intents and use
 * PlatformServer.fail() or unreachable() to check that empty and failed replies leave no loading
 * view or refresh spinner behind.
 */
package com.evretec.goldmedalnewconcept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evretec.goldmedalnewconcept.activity.CheckFansiActivity;
import com.evretec.goldmedalnewconcept.activity.ClassListActivity;
import com.evretec.goldmedalnewconcept.activity.CourseProgressActivity;
import com.evretec.goldmedalnewconcept.activity.FansiActivity;
import com.evretec.goldmedalnewconcept.activity.ParentsEvaluationActivity;
import com.evretec.goldmedalnewconcept.activity.PayDetailActivity;
import com.evretec.goldmedalnewconcept.activity.PrepareLessonsActivity;
import com.evretec.goldmedalnewconcept.activity.PrepareLessonsManagerActivity;
import com.evretec.goldmedalnewconcept.activity.TeacherFansiListActivity;
import com.evretec.goldmedalnewconcept.activity.TeacherManageActivity;
import com.evretec.goldmedalnewconcept.activity.TeacherShowActivity;
import com.evretec.goldmedalnewconcept.activity.TeachingObjectivesActivity;
import com.evretec.goldmedalnewconcept.fragment.ClassInfoFragment;
import com.evretec.goldmedalnewconcept.server.PlatformServer;
import com.evretec.goldmedalnewconcept.view.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The principal's teacher list by entry, teaching reflections, course progress and class payments. */
public class TeachersTest extends ManageTestBase {

	/** From the principal's grid entry to the teacher list with the title of that entry. */
	private static TeacherFansiListActivity teachers(String entry, String title) {
		// Role 3 is the principal.
		MainActivity main = manage(3);
		clickText(main, entry);
		TeacherFansiListActivity list = follow(main, TeacherFansiListActivity.class);
		// One list screen serves several entries, so its title shows which entry opened it.
		assertEquals(title, text(list, R.id.tv_title));
		return list;
	}

	/**
	 * Looks the list up by id on the given screen, then clicks the row with that text.
	 */
	private static void clickRow(Activity activity, int id, String text) {
		clickRow((AdapterView<?>) activity.findViewById(id), text);
	}

	/** Every row of the list as the list draws it when scrolled through. */
	private static List<String> rows(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		// Each row is built through getView with no recycled view, so rows not laid out on screen
		// count too; a list without an adapter gives an empty result.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.addAll(texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	@Test
	public void theShowcaseShowsTheVideosOfTheChosenTeacher() {
		TeacherFansiListActivity list = teachers("教师风采", "教师风采");
		clickRow(list, R.id.lv_teacher, "刘老师");
		TeacherShowActivity show = follow(list, TeacherShowActivity.class);
		waitForText(show, "自然拼读");
		// A video outside this teacher's set must not show.
		assertFalse(texts(show).contains("Lesson 1 晒课"));
	}

	@Test
	public void thePrincipalReadsTheEvaluationsOfTheChosenTeacher() {
		// For the evaluations, the entry label and the list's title differ.
		TeacherFansiListActivity list = teachers("校长评价", "教师评价");
		clickRow(list, R.id.lv_teacher, "王老师");
		ParentsEvaluationActivity evaluations = follow(list, ParentsEvaluationActivity.class);
		waitFor(() -> "4.5分".equals(text(evaluations, R.id.tv_sumscore)));
		// rows() is used because the text check has to see every evaluation, whether drawn or not.
		List<String> rows = rows(evaluations.findViewById(R.id.lv_parentsevaluation));
		assertTrue(rows.contains("王老师讲课生动，孩子很喜欢。") && rows.contains("作业布置合理。"));
		// The add button is hidden for the principal.
		assertEquals(View.GONE, evaluations.findViewById(R.id.iv_add).getVisibility());
	}

	@Test
	public void teacherManagementShowsTheTeacherThenTheClassesAndTheirPayments() {
		TeacherFansiListActivity list = teachers("本校教师", "教师管理");
		clickRow(list, R.id.lv_teacher, "王老师");
		TeacherManageActivity manage = follow(list, TeacherManageActivity.class);
		// The teacher info arrives from the platform, so the sex line is waited for before the
		// rest is read.
		waitForText(manage, "性别：女");
		// The teacher page also shows the overall payment ratio of the students.
		assertTrue(texts(manage).contains("学生总缴费比例：75%"));
		clickText(manage, "班级信息");
		// the last class comes first, unfolded, with its payment detail
		waitForText(manage, "缴费比例：1/1");
		assertTrue(texts(manage).containsAll(Arrays.asList("一年级二班", "一年级一班")));
		// The unfolded class's 缴费详情 opens its payment list.
		clickText(manage, "缴费详情");
		PayDetailActivity pay = follow(manage, PayDetailActivity.class);
		waitForText(pay, "周小丽");
		assertTrue(texts(pay).contains("已缴"));
		// A student of the other class must not appear in this class's payments.
		assertFalse(texts(pay).contains("李小明"));
	}

	@Test
	public void aTeacherWhoseInfoCannotLoadIsNotLeftLoading() {
		TeacherFansiListActivity list = teachers("本校教师", "教师管理");
		clickRow(list, R.id.lv_teacher, "王老师");
		// The intent is kept without following it, so the screen can be started once for each
		// failure mode.
		Intent intent = started(list, TeacherManageActivity.class);
		for (boolean errorPage : new boolean[] {true, false}) { // an error page for the teacher, then no connection
			if (errorPage) {
				PlatformServer.fail();
			} else {
				// reset ends the error-page mode, so the second pass meets only the lost
				// connection.
				PlatformServer.reset();
				unreachable();
			}
			// Clearing toasts keeps the first pass's message from satisfying the second wait.
			ShadowToast.reset();
			assertEquals("[]", Uncaught.during(() -> {
				TeacherManageActivity manage = start(TeacherManageActivity.class, intent);
				waitFor(() -> "网络无响应，请检查网络连接".equals(lastToast()));
				// After the failure the loading view must be gone.
				assertEquals(View.GONE, manage.findViewById(R.id.ll_loading).getVisibility());
			}).toString());
		}
	}

	@Test
	public void theClassesOfATeacherSaySoWhenThePlatformFails() {
		TeacherFansiListActivity list = teachers("本校教师", "教师管理");
		clickRow(list, R.id.lv_teacher, "王老师");
		TeacherManageActivity manage = follow(list, TeacherManageActivity.class);
		waitForText(manage, "性别：女");
		// Failure starts after the teacher info has loaded, so only the class tab's request gets
		// the error.
		PlatformServer.fail();
		clickText(manage, "班级信息");
		waitFor(() -> "网络无响应，请检查网络连接".equals(lastToast()));
		// The loading view checked is the one inside ClassInfoFragment, found among the activity's
		// fragments.
		assertEquals(View.GONE, manage.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof ClassInfoFragment).findFirst().get().getView().findViewById(R.id.ll_loading).getVisibility());
	}

	@Test
	public void eachTeachersCoursePageShowsItsUnits() {
		TeacherFansiListActivity list = teachers("本校教师", "教师管理");
		// The course page is checked for more than one teacher opened from the same list, not only
		// the first.
		for (String teacher : new String[] {"王老师", "刘老师"}) {
			clickRow(list, R.id.lv_teacher, teacher);
			TeacherManageActivity manage = follow(list, TeacherManageActivity.class);
			// The tab label is waited for because the page fills after its reply.
			waitForText(manage, "课程");
			clickText(manage, "课程");
			waitForText(manage, "Unit18");
		}
	}

	@Test
	public void thePrincipalReadsTheReflectionOfATeachersLesson() {
		// The 教学风采 entry leads through class and unit to the teacher's reflection.
		TeacherFansiListActivity list = teachers("教学风采", "教学反思");
		clickRow(list, R.id.lv_teacher, "王老师");
		ClassListActivity classes = follow(list, ClassListActivity.class);
		clickRow(classes, R.id.gv_filemanage, "一年级一班");
		PrepareLessonsManagerActivity units = follow(classes, PrepareLessonsManagerActivity.class);
		waitForText(units, "Unit1");
		clickText(units, "Unit1");
		TeachingObjectivesActivity objectives = follow(units, TeachingObjectivesActivity.class);
		waitForText(objectives, "掌握问候语");
		// 教师的思考 opens the reflection of the teacher chosen in the list.
		clickText(objectives, "教师的思考");
		CheckFansiActivity check = follow(objectives, CheckFansiActivity.class);
		waitForText(check, "本课单词教学效果较好，句型练习时间不足。");
	}

	@Test
	public void anErrorPageForTheObjectivesOrAPrincipalsShowcaseChangesNothing() {
		login(3);
		PlatformServer.fail();
		assertEquals("[]", Uncaught.during(() -> {
			// TeachingObjectivesActivity starts without extras and TeacherShowActivity with the
			// teacher's account, both against the error page.
			start(TeachingObjectivesActivity.class);
			start(TeacherShowActivity.class, new Intent().putExtra("user_id", ACCOUNTS[2]));
			waitForReplies();
		}).toString());
	}

	@Test
	public void fromTheTeachingObjectivesWithoutATeacherThePrincipalIsToldThereIsNoReflection() {
		MainActivity main = manage(3);
		clickText(main, "教学目标");
		PrepareLessonsActivity units = follow(main, PrepareLessonsActivity.class);
		clickText(units, "Unit1");
		TeachingObjectivesActivity objectives = follow(units, TeachingObjectivesActivity.class);
		// Here no teacher was picked in a list, and the reflection screen is expected to say there
		// is none.
		clickText(objectives, "教师的思考");
		CheckFansiActivity check = follow(objectives, CheckFansiActivity.class);
		waitForText(check, "该老师还没有写这一课的反思");
	}

	@Test
	public void aTeacherWritesAReflectionThatThenShowsAsWritten() {
		MainActivity main = manage(2);
		// Role 2 is the teacher, whose 备课情况 leads to his own units.
		clickText(main, "备课情况");
		ClassListActivity classes = follow(main, ClassListActivity.class);
		clickRow(classes, R.id.gv_filemanage, "一年级二班");
		PrepareLessonsActivity units = follow(classes, PrepareLessonsActivity.class);
		clickText(units, "Unit2");
		TeachingObjectivesActivity objectives = follow(units, TeachingObjectivesActivity.class);
		clickText(objectives, "我的思考");
		// The intent is kept to start the reflection screen twice: once to write and once to
		// reread.
		Intent toFansi = started(objectives, FansiActivity.class);
		FansiActivity fansi = start(FansiActivity.class, toFansi);
		// The label joins unit and lesson with two spaces.
		assertEquals("Unit2  Lesson3", text(fansi, R.id.tv_lesson));
		type(fansi, R.id.et_content, "字母歌带读效果好。");
		clickText(fansi, "提交");
		waitFor(() -> fansi.isFinishing());
		assertEquals("提交成功", lastToast());

		// Started again with the same intent, the screen loads the saved text into the field.
		FansiActivity again = start(FansiActivity.class, toFansi);
		waitFor(() -> "字母歌带读效果好。".equals(text(again, R.id.et_content)));
	}

	@Test
	public void courseProgressMarksTheUnitsTheClassHasLearned() {
		MainActivity main = manage(2);
		clickText(main, "课程进度");
		ClassListActivity classes = follow(main, ClassListActivity.class);
		clickRow(classes, R.id.gv_filemanage, "一年级二班");
		CourseProgressActivity progress = follow(classes, CourseProgressActivity.class);
		waitForText(progress, "Unit18");
		AdapterView<?> grid = progress.findViewById(R.id.mgv);
		// The grid holds 18 units.
		assertEquals(18, grid.getCount());
		// the class has learned three units
		assertEquals(R.drawable.course_selected, shadowOf(grid.getChildAt(2).findViewById(R.id.rl_out).getBackground()).getCreatedFromResId());
		// Child 2, the third unit, has the learned background checked above, and child 3, the
		// fourth, has the plain one, so learning stops after the first three positions.
		assertEquals(R.drawable.course_normal, shadowOf(grid.getChildAt(3).findViewById(R.id.rl_out).getBackground()).getCreatedFromResId());
	}

	@Test
	public void emptyAndRefusedPathsOfReflectionsProgressAndPayments() {
		// no reflection written for this lesson yet
		Intent check = new Intent();
		check.putExtra("class_id", "1002");
		check.putExtra("user_id", "13800000003");
		// Lesson and unit are int extras, unlike the string ids.
		check.putExtra("Lesson", 5);
		check.putExtra("unit", 3);
		// The principal reads reflections and the teacher writes them, hence the switch of login
		// below.
		login(3);
		CheckFansiActivity none = start(CheckFansiActivity.class, check);
		waitForText(none, "该老师还没有写这一课的反思");

		// an empty reflection is not sent
		login(2);
		Intent write = new Intent();
		// The reflection screen reads its class id from class_id1.
		write.putExtra("class_id1", "1002");
		FansiActivity fansi = start(FansiActivity.class, write);
		clickText(fansi, "提交");
		assertEquals("反思内容不能为空", lastToast());
		assertFalse(fansi.isFinishing());

		// a class the platform does not know has no progress
		Intent progress = new Intent();
		progress.putExtra("class_id", "9999");
		CourseProgressActivity empty = start(CourseProgressActivity.class, progress);
		waitFor(() -> empty.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

		// nor anyone to pay
		Intent pay = new Intent();
		pay.putExtra("classnum", "9999");
		pay.putExtra("user_id", "13800000003");
		PayDetailActivity nobody = start(PayDetailActivity.class, pay);
		waitForText(nobody, "暂无缴费信息");

		// a pull ends with the answer, also when there is nobody or the platform fails
		PullToRefreshLayout pull = nobody.findViewById(R.id.refresh_view);
		pull.setRefreshing(true);
		nobody.onRefresh();
		waitFor(() -> !pull.isRefreshing());
		// Failure comes after the first pull, so only the second pull meets the error page.
		PlatformServer.fail();
		pull.setRefreshing(true);
		nobody.onRefresh();
		waitFor(() -> !pull.isRefreshing() && "网络无响应，请检查网络连接".equals(lastToast()));

		// the reflections' units show even when the platform answers with its error page
		Intent units = new Intent();
		units.putExtra("class_id", "1001");
		units.putExtra("user_id", "13800000003");
		waitForText(start(PrepareLessonsManagerActivity.class, units), "Unit1");
	}
}
