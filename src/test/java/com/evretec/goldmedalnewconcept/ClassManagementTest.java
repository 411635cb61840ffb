/*
 * Drives the teacher's class-management screens under Robolectric: menu entries through the class
 * list to each tool, a class's teams and members, creating a team, team sounds, editing a member,
 * the new-student form with its date and region pickers, refused saves, and the parent's lesson
 * query. Each test opens a fresh main screen with manage and moves from screen to screen with
 * follow, then checks titles, extras, toasts and list rows. The helpers build the shared paths:
 * studentFiles feeds classInfo and newStudentForm, and fillIn completes every field through typeOn
 * and regionPicker so that a save can reach the server. Expected lesson dates are computed from
 * the current day, so they match on any run.
 */
package com.evretec.goldmedalnewconcept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.evretec.goldmedalnewconcept.activity.AssignmentActivity;
import com.evretec.goldmedalnewconcept.activity.AttendanceActivity;
import com.evretec.goldmedalnewconcept.activity.ClassInfoActivity;
import com.evretec.goldmedalnewconcept.activity.ClassListActivity;
import com.evretec.goldmedalnewconcept.activity.ClassQueryActivity;
import com.evretec.goldmedalnewconcept.activity.CourseProgressActivity;
import com.evretec.goldmedalnewconcept.activity.CreatStudentActivity;
import com.evretec.goldmedalnewconcept.activity.CreateTeamActivity;
import com.evretec.goldmedalnewconcept.activity.PrepareLessonsActivity;
import com.evretec.goldmedalnewconcept.activity.ScoreManageActivity;
import com.evretec.goldmedalnewconcept.activity.StudentFileActivity;
import com.evretec.goldmedalnewconcept.activity.UpdateStudentinfoActivity;
import com.evretec.goldmedalnewconcept.activity.UpdateSutdentInfoActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class ClassManagementTest extends ManageTestBase {

	@Test
	public void eachTeacherEntryLeadsThroughTheClassListToItsTool() {
		// Role 2 is the one every teacher-side test here uses.
		MainActivity main = manage(2);
		// The three arrays are parallel. Index i pairs a menu entry, the title the shared class
		// list shows for it, and the tool it must open. The fourth title differs from its menu
		// label (备课情况 leads to 教学与反思).
		String[] entries = {"布置作业", "课程进度", "考勤管理", "备课情况", "成绩管理"};
		String[] titles = {"布置作业", "课程进度", "考勤管理", "教学与反思", "成绩管理"};
		Class<?>[] tools = {AssignmentActivity.class, CourseProgressActivity.class, AttendanceActivity.class,
				PrepareLessonsActivity.class, ScoreManageActivity.class};
		// Each pass clicks from the same main activity, so one class-list screen is followed per
		// entry.
		for (int i = 0; i < entries.length; i++) {
			clickText(main, entries[i]);
			ClassListActivity classes = follow(main, ClassListActivity.class);
			assertEquals(titles[i], text(classes, R.id.tv_title).trim());
			clickRow((GridView) classes.findViewById(R.id.gv_filemanage), "一年级二班");
			// Every tool receives the chosen class as the class_id extra, the same 1002 whichever
			// entry led there.
			assertEquals("1002", started(classes, tools[i]).getStringExtra("class_id"));
		}
	}

	@Test
	public void aClassShowsItsTeamsAndTheirMembers() {
		ClassInfoActivity info = classInfo("一年级一班").get();
		// The teams load after the screen opens, so the test waits for the last expected team
		// before it reads every text.
		waitForText(info, "猎豹队");
		List<String> shown = texts(info);
		assertTrue(shown.containsAll(Arrays.asList("雄鹰队", "李小明", "赵小红", "猎豹队")));
		assertFalse(shown.contains("这个班级还没有小组"));
	}

	@Test
	public void aNewTeamShowsInTheClass() {
		// The controller is kept, not just the activity, so that back(below) can return to the
		// class screen after the team screen closes.
		ActivityController<ClassInfoActivity> below = classInfo("一年级一班");
		ClassInfoActivity info = below.get();
		waitForText(info, "猎豹队");
		info.findViewById(R.id.tv_addteam).performClick();
		CreateTeamActivity team = follow(info, CreateTeamActivity.class);
		type(team, R.id.et_teamname, "飞鱼队");
		type(team, R.id.et_slogan, "勇往直前");
		team.findViewById(R.id.tv_submit).performClick();
		// Waiting until the create screen finishes means the server's reply has come before the
		// toast is read.
		waitFor(team::isFinishing);
		assertEquals("创建成功", lastToast());
		back(below);
		// The new team must be a row of the team list once the class screen is in front again.
		rowView((ListView) info.findViewById(R.id.lv_team), "飞鱼队");
	}

	@Test
	public void aTeamSoundTappedWhileAnotherPlaysPlaysInstead() {
		// Each source reports MediaInfo(5000, 0), a five-second clip prepared with no delay, so
		// the shadow players can prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Players are recorded in creation order, so index 0 belongs to the first sound tapped and
		// index 1 to the second.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ClassInfoActivity info = classInfo("一年级一班").get();
		waitForText(info, "猎豹队");
		info.findViewById(R.id.tv_addteam).performClick();
		CreateTeamActivity team = follow(info, CreateTeamActivity.class);
		ListView sounds = (ListView) team.findViewById(R.id.lv_music);
		rowView(sounds, "掌声").findViewById(R.id.rl_state).performClick();
		rowView(sounds, "欢呼").findViewById(R.id.rl_state).performClick();
		// The second tap creates a new player. The first must have been released (state END) while
		// the second plays.
		assertEquals(2, players.size());
		assertTrue(players.get(1).isPlaying());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	@Test
	public void anEditedMemberShowsChangedInTheClass() {
		ActivityController<ClassInfoActivity> below = classInfo("一年级一班");
		ClassInfoActivity info = below.get();
		waitForText(info, "李小明");
		clickText(info, "李小明");
		UpdateSutdentInfoActivity edit = follow(info, UpdateSutdentInfoActivity.class);
		// The edit page opens prefilled with the member's stored phone number.
		assertEquals("13800000001", text(edit, R.id.et_user_tel));
		type(edit, R.id.et_user_name, "李晓明");
		edit.findViewById(R.id.tv_upload).performClick();
		waitFor(edit::isFinishing);
		assertEquals("修改成功", lastToast());
		back(below);
		// The new spelling of the name must show on the class screen after it is resumed.
		waitForText(info, "李晓明");
	}

	@Test
	public void aNewStudentFileIsOfferedForAFreePlaceInATeam() {
		CreatStudentActivity form = newStudentForm();
		// fillIn sets every field, because the form refuses a save with fields missing, as the
		// refusal test shows.
		fillIn(form, "孙小美", "13800000031");
		form.findViewById(R.id.tv_upload).performClick();
		waitFor(form::isFinishing);
		assertEquals("创建成功", lastToast());

		ClassInfoActivity info = classInfo("一年级一班").get();
		waitForText(info, "猎豹队");
		// Tapping 智 on the class screen opens a popup whose list must offer the student just
		// created.
		clickText(info, "智");
		ListView offered = popup().findViewById(R.id.lv);
		rowView(offered, "孙小美");
	}

	@Test
	public void thePickersGiveTheChosenDateAndACityOfTheChosenProvince() {
		CreatStudentActivity form = newStudentForm();
		form.findViewById(R.id.rl_user_birthday).performClick();
		// The dialog's pickers come in the order year, month, day.
		List<NumberPicker> date = wheels(dialog());
		turnTo(date.get(0), 2012);
		turnTo(date.get(1), 2);
		turnTo(date.get(2), 9);
		// After 2012 and February, the day wheel's maximum is 29, so the day range follows the
		// chosen year and month (2012 is a leap year).
		assertEquals(29, date.get(2).getMaxValue());
		tap(dialog().getWindow().getDecorView(), "确定");
		// Confirming writes the date zero-padded as yyyy-MM-dd.
		assertEquals("2012-02-09", text(form, R.id.tv_user_birthday));

		Dialog regions = regionPicker(form);
		List<NumberPicker> place = wheels(regions);
		// Value 2 on the province wheel shows 河北省 and resets the city wheel to its first city.
		// Value 1 on the city wheel then gives the next city, 唐山市, written as province-city with a
		// hyphen.
		turnTo(place.get(0), 2);
		assertEquals("河北省", shownOn(place.get(0)));
		assertEquals("石家庄市", shownOn(place.get(1)));
		turnTo(place.get(1), 1);
		tap(regions.getWindow().getDecorView(), "确定");
		assertEquals("河北省-唐山市", text(form, R.id.tv_user_address));
	}

	@Test
	public void refusedSavesAndEmptyClassesSayWhy() {
		CreatStudentActivity form = newStudentForm();
		// An empty form is refused at the name first, with no request sent.
		form.findViewById(R.id.tv_upload).performClick();
		assertEquals("请输入学生姓名", lastToast());
		// A complete form that repeats an existing student's name and phone reaches the server,
		// which refuses it. The toast is polled because the reply is asynchronous, and the form
		// stays open.
		fillIn(form, "李小明", "13800000001");
		form.findViewById(R.id.tv_upload).performClick();
		waitFor(() -> "抱歉，该学生已存在，无法被重复创建".equals(lastToast()));
		assertFalse(form.isFinishing());

		ClassInfoActivity info = classInfo("一年级二班").get();
		// 一年级二班 has no teams, so its screen shows the empty-class message.
		waitForText(info, "这个班级还没有小组");
		info.findViewById(R.id.tv_addteam).performClick();
		CreateTeamActivity team = follow(info, CreateTeamActivity.class);
		// A team with no name is refused before anything is sent.
		team.findViewById(R.id.tv_submit).performClick();
		assertEquals("小组名称不能为空", lastToast());
	}

	@Test
	public void aParentSeesTheChildsLessonsNewestFirst() {
		// Role 1 is the parent side.
		MainActivity main = manage(1);
		clickText(main, "课时查询");
		ClassQueryActivity query = follow(main, ClassQueryActivity.class);
		GridView lessons = query.findViewById(R.id.gridview_classquery);
		// Waits until the grid has drawn exactly two lesson cells.
		waitFor(() -> lessons.getChildCount() == 2);
		// Newest first: the first cell is lesson 2 dated yesterday, the second is lesson 1 dated
		// two days ago.
		assertTrue(texts(lessons.getChildAt(0)).containsAll(Arrays.asList("第2次课", today(-1))));
		assertTrue(texts(lessons.getChildAt(1)).containsAll(Arrays.asList("第1次课", today(-2))));
	}

	/**
	 * Returns the local date moved by the given number of days, formatted as yyyy-MM-dd.
	 * Calendar.add rolls the month and year as needed, so -1 on the first of a month gives the
	 * last day of the month before.
	 */
	private static String today(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** The teacher's student files (学生档案). */
	private static StudentFileActivity studentFiles() {
		// Each call starts a new main screen, so every path through the student files begins
		// fresh.
		MainActivity main = manage(2);
		clickText(main, "学生档案");
		return follow(main, StudentFileActivity.class);
	}

	/**
	 * Taps the named class in the files grid and opens the class screen through its controller, so
	 * callers can resume it or go back to it.
	 */
	private static ActivityController<ClassInfoActivity> classInfo(String name) {
		StudentFileActivity files = studentFiles();
		clickRow((AdapterView<?>) files.findViewById(R.id.gv_filemanage), name);
		return open(files, ClassInfoActivity.class);
	}

	/**
	 * The add-student button on the files screen leads to an empty form.
	 */
	private static CreatStudentActivity newStudentForm() {
		StudentFileActivity files = studentFiles();
		files.findViewById(R.id.tv_addstudent).performClick();
		return follow(files, CreatStudentActivity.class);
	}

	/** The whole form: the typed fields, the menus, the pickers as they open, the grade list and a photo picked. */
	private static void fillIn(CreatStudentActivity form, String name, String tel) {
		// The birthday picker is confirmed with its default date, then the region picker with its
		// default place.
		form.findViewById(R.id.rl_user_birthday).performClick();
		tap(dialog().getWindow().getDecorView(), "确定");
		tap(regionPicker(form).getWindow().getDecorView(), "确定");
		// Text fields are not typed on the form itself. Each is edited on its own page, and the
		// result is handed back.
		typeOn(form, R.id.rl_user_name, name);
		typeOn(form, R.id.rl_user_nickname, "小美");
		typeOn(form, R.id.rl_user_tel, tel);
		typeOn(form, R.id.rl_school, "金牌实验学校");
		form.findViewById(R.id.rl_user_sex).performClick();
		tap(dialog().getWindow().getDecorView(), "女");
		form.findViewById(R.id.rl_status).performClick();
		tap(dialog().getWindow().getDecorView(), "已缴");
		form.findViewById(R.id.rl_grade).performClick();
		// The grade menu is a popup list, and row "3" is chosen.
		clickRow((ListView) popup().findViewById(R.id.lv), "3");
		form.findViewById(R.id.rl_user_icon).performClick();
		// Choosing a local picture makes the form start a gallery request for result.
		clickRow(((AlertDialog) dialog()).getListView(), "选择本地图片");
		// A real 100x100 PNG is written to the form's cache directory, so the URI handed back
		// points at a decodable image.
		File photo = new File(form.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			// A failure to write the image fails the test at once.
			throw new AssertionError(e);
		}
		// The form gets its own gallery request back with RESULT_OK and the photo's file URI as
		// data, as if the gallery had answered.
		Intent gallery = startedForResult(form);
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}

	/** Taps the row, types the value on the page it opens and saves it back into the form. */
	private static void typeOn(CreatStudentActivity form, int row, String value) {
		form.findViewById(row).performClick();
		// The row starts an edit page for result. The test starts that page itself from a copy of
		// the request, then returns the page's result code and data to the form.
		Intent asked = startedForResult(form);
		UpdateStudentinfoActivity page = start(UpdateStudentinfoActivity.class, new Intent(asked));
		type(page, R.id.et_input, value);
		page.findViewById(R.id.bt_save).performClick();
		// Passing the original request intent lets Robolectric match the result to the request
		// code the form used.
		shadowOf(form).receiveResult(asked, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
	}

	/** Opens the region picker once the regions are loaded. */
	private static Dialog regionPicker(CreatStudentActivity form) {
		form.findViewById(R.id.rl_user_address).performClick();
		Dialog d = dialog();
		// The wait ends once the province wheel shows more than one value, that is, once the
		// region data has filled it.
		waitFor(() -> wheels(d).get(0).getDisplayedValues().length > 1);
		return d;
	}
}
