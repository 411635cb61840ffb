/*
 * Drives the learning app, JpjMainActivity, through its tabs and picture viewers with Robolectric.
 * Most tests reach it by logging in and tapping bt_jpj on ButtonActivity; one comes in as a
 * visitor from StartActivity. Tabs are chosen by index among the children of tab_widget: 0 is the
 * home, 1 the lessons, 2 the messages and 3 the classmates, as the asserted texts show. Several
 * tests call PlatformServer.fail() before the screen under test loads. They then check that the
 * app reports the failure, hides its progress bar, keeps nothing in SPUtils, or that
 * Uncaught.during reports nothing.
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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.evretec.goldmedalnewconcept.activity.GroupConversationInfoActivity;
import com.evretec.goldmedalnewconcept.activity.JpjMainActivity;
import com.evretec.goldmedalnewconcept.activity.LoginActivity;
import com.evretec.goldmedalnewconcept.activity.UserInfoActivity;
import com.evretec.goldmedalnewconcept.conversationphoto.BigPicShowActivity;
import com.evretec.goldmedalnewconcept.conversationphoto.GetPicShowActivity;
import com.evretec.goldmedalnewconcept.server.PlatformServer;
import com.evretec.goldmedalnewconcept.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class LearningAppTest extends AppTestBase {

	@Test
	public void theFourTabsShowHomeLessonsMessagesAndClassmates() {
		JpjMainActivity app = learning();
		assertTrue(texts(app).containsAll(java.util.Arrays.asList("检测", "微课")));

		tab(app, 1);
		waitForText(app, "微课堂");
		// Tab 1 must replace the home rather than sit over it, so the home's 预习 is checked absent.
		assertFalse(texts(app).contains("预习"));

		tab(app, 2);
		waitForText(app, "暂无会话");

		tab(app, 3);
		waitForText(app, "我的伙伴");
		waitForText(app, "王老师");
		assertTrue(texts(app).containsAll(java.util.Arrays.asList("李小明", "一年级一班")));
	}

	@Test
	public void aVisitorIsAskedToLogInOnTheClassTab() {
		StartActivity start = start(StartActivity.class);
		start.findViewById(R.id.ll_youke).performClick();
		ButtonActivity buttons = follow(start, ButtonActivity.class);
		buttons.findViewById(R.id.bt_jpj).performClick();
		JpjMainActivity app = follow(buttons, JpjMainActivity.class);
		tab(app, 3);
		waitForText(app, "登录后才能查看伙伴和聊天");
		clickText(app, "去登录");
		started(app, LoginActivity.class);
	}

	@Test
	public void backOnTheLessonsTabReturnsToTheHome() {
		JpjMainActivity app = learning();
		tab(app, 1);
		waitForText(app, "微课堂");
		// A back key on the lessons tab must bring back the home's 预习 instead of finishing the
		// activity, which isFinishing checks.
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForText(app, "预习");
		assertFalse(app.isFinishing());
	}

	@Test
	public void theLessonsTabChosenAgainAfterBackShowsOnlyTheLessons() {
		JpjMainActivity app = learning();
		tab(app, 1);
		waitForText(app, "微课堂");
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForText(app, "预习");
		// Choosing tab 1 again after going back must show the lessons alone again, with the home's
		// 预习 gone.
		tab(app, 1);
		waitForText(app, "微课堂");
		assertFalse(texts(app).contains("预习"));
	}

	@Test
	public void theChosenTabStaysWhenTheScreenIsRebuilt() {
		ButtonActivity buttons = (ButtonActivity) login(0);
		buttons.findViewById(R.id.bt_jpj).performClick();
		ActivityController<JpjMainActivity> app = Robolectric.buildActivity(JpjMainActivity.class, started(buttons, JpjMainActivity.class)).setup();
		tab(app.get(), 2);
		waitForText(app.get(), "暂无会话");
		// the screen stays the task's top one while it is rebuilt
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = app.get().getComponentName();
		shadowOf((ActivityManager) app.get().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// recreate destroys and rebuilds the activity within the same controller, so app.get() now
		// returns the new instance. That instance must still show tab 2's 暂无会话 and not the home.
		app.recreate();
		waitForText(app.get(), "暂无会话");
		assertFalse(texts(app.get()).contains("预习"));
	}

	@Test
	public void anErrorPageInsteadOfTheFriendListIsNotKeptAsIt() {
		ButtonActivity buttons = (ButtonActivity) login(0);
		// The failure is set before bt_jpj is clicked, so the friend list's first load meets it.
		// The Friendlistjson preference must then stay empty.
		PlatformServer.fail();
		buttons.findViewById(R.id.bt_jpj).performClick();
		JpjMainActivity app = follow(buttons, JpjMainActivity.class);
		waitForReplies();
		assertEquals("", SPUtils.getString(app, "Friendlistjson"));
	}

	@Test
	public void tappingOneselfOnTheClassTabOpensOnesOwnInfo() {
		JpjMainActivity app = learning();
		tab(app, 3);
		waitForText(app, "王老师");
		ListView list = ((StickyListHeadersListView) app.findViewById(R.id.lv_process_list)).getWrappedList();
		// Row 0 of the wrapped list is the logged-in student's own entry. Clicking it must start
		// UserInfoActivity with account 13800000001 in extra c.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("13800000001", started(app, UserInfoActivity.class).getStringExtra("c"));
	}

	@Test
	public void aClassGroupsPortraitShowsTheGroupWithItsOwner() {
		JpjMainActivity app = learning();
		tab(app, 3);
		waitForText(app, "一年级一班");
		ListView list = ((StickyListHeadersListView) app.findViewById(R.id.lv_process_list)).getWrappedList();
		// Row 1 is the class group.
		list.performItemClick(list.getChildAt(1), 1, 1);
		// the chat screen's portrait click, as the conversation listener that JpjMainActivity registers answers it
		GroupConversationInfoActivity group = start(GroupConversationInfoActivity.class, new Intent().putExtra("userInfo", "13800000001"));
		// The group screen is started directly with userInfo 13800000001. It must title itself
		// 一年级一班 and list 王老师 as owner and 李小明 among the members.
		waitForText(group, "群主");
		assertEquals("一年级一班", text(group, R.id.textView1));
		assertTrue(texts(group).containsAll(java.util.Arrays.asList("王老师", "群成员", "李小明")));
	}

	@Test
	public void aPictureViewerStaysOnThePageTurnedToWhileAPictureLoadsAndThenLoadsIt() {
		// The same check runs on both viewer activities. Each gets three URLs named after its own
		// class, so the two runs load distinct pictures.
		for (Class<? extends Activity> type : java.util.Arrays.asList(GetPicShowActivity.class, BigPicShowActivity.class)) {
			ArrayList<String> urls = new ArrayList<String>();
			for (int i = 0; i < 3; i++) {
				urls.add("http://m.example/ycsj_jpxgn/img/" + type.getSimpleName() + i + ".png");
			}
			Activity viewer = start(type, new Intent().putStringArrayListExtra("urllist", urls));
			ViewPager pager = (ViewPager) viewer.findViewById(R.id.expanded_image);
			waitFor(() -> pager.getAdapter() != null);
			// The adapter in place once the viewer first loads is kept, so the wait below can tell
			// when it is replaced.
			PagerAdapter first = pager.getAdapter();
			// Turning to page 2 by way of page 1 while the pictures still load. The viewer then
			// swaps in a new adapter, and the current page must stay 2 through that swap and after
			// every picture is loaded.
			pager.setCurrentItem(1);
			pager.setCurrentItem(2);
			waitFor(() -> pager.getAdapter() != first);
			assertEquals(2, pager.getCurrentItem());
			// Done only once every child ImageView has a drawable and at least one child exists,
			// so an empty pager does not pass.
			waitFor(() -> {
				for (int i = 0; i < pager.getChildCount(); i++) {
					if (((ImageView) pager.getChildAt(i)).getDrawable() == null) {
						return false;
					}
				}
				return pager.getChildCount() > 0;
			});
			assertEquals(2, pager.getCurrentItem());
		}
	}

	@Test
	public void theClassTabSaysSoWhenThePlatformFails() {
		JpjMainActivity app = learning();
		// The failure is set after the home has loaded, so only the classmates tab's request meets
		// it.
		PlatformServer.fail();
		tab(app, 3);
		waitFor(() -> "网络无响应，请检查网络连接".equals(lastToast()));
		assertEquals(View.GONE, app.findViewById(R.id.progressBar).getVisibility());
	}

	@Test
	public void errorPagesForTheSessionAndForAGroupChangeNothing() {
		PlatformServer.fail();
		// With the platform failing, the result of Uncaught.during must print as [] after the
		// group screen starts and its replies are awaited.
		assertEquals("[]", Uncaught.during(() -> {
			start(GroupConversationInfoActivity.class);
			waitForReplies();
		}).toString());
	}

	/** Logs in as the student and opens the learning app's home. */
	private static JpjMainActivity learning() {
		ButtonActivity buttons = (ButtonActivity) login(0);
		buttons.findViewById(R.id.bt_jpj).performClick();
		JpjMainActivity app = follow(buttons, JpjMainActivity.class);
		// Returning only once 预习 shows lets tests assert its absence after a tab switch, knowing
		// it had been there.
		waitForText(app, "预习");
		return app;
	}

	/**
	 * index is the child position in tab_widget. An index with no child makes getChildAt return
	 * null, and the click then throws NullPointerException.
	 */
	private static void tab(JpjMainActivity app, int index) {
		((ViewGroup) app.findViewById(R.id.tab_widget)).getChildAt(index).performClick();
	}
}
