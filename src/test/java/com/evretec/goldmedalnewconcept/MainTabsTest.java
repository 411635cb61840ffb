/*
 * Walks the management app's four tabs, 管理, 圈子, 通讯录 and 我的, for roles 1 to 3, checking texts each
 * role must and must not see. The circle tab is also opened with location off, and once with the
 * platform failing. In that case the test watches location listeners and threads whose stacks run
 * through FriendsFragment, and checks that both end when the activity is destroyed.
 */
package com.evretec.goldmedalnewconcept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.view.ViewGroup;

import com.evretec.goldmedalnewconcept.fragment.FriendsFragment;
import com.evretec.goldmedalnewconcept.server.PlatformServer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The management app's four tabs as each role sees them. */
public class MainTabsTest extends ManageTestBase {

	/** The tab's first texts once it shows the given one. */
	private static List<String> tab(MainActivity main, String tab, String shows) {
		clickText(main, tab);
		// Waiting for shows ensures the new tab has loaded before its texts are read.
		waitForText(main, shows);
		return texts(main);
	}

	@Test
	public void eachTabShowsItsContentForTheRole() {
		// Row r-1 holds role r's four texts: [0] shown on 管理, [1] absent from it, [2] shown on 我的,
		// [3] absent from it. For example, role 2 sees 布置作业 but not 作业列表 on 管理.
		String[][] byRole = {
				{ "作业列表", "布置作业", "评价老师", "学生生日" },
				{ "布置作业", "作业列表", "学生生日", "红包记录" },
				{ "教学目标", "布置作业", "红包记录", "评价老师" } };
		String[] names = { "李爸爸", "王老师", "张校长" };
		for (int role = 1; role <= 3; role++) {
			String[] mine = byRole[role - 1];
			MainActivity main = manage(role);
			List<String> manage = texts(main);
			assertTrue(manage.contains(mine[0]));
			assertFalse(manage.contains(mine[1]));

			List<String> circle = tab(main, "圈子", "家长会通知");
			assertTrue(circle.containsAll(Arrays.asList("公告", "活动", "圈子", "我学会了二十个新单词。")));

			List<String> contacts = tab(main, "通讯录", names[role - 1]);
			assertTrue(contacts.contains("一年级一班"));

			List<String> me = tab(main, "我的", "退出登录");
			assertTrue(me.contains(mine[2]));
			assertFalse(me.contains(mine[3]));
			assertFalse(me.contains("校园圈"));

			clickText(main, "管理");
			// Going back to 管理 must bring back its first text and drop 我的's 退出登录 before the next
			// role logs in.
			waitFor(() -> texts(main).contains(mine[0]) && !texts(main).contains("退出登录"));
		}
	}

	@Test
	public void theCircleTabOpensWithTheLocationOff() {
		MainActivity main = manage(2);
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
		clickText(main, "圈子");
		waitForText(main, "家长会通知");
	}

	@Test
	public void aCircleTabThatCannotLoadShowsItsOwnPicturesOnceAndStopsWithTheApp() {
		Activity buttons = login(2);
		buttons.findViewById(R.id.bt_gld).performClick();
		ActivityController<MainActivity> main = open(buttons, MainActivity.class);
		LocationManager location = (LocationManager) main.get().getSystemService(Context.LOCATION_SERVICE);
		// Threads alive before the failure are remembered, so bannerPlayers counts only those
		// started afterwards.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		PlatformServer.fail();
		clickText(main.get(), "圈子");
		waitFor(() -> "网络无响应，请检查网络连接".equals(lastToast()));
		ShadowToast.reset();
		// back pauses, stops, restarts and resumes the activity, as when the user returns from a
		// screen above. The circle tab then loads again and must report the failure a second time.
		back(main);
		waitFor(() -> "网络无响应，请检查网络连接".equals(lastToast()));
		// Even after two loads the banner must show 4 dots and run on a single thread, while
		// location updates are being listened for.
		assertEquals(4, ((ViewGroup) main.get().findViewById(R.id.ll_main_dot)).getChildCount());
		assertEquals(1, bannerPlayers(before).size());
		assertFalse(shadowOf(location).getLocationUpdateListeners().isEmpty());

		main.pause().stop().destroy();
		// Destroying the activity must remove every location listener and, once waited for, end
		// the banner's thread.
		assertTrue(shadowOf(location).getLocationUpdateListeners().isEmpty());
		waitFor(() -> bannerPlayers(before).isEmpty());
	}

	/** The live threads, not among the given ones, that turn the circle tab's banner. */
	private static List<Thread> bannerPlayers(Set<Thread> old) {
		// A thread counts if it is not in old and any frame of its stack belongs to
		// FriendsFragment or a class whose name starts with it. The break keeps a thread from
		// being added once per matching frame.
		List<Thread> out = new ArrayList<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : t.getValue()) {
				if (!old.contains(t.getKey()) && frame.getClassName().startsWith(FriendsFragment.class.getName())) {
					out.add(t.getKey());
					break;
				}
			}
		}
		return out;
	}
}
