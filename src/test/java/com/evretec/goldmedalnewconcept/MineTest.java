/*
 * Robolectric tests of the learning app's side menu (MineActivity) and the screens it opens:
 * scores, favourites with their web page and sounds, about, profile, study reminder and logout.
 * Six of the eight tests log in as the student through mine(), which clicks the learning-app
 * button and then the menu icon. The logout test logs in as the teacher and reaches the same menu
 * through menu() after switching apps. The reminder test changes the JVM-wide default time zone
 * and puts it back in a finally block.
 */
package com.evretec.goldmedalnewconcept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.webkit.WebView;

import com.evretec.goldmedalnewconcept.activity.AboutActivity;
import com.evretec.goldmedalnewconcept.activity.JpjMainActivity;
import com.evretec.goldmedalnewconcept.activity.MineActivity;
import com.evretec.goldmedalnewconcept.activity.MineConversationInfo;
import com.evretec.goldmedalnewconcept.activity.MineShoucangActivity;
import com.evretec.goldmedalnewconcept.activity.ScoreSerchActivity;
import com.evretec.goldmedalnewconcept.activity.UserInfoActivity;
import com.evretec.goldmedalnewconcept.fragment.MineShoucangTestFragment;
import com.evretec.goldmedalnewconcept.server.PlatformServer;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class MineTest extends AppTestBase {

	@Test
	public void myScoresListTheTestsTaken() {
		onlyHttps(); // the password and the user token go over https only
		MineActivity mine = mine();
		clickText(mine, "我的成绩");
		ScoreSerchActivity scores = follow(mine, ScoreSerchActivity.class);
		// The list fills from the platform's reply, so the test waits for the first test's title
		// before reading every text on the screen.
		waitForText(scores, "第一级Unit 1");
		// Each taken test is expected with its score and its time, written as minutes and seconds.
		assertTrue(texts(scores).containsAll(Arrays.asList("分数 : 90", "5分25秒", "第一级一般现在时", "分数 : 85", "6分50秒")));
	}

	@Test
	public void theMenuAndItsPagesOutliveAnErrorPageInsteadOfTheirReplies() {
		// Role 0 is the student, the same account that ACCOUNTS[0] passes to the chat info further
		// down.
		Activity buttons = login(0);
		buttons.findViewById(R.id.bt_jpj).performClick();
		JpjMainActivity app = follow(buttons, JpjMainActivity.class);
		// The learning app's own first requests are answered before failure mode starts, so only
		// the menu and its pages meet the error page.
		waitForReplies();
		// Comparing the string rather than checking for emptiness puts whatever Uncaught collected
		// into the failure message.
		assertEquals("[]", Uncaught.during(() -> {
			PlatformServer.fail();
			app.findViewById(R.id.iv_menu).performClick();
			MineActivity mine = follow(app, MineActivity.class);
			clickText(mine, "我的成绩");
			follow(mine, ScoreSerchActivity.class);
			mine.findViewById(R.id.imageView2).performClick();
			follow(mine, UserInfoActivity.class);
			clickText(mine, "我的收藏");
			clickText(follow(mine, MineShoucangActivity.class), "视频收藏");
			// the chat's portrait click opens the person's info
			start(MineConversationInfo.class, new Intent().putExtra("userInfo", ACCOUNTS[0]));
			// Waiting here lets every request the block started get its error reply before the
			// block ends.
			waitForReplies();
		}).toString());
	}

	@Test
	public void theFavouritesOpenOnTheSavedWords() {
		MineActivity mine = mine();
		clickText(mine, "我的收藏");
		MineShoucangActivity favourites = follow(mine, MineShoucangActivity.class);
		// The favourites web view may not exist yet when the screen opens, so the test waits until
		// it can be found.
		waitFor(() -> favourites.findViewById(R.id.webView_sc2) != null);
		assertEquals("https://m.lessonhost.example:8080/html5/AndroidPage/Android_page_keepList.html",
				shadowOf((WebView) favourites.findViewById(R.id.webView_sc2)).getLastLoadedUrl());
	}

	@Test
	public void aSoundOfTheSavedWordsStopsTheOneBefore() {
		MineActivity mine = mine();
		clickText(mine, "我的收藏");
		MineShoucangActivity favourites = follow(mine, MineShoucangActivity.class);
		waitFor(() -> favourites.findViewById(R.id.webView_sc2) != null);
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// The listener is set before the page's calls, so it records each MediaPlayer in creation
		// order and players.get(0) is the one made for the first sound.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		MineShoucangTestFragment.WebAppInterface page = (MineShoucangTestFragment.WebAppInterface)
				shadowOf((WebView) favourites.findViewById(R.id.webView_sc2)).getJavascriptInterface("Android");
		page.showToast("audio/apple.mp3");
		page.showToast("audio/banana.mp3");
		// END is the MediaPlayer state after release(), so the first player must be released once
		// the second sound starts.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	@Test
	public void aboutShowsTheAppAndItsVersion() {
		MineActivity mine = mine();
		clickText(mine, "关于我们");
		AboutActivity about = follow(mine, AboutActivity.class);
		assertEquals("版本号：1.0", text(about, R.id.tv_version));
	}

	@Test
	public void theMenuShowsTheUserAndOpensTheProfile() {
		MineActivity mine = mine();
		// The user's name arrives from the platform, so the test waits for it before opening the
		// profile.
		waitForText(mine, "李小明");
		mine.findViewById(R.id.imageView2).performClick();
		UserInfoActivity info = follow(mine, UserInfoActivity.class);
		waitForText(info, "李小明");
		// The profile must show the phone, sex, birth date and the area joined as province-city.
		assertTrue(texts(info).containsAll(Arrays.asList("13800000001", "男", "2012-05-06", "北京市-北京市")));
	}

	@Test
	public void aStudyReminderLaterTodayComesAlsoWhenItsMinuteIsBelowNow() {
		// the clock here shows 6:12, so 7:11 is later today
		long offset = Math.floorMod(6 * 3600000L + 12 * 60000L - System.currentTimeMillis(), 86400000L);
		// The default zone is JVM-wide, so it is saved here and restored in finally for the tests
		// that run after this one.
		TimeZone zone = TimeZone.getDefault();
		// The offset is the distance from now to 6:12, taken modulo a day; above twelve hours it
		// is moved back a day, so the zone stays within ±12 h and fits an int. With now at 18:00
		// UTC, 6:12 minus 18:00 is −11:48, floorMod gives 12:12, which is over twelve hours, so
		// the zone gets −11:48 and local time reads 6:12.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > 43200000L ? offset - 86400000L : offset), "6:12"));
		try {
			MineActivity mine = mine();
			clickText(mine, "学习提醒");
			TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
			// 7:11 has a smaller minute than 6:12 but a later hour, which is the case the test
			// name points at.
			picker.updateTime(7, 11);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// An hour of main-looper time covers the 59 minutes from 6:12 to 7:11, so the reminder
			// falls due within it.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
			// The reminder is expected under notification id 0.
			Notification reminder = shadowOf((NotificationManager) mine.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
			assertEquals("金牌君,提醒您该学习啦！！！", String.valueOf(reminder.extras.getCharSequence(Notification.EXTRA_TEXT)));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void logoutReturnsToTheRolePickAndForgetsTheLogin() {
		// the teacher's contacts keep the friend list (through SPUtil) that the logout (through SPUtils) clears
		Activity buttons = login(2);
		// bt_gld opens the management app, whose contacts tab fills the friend list that the
		// logout must clear.
		buttons.findViewById(R.id.bt_gld).performClick();
		MainActivity manage = follow(buttons, MainActivity.class);
		clickText(manage, "通讯录");
		// Without a stored friend list, the empty-string check after logout would prove nothing,
		// so the test waits for the contacts to save one.
		waitFor(() -> SPUtil.getString(manage, "friendlistjson", "").length() > 0);
		clickText(manage, "我的");
		waitForText(manage, "切换应用");
		// Switching app returns to the button screen, from which menu() opens the learning app's
		// menu as the teacher.
		clickText(manage, "切换应用");
		MineActivity mine = menu(follow(manage, ButtonActivity.class));

		clickText(mine, "退出登录");
		// Logout asks first, and the ok button of the latest dialog confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		started(mine, StartActivity.class);
		assertFalse(SPUtils.getBoolean(mine, "is_login_on"));
		assertEquals("", SPUtils.getString(mine, "username"));
		// The default "?" makes a removed key fail the check, so the friend list has to be stored
		// as an empty string rather than dropped.
		assertEquals("", SPUtil.getString(mine, "friendlistjson", "?"));
		// The menu screen itself finishes after starting the role pick.
		assertTrue(mine.isFinishing());
	}

	/** Logs in as the student, opens the learning app and its menu. */
	private static MineActivity mine() {
		return menu(login(0));
	}

	/**
	 * Shared by mine() and the logout test: it opens the learning app from a role-button screen,
	 * then that app's menu, and returns the MineActivity the menu click started.
	 */
	private static MineActivity menu(Activity buttons) {
		buttons.findViewById(R.id.bt_jpj).performClick();
		JpjMainActivity app = follow(buttons, JpjMainActivity.class);
		app.findViewById(R.id.iv_menu).performClick();
		return follow(app, MineActivity.class);
	}
}
