/*
 * Follows each entry of the management app's 我的 tab, opened by me with a role number, to the
 * screen or effect it leads to. Most tests click an entry by its text, follow the started
 * activity, and check what it shows, what it stores through SPUtil or SPUtils, or what reached the
 * platform, read back with Store.find and Routes.s. Some tests seed records with Store.add or
 * change the platform's answers with PlatformServer.route or fail; the one that reroutes calls
 * PageRoutes.register in a finally block. Uncaught.during collects exceptions thrown uncaught on
 * other threads while a step runs.
 */
package com.evretec.goldmedalnewconcept.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evretec.goldmedalnewconcept.ButtonActivity;
import com.evretec.goldmedalnewconcept.MainActivity;
import com.evretec.goldmedalnewconcept.ManageTestBase;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.StartActivity;
import com.evretec.goldmedalnewconcept.Uncaught;
import com.evretec.goldmedalnewconcept.activity.AppdownloadActivity;
import com.evretec.goldmedalnewconcept.activity.BirthdayListActivity;
import com.evretec.goldmedalnewconcept.activity.GuanwangActivity;
import com.evretec.goldmedalnewconcept.activity.JpjMainActivity;
import com.evretec.goldmedalnewconcept.activity.MineActivity;
import com.evretec.goldmedalnewconcept.activity.MsgSettingActivity;
import com.evretec.goldmedalnewconcept.activity.NewVersionActivity;
import com.evretec.goldmedalnewconcept.activity.NoteActivity;
import com.evretec.goldmedalnewconcept.activity.RedVerifyActivity;
import com.evretec.goldmedalnewconcept.activity.SettingActivity;
import com.evretec.goldmedalnewconcept.activity.TipsActivity;
import com.evretec.goldmedalnewconcept.activity.UserInfoActivity;
import com.evretec.goldmedalnewconcept.activity.UserQuanziActivity;
import com.evretec.goldmedalnewconcept.service.DownloadService;
import com.evretec.goldmedalnewconcept.tips.AlarmAlert;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.utils.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The 我的 tab's entries, each followed to what it does. */
public class HelperMenuTest extends ManageTestBase {

	/** The management app of the role, on its 我的 tab. */
	private static MainActivity me(int role) {
		// Waiting for 退出登录 makes sure the 我的 tab has drawn before a test clicks one of its
		// entries.
		MainActivity main = manage(role);
		clickText(main, "我的");
		waitForText(main, "退出登录");
		return main;
	}

	@Test
	public void aBirthdayGreetingIsPushedToTheStudentsParents() {
		MainActivity main = me(2);
		clickText(main, "学生生日");
		BirthdayListActivity birthdays = follow(main, BirthdayListActivity.class);
		waitForText(birthdays, "李小明");
		// rowView finds the list row that contains 李小明; that row must show the date 05/06, and its
		// ll_msg button sends the greeting.
		View row = rowView((AdapterView<?>) birthdays.findViewById(R.id.lv_birthday), "李小明");
		assertTrue(texts(row).contains("05/06"));
		row.findViewById(R.id.ll_msg).performClick();
		waitFor(() -> "推送成功".equals(lastToast()));
		// The push is looked up by the alias 138000000011, and both its title and its content must
		// carry 生日快乐.
		JsonObject push = Store.find("pushes", "alias", "138000000011");
		assertEquals("生日快乐", Routes.s(push, "title"));
		assertTrue(Routes.s(push, "content").contains("生日快乐"));
	}

	@Test
	public void messageSettingsAreKeptAndTheCacheIsCleared() throws Exception {
		MainActivity main = me(2);
		// A 4096-byte file is written to the cache directory first, so the size shown ends in KB;
		// clearing must delete the file and show 0.0Byte.
		FileOutputStream cached = new FileOutputStream(new File(main.getCacheDir(), "old.dat"));
		cached.write(new byte[4096]);
		cached.close();
		clickText(main, "设置");
		SettingActivity settings = follow(main, SettingActivity.class);
		assertTrue(text(settings, R.id.tv_show_cache).endsWith("KB"));
		clickText(settings, "清除缓存");
		assertEquals("缓存已清除", lastToast());
		assertEquals("0.0Byte", text(settings, R.id.tv_show_cache));
		assertFalse(new File(main.getCacheDir(), "old.dat").exists());

		clickText(settings, "消息设置");
		// Only tbt_msg1 is toggled; after the screen is finished and reopened, tbt_msg1 reads
		// checked and tbt_msg2 unchecked, so each setting is saved separately.
		MsgSettingActivity msg = follow(settings, MsgSettingActivity.class);
		((ToggleButton) msg.findViewById(R.id.tbt_msg1)).performClick();
		msg.finish();
		clickText(settings, "消息设置");
		MsgSettingActivity again = follow(settings, MsgSettingActivity.class);
		assertTrue(((ToggleButton) again.findViewById(R.id.tbt_msg1)).isChecked());
		assertFalse(((ToggleButton) again.findViewById(R.id.tbt_msg2)).isChecked());
	}

	@Test
	public void theAppDownloadDownloadsTheAppThenHandsItToTheInstaller() {
		MainActivity main = me(3);
		clickText(main, "应用下载");
		AppdownloadActivity download = follow(main, AppdownloadActivity.class);
		assertEquals("http://update.example:8080/Appandroid/app.apk", text(download, R.id.tv_url));
		clickText(download, "下载安装");
		// Robolectric only records a started service, so the test takes the recorded intent and
		// builds and runs DownloadService from it.
		Intent service = shadowOf(download).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		assertEquals("http://update.example:8080/Appandroid/app.apk", service.getStringExtra("url"));
		// startCommand(0, 1) passes no flags and start id 1; the installer is started later, hence
		// the wait on the application's started activities.
		Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent must have the package-archive type and point at the downloaded
		// file, whose length is 16 bytes.
		assertEquals(16, new File(install.getData().getPath()).length());
	}

	@Test
	public void theOfficialSiteOpensInAPage() {
		MainActivity main = me(1);
		clickText(main, "官网");
		GuanwangActivity site = follow(main, GuanwangActivity.class);
		assertEquals("http://m.learning-platform.example/",
				shadowOf((android.webkit.WebView) site.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void theVersionNotesListThePlatformsVersions() {
		MainActivity main = me(2);
		clickText(main, "版本介绍");
		NewVersionActivity notes = follow(main, NewVersionActivity.class);
		waitForText(notes, "优化学习体验，修复已知问题。");
		// The header joins the app name with the version from the reply, giving 金牌君1.0, and the
		// list also shows 最新版本号:0.9.
		assertEquals("金牌君1.0", text(notes, R.id.tv_head_version));
		assertTrue(texts(notes).contains("最新版本号:0.9"));
	}

	@Test
	public void anEmptyVersionListLeavesTheHeaderAsItIs() {
		// a success with no versions in it (the stand-in itself answers state -1 when it has none)
		PlatformServer.route("AppVerMsg", null, r -> Routes.obj("state", "1", "list", new JsonArray()));
		try {
			MainActivity main = me(2);
			clickText(main, "版本介绍");
			NewVersionActivity notes = follow(main, NewVersionActivity.class);
			waitForReplies();
			assertEquals("金牌君", text(notes, R.id.tv_head_version));
		} finally {
			// PageRoutes.register runs in finally so that the page routes are registered again
			// even when an assertion above fails.
			PageRoutes.register();
		}
	}

	@Test
	public void aSavedMemoMarksItsDayInTheCalendar() {
		MainActivity main = me(3);
		clickText(main, "备忘录");
		ActivityController<TipsActivity> tips = open(main, TipsActivity.class);
		// open keeps the memo screen's controller so that back(tips) can resume it after the memo
		// is saved.
		waitForReplies(); // the first month's reply, so that it cannot come after the one on coming back
		tips.get().findViewById(R.id.note_tips).performClick();
		NoteActivity note = follow(tips.get(), NoteActivity.class);
		type(note, R.id.et_title, "教研会");
		type(note, R.id.et_note, "周五下午开教研会。");
		note.findViewById(R.id.tv_startDate).performClick();
		tap(dialog().getWindow().getDecorView(), "确定");
		// Confirming the date picker without changes fills tv_startDate with a yyyy-MM-dd HH:mm
		// stamp whose seconds are always 00.
		assertTrue(text(note, R.id.tv_startDate).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
		note.findViewById(R.id.bt_saveNote).performClick();
		waitFor(() -> note.isFinishing());
		assertEquals("保存成功", lastToast());

		// Going back resumes the memo screen, which must show the new memo and tint today's cell
		// 0xffffd59e.
		back(tips);
		waitForText(tips.get(), "周五下午开教研会。");
		// today is the bare day of the month, for example 7 rather than 07, because dayCell
		// matches the whole text of a cell.
		String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		TextView day = dayCell(tips.get().findViewById(R.id.bc_calendar), today);
		assertEquals(0xffffd59e, ((ColorDrawable) day.getBackground()).getColor());
	}

	@Test
	public void memosOnTheSameDayOfTwoMonthsEachRemindWithTheirOwnTitle() {
		// Two memos on day 15 of January and February 2030, each at 09:00, must schedule two
		// alarms instead of one replacing the other.
		for (String month : new String[] {"01", "02"}) {
			NoteActivity note = start(NoteActivity.class, new Intent().putExtra("date", "2030-" + month + "-15").putExtra("notifydate", "09:00:00"));
			type(note, R.id.et_title, "备忘" + month);
			type(note, R.id.et_note, "内容" + month);
			note.findViewById(R.id.bt_saveNote).performClick();
		}
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(2, alarms.size());
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
			// The month of each alarm's trigger time, formatted in the default time zone, picks
			// the title it must carry; 01 expects 备忘01.
			String month = new SimpleDateFormat("MM").format(new Date(alarm.triggerAtTime));
			assertEquals("备忘" + month, shadowOf(alarm.operation).getSavedIntent().getStringExtra("title"));
		}
	}

	@Test
	public void aMemosAlarmDismissedWithTheBackKeyClosesAndGoesQuiet() {
		// A media length of 5000 ms lets the alarm sound start, and the create listener collects
		// each MediaPlayer made so the first one can be checked.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ActivityController<AlarmAlert> alarm = Robolectric.buildActivity(AlarmAlert.class,
				new Intent().putExtra("title", "教研会").putExtra("content", "周五下午开教研会。")).setup();
		assertTrue(players.get(0).isPlaying());
		// Pressing back on the dialog and then idling the main looper, so that posted work runs,
		// must finish the alarm activity.
		dialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(alarm.get().isFinishing());
		// Taking the activity through pause, stop and destroy must release its player, leaving it
		// in state END.
		alarm.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	@Test
	public void aMemosReminderGoesOnlyToItsOwnEditorAndAnEmptyMonthShowsNoMemos() {
		TipsActivity.mNotifyList.clear(); // reminders that earlier tests saved
		MainActivity main = me(2);
		clickText(main, "备忘录");
		ActivityController<TipsActivity> tips = open(main, TipsActivity.class);
		waitForText(tips.get(), "下午三点一年级一班家长会。");
		Calendar other = Calendar.getInstance();
		// other is another day of this month: yesterday, or tomorrow on the 1st; the 15th gives
		// the 14th and the 1st gives the 2nd.
		other.add(Calendar.DAY_OF_MONTH, other.get(Calendar.DAY_OF_MONTH) == 1 ? 1 : -1);
		View calendar = tips.get().findViewById(R.id.bc_calendar);
		dayCell(calendar, String.valueOf(other.get(Calendar.DAY_OF_MONTH))).performClick();
		tips.get().findViewById(R.id.note_tips).performClick();
		NoteActivity note = follow(tips.get(), NoteActivity.class);
		type(note, R.id.et_title, "教研会");
		type(note, R.id.et_note, "周五下午开教研会。");
		note.findViewById(R.id.tv_startDate).performClick();
		tap(dialog().getWindow().getDecorView(), "确定");
		note.findViewById(R.id.bt_saveNote).performClick();
		waitFor(() -> note.isFinishing());
		back(tips);
		AdapterView<?> memos = tips.get().findViewById(R.id.lv_tips);
		rowView(memos, "周五下午开教研会。");

		// With that other day still selected, the plus button offers 修改, and the editor it opens
		// has a date filled in.
		tips.get().findViewById(R.id.note_tips).performClick();
		tap(dialog().getWindow().getDecorView(), "修改");
		assertFalse("选择提醒日期".equals(text(follow(tips.get(), NoteActivity.class), R.id.tv_startDate)));
		// After today is selected instead, 修改 opens an editor that still shows the placeholder
		// 选择提醒日期, so the reminder saved for the other day is not carried over.
		dayCell(calendar, String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))).performClick();
		tips.get().findViewById(R.id.note_tips).performClick();
		tap(dialog().getWindow().getDecorView(), "修改");
		assertEquals("选择提醒日期", text(follow(tips.get(), NoteActivity.class), R.id.tv_startDate));

		clickText(tips.get(), ">");
		// The next month has no memos, so the list must empty once its reply arrives.
		waitFor(() -> memos.getChildCount() == 0);
	}

	@Test
	public void withNoDayChosenThePlusButtonAsksAboutTodayWhateverMonthIsShown() {
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		String day = new SimpleDateFormat("yyyy-MM-dd").format(next.getTime());
		// A memo dated one month ahead is seeded for role 3's account, so paging forward has
		// something to wait for.
		Store.add("memos", Routes.obj("account", ACCOUNTS[3], "role", "3", "begin_date", day, "tag", "校务会", "content", "下月校务会。"));
		MainActivity main = me(3);
		clickText(main, "备忘录");
		TipsActivity tips = follow(main, TipsActivity.class);
		waitForReplies();
		clickText(tips, ">");
		waitForText(tips, "下月校务会。");
		tips.findViewById(R.id.note_tips).performClick();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// With no day chosen, the plus button starts the editor for today even though next month
		// is shown.
		assertEquals(today, started(tips, NoteActivity.class).getStringExtra("date"));

		// Once today has a memo, the plus button offers 修改, and the loop checks it twice: on next
		// month, then after paging back to this month.
		Store.add("memos", Routes.obj("account", ACCOUNTS[3], "role", "3", "begin_date", today, "tag", "行政会", "content", "今天行政会。"));
		for (String page : new String[] { null, "<" }) { // next month shown, then this month again
			if (page != null) {
				clickText(tips, page);
				waitForText(tips, "今天行政会。");
			}
			tips.findViewById(R.id.note_tips).performClick();
			waitForReplies();
			tap(dialog().getWindow().getDecorView(), "修改");
			Intent edit = started(tips, NoteActivity.class);
			assertEquals(today, edit.getStringExtra("date"));
			assertEquals("行政会", edit.getStringExtra("title"));
		}
		clickText(tips, "<");
		// After paging to the previous month, a failing platform answer makes the plus button show
		// 网络异常.
		PlatformServer.fail();
		tips.findViewById(R.id.note_tips).performClick();
		waitFor(() -> "网络异常".equals(lastToast()));
	}

	@Test
	public void theMemosOutliveAnErrorPageForTheMonth() {
		MainActivity main = me(2);
		PlatformServer.fail();
		// The test passes only when no thread threw uncaught while the memo screen handled the
		// error answer; an empty list prints as [].
		assertEquals("[]", Uncaught.during(() -> {
			clickText(main, "备忘录");
			follow(main, TipsActivity.class);
			waitForReplies();
		}).toString());
	}

	/**
	 * Searches depth-first for the first TextView whose whole text equals day, so 7 matches a cell
	 * reading 7 but not one reading 17, and returns null when none does; the loop checks for a
	 * ViewGroup before each cast, so a leaf view ends the search there.
	 */
	private static TextView dayCell(View view, String day) {
		if (view instanceof TextView && day.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = dayCell(((ViewGroup) view).getChildAt(i), day);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void switchingTheAppGoesBackToTheAppChoice() {
		MainActivity main = me(1);
		clickText(main, "切换应用");
		// Switching starts ButtonActivity and finishes the management screen.
		started(main, ButtonActivity.class);
		assertTrue(main.isFinishing());
	}

	@Test
	public void theOnlineTimeRunsOnThroughTheAppsOwnScreensAndEndsOnLeaving() {
		Activity buttons = login(0);
		buttons.findViewById(R.id.bt_jpj).performClick();
		ActivityController<JpjMainActivity> app = open(buttons, JpjMainActivity.class);
		// The learning app stores a session id under rid once its online record exists, and the
		// test reads that record's end from the same object later, waiting for it to change.
		waitFor(() -> !SPUtils.getString(app.get(), "rid").isEmpty());
		JsonObject online = Store.find("online", "rid", SPUtils.getString(app.get(), "rid"));
		app.get().findViewById(R.id.iv_menu).performClick();
		ActivityController<MineActivity> menu = open(app.get(), MineActivity.class);
		// onTop reports MineActivity as the top screen, so stopping the app's home below it looks
		// like moving within the app.
		onTop(menu.get().getComponentName());
		app.pause().stop();
		// For 1.5 seconds of wall time the record's end must stay empty.
		long until = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > until);
		assertEquals("", Routes.s(online, "end"));

		// Reporting a launcher on top and then stopping the menu counts as leaving, after which
		// end gets filled.
		onTop(new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
		menu.pause().stop();
		waitFor(() -> !Routes.s(online, "end").isEmpty());
	}

	/** What the system reports as the top screen of the running task. */
	private static void onTop(ComponentName screen) {
		// Replaces the shadow ActivityManager's task list with a single task whose top activity is
		// the given screen.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = screen;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(java.util.Collections.singletonList(task));
	}

	@Test
	public void loggingOutForgetsTheUserAndHisFriendList() {
		MainActivity main = manage(2);
		clickText(main, "通讯录");
		// The 通讯录 tab caches the friend list under friendlistjson; waiting for it to be stored
		// makes the check that logging out clears it meaningful.
		waitFor(() -> !SPUtil.getString(main, "friendlistjson", "").isEmpty());
		clickText(main, "我的");
		waitForText(main, "退出登录");
		clickText(main, "退出登录");
		// Logging out must start StartActivity, finish the main screen, and clear the login flag,
		// the account, the role and the cached friend list.
		started(main, StartActivity.class);
		assertTrue(main.isFinishing());
		assertFalse(SPUtils.getBoolean(main, "is_login_on"));
		assertEquals("", SPUtil.getString(main, "account", ""));
		assertEquals("", SPUtil.getString(main, "role", ""));
		assertEquals("", SPUtil.getString(main, "friendlistjson", ""));
	}

	@Test
	public void emptyListsSaySoInsteadOfShowingNothing() {
		MainActivity principal = me(3);
		clickText(principal, "个人资料");
		UserInfoActivity info = follow(principal, UserInfoActivity.class);
		waitFor(() -> "张校长".equals(text(info, R.id.tv_user_name)));
		info.findViewById(R.id.ll_myselfphoto).performClick();
		UserQuanziActivity album = follow(info, UserQuanziActivity.class);
		// The principal's album has no entries, so it shows 暂无内容 instead of an empty list.
		waitForText(album, "暂无内容");

		MainActivity teacher = me(2);
		clickText(teacher, "我的红包");
		RedVerifyActivity verify = follow(teacher, RedVerifyActivity.class);
		// The red-packet list first shows 红包编号:2; searching for 13900000000 matches nothing, so
		// the list shows 暂无红包 and the old row is gone.
		waitForText(verify, "红包编号:2");
		type(verify, R.id.et_search, "13900000000");
		clickText(verify, "查询");
		waitForText(verify, "暂无红包");
		assertFalse(texts(verify).contains("红包编号:2"));
	}
}
