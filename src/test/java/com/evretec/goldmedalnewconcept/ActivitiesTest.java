/*
 * Follows class activities from the circle tab into the list, the details, the sign-up and who
 * signed up, and through a class pick into a new activity's form. activities and details are the
 * shared walk, with each step confirmed by waiting for a seeded text. manage is called with 1 in
 * the parent's tests, 2 in the teacher's and 3 in the principal's, and a path is retraced from a
 * fresh main screen to see what the platform kept.
 */
package com.evretec.goldmedalnewconcept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evretec.goldmedalnewconcept.activity.ClassListActivity;
import com.evretec.goldmedalnewconcept.activity.HuodongActivity;
import com.evretec.goldmedalnewconcept.activity.HuodongCreatActivity;
import com.evretec.goldmedalnewconcept.activity.HuodongDetailsActivity;
import com.evretec.goldmedalnewconcept.activity.HuodongMapActivity;
import com.evretec.goldmedalnewconcept.server.PlatformServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Class activities: the list, signing up, who signed up, and a new activity. */
public class ActivitiesTest extends ManageTestBase {

	/** The activities list of the role, reached through the 圈子 tab's 活动 row. */
	private static HuodongActivity activities(MainActivity main) {
		clickText(main, "圈子");
		// The tab's rows are only clicked once its seeded notice shows, so the tab has loaded.
		waitForText(main, "家长会通知");
		main.findViewById(R.id.tv_huodong).performClick();
		HuodongActivity list = follow(main, HuodongActivity.class);
		waitForText(list, "春季运动会");
		return list;
	}

	/** The details of the listed activity with the given theme. */
	private static HuodongDetailsActivity details(HuodongActivity list, String theme) {
		clickRow((AdapterView<?>) list.findViewById(R.id.lv_friends), theme);
		HuodongDetailsActivity details = follow(list, HuodongDetailsActivity.class);
		assertEquals(theme, text(details, R.id.tv_tag));
		return details;
	}

	@Test
	public void anActivityWhosePictureIsNotTheFirstHasADotForEachPage() {
		// The first picture is empty and the second is set; the test moves to the last page and
		// expects one dot for every page the pager has.
		Intent intent = new Intent().putExtra("tag", "春季运动会").putExtra("pic1", "")
				.putExtra("pic2", "http://m.example/ycsj_jpxgn/img/activity1.jpg");
		HuodongDetailsActivity details = start(HuodongDetailsActivity.class, intent);
		ViewPager pages = details.findViewById(R.id.vp_main);
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		assertEquals(pages.getAdapter().getCount(), ((ViewGroup) details.findViewById(R.id.ll_main_dot)).getChildCount());
	}

	@Test
	public void aParentSignsUpForAnActivityAndItsCountAndStateChange() {
		MainActivity main = manage(1);
		HuodongActivity list = activities(main);
		// A parent's list offers no create button.
		assertFalse(texts(list).contains("发起活动"));
		HuodongDetailsActivity details = details(list, "春季运动会");
		assertEquals("0", text(details, R.id.tv_person));
		assertEquals("我要报名", text(details, R.id.tv_button));

		details.findViewById(R.id.tv_button).performClick();
		// Signing up goes through a confirmation dialog, after which the button must read as
		// signed up and the person count must go from 0 to 1.
		tap(dialog().getWindow().getDecorView(), "确定");
		waitFor(() -> "报名成功！".equals(lastToast()));
		assertEquals("已报名", text(details, R.id.tv_button));
		assertEquals("1", text(details, R.id.tv_person));

		// Reopening from a fresh main screen checks that the platform kept the sign-up, not just
		// the open screen.
		HuodongDetailsActivity again = details(activities(manage(1)), "春季运动会");
		assertEquals("已报名", text(again, R.id.tv_button));
		assertEquals("1", text(again, R.id.tv_person));
	}

	@Test
	public void aSignUpAnsweredWithAnErrorPageIsAFailure() {
		HuodongDetailsActivity details = details(activities(manage(1)), "春季运动会");
		PlatformServer.fail();
		// Uncaught.during must report "[]", nothing uncaught, while the failed reply is handled,
		// and the user sees the network-failure toast instead.
		assertEquals("[]", Uncaught.during(() -> {
			details.findViewById(R.id.tv_button).performClick();
			tap(dialog().getWindow().getDecorView(), "确定");
			// waitForReplies runs inside the block so that the reply is handled before
			// Uncaught.during returns.
			waitForReplies();
		}).toString());
		assertEquals("网络无响应，请检查网络连接", lastToast());
	}

	@Test
	public void theTeacherSeesWhoSignedUp() {
		HuodongDetailsActivity details = details(activities(manage(2)), "英语朗读比赛");
		assertEquals("报名名单", text(details, R.id.tv_button));
		details.findViewById(R.id.tv_button).performClick();
		HuodongMapActivity who = follow(details, HuodongMapActivity.class);
		waitForText(who, "李小明");
		assertTrue(texts(who).containsAll(java.util.Arrays.asList("一年级一班", "13800000002")));
	}

	@Test
	public void anErrorPageForWhoSignedUpIsAFailureAndAClosedListHearsNoMore() {
		MainActivity main = manage(2);
		clickText(main, "圈子");
		waitForText(main, "家长会通知");
		main.findViewById(R.id.tv_huodong).performClick();
		// The list is opened through a controller so that it can be paused, stopped and destroyed
		// at the end.
		ActivityController<HuodongActivity> list = open(main, HuodongActivity.class);
		HuodongDetailsActivity details = details(list.get(), "英语朗读比赛");
		PlatformServer.fail();
		details.findViewById(R.id.tv_button).performClick();
		follow(details, HuodongMapActivity.class);
		waitFor(() -> "网络无响应，请检查网络连接".equals(lastToast()));
		// a delete and a pull on the list, answered with it too
		AdapterView<?> rows = list.get().findViewById(R.id.lv_friends);
		assertEquals("[]", Uncaught.during(() -> {
			// A long click on the row plus a confirm asks for a delete, then onRefresh asks for
			// the list again; both replies come after PlatformServer.fail and must throw nothing.
			rows.getOnItemLongClickListener().onItemLongClick(rows, rowView(rows, "英语朗读比赛"), row(rows, "英语朗读比赛"), 0);
			tap(dialog().getWindow().getDecorView(), "确认");
			list.get().onRefresh();
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // the pull asks after half a second
			waitForReplies();
		}).toString());

		// Once destroyed, the list must leave no receiver registered for its broadcast action.
		list.pause().stop().destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(HuodongActivity.BROADCAST_ACTION)));
	}

	@Test
	public void thePrincipalCreatesAnActivityForAClassThatTheListThenShows() {
		MainActivity main = manage(3);
		clickText(main, "我的");
		waitForText(main, "创建活动");
		clickText(main, "创建活动");
		ClassListActivity classes = follow(main, ClassListActivity.class);
		// The title is compared including its trailing space.
		assertEquals("新活动 ", text(classes, R.id.tv_title));
		clickRow((AdapterView<?>) classes.findViewById(R.id.gv_filemanage), "一年级二班");
		HuodongCreatActivity form = follow(classes, HuodongCreatActivity.class);
		type(form, R.id.et_tag, "亲子阅读");
		// Both time pickers are accepted as they open, so the later check compares against
		// whatever times the form shows.
		for (int id : new int[] { R.id.tv_begin, R.id.tv_end }) {
			form.findViewById(id).performClick();
			Dialog picker = dialog();
			tap(picker.getWindow().getDecorView(), "确定");
		}
		type(form, R.id.et_address, "图书馆");
		type(form, R.id.et_content, "家长和孩子一起读绘本。");
		form.findViewById(R.id.tv_send).performClick();
		waitFor(() -> form.isFinishing());
		assertEquals("发布成功！", lastToast());

		HuodongActivity list = activities(manage(3));
		// The new activity must be the list's first row.
		assertEquals("亲子阅读", texts(list.findViewById(R.id.lv_friends)).get(0));
		HuodongDetailsActivity details = details(list, "亲子阅读");
		assertEquals("图书馆", text(details, R.id.tv_address));
		// The details show the form's two times joined by " 至 ".
		assertEquals(text(form, R.id.tv_begin) + " 至 " + text(form, R.id.tv_end), text(details, R.id.tv_time));
	}
}
