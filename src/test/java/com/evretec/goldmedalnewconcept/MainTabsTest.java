package com.evretec.goldmedalnewconcept;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The management app's four tabs as each role sees them. */
public class MainTabsTest extends ManageTestBase {

	/** The tab's first texts once it shows the given one. */
	private static List<String> tab(MainActivity main, String tab, String shows) {
		clickText(main, tab);
		waitForText(main, shows);
		return texts(main);
	}

	@Test
	public void eachTabShowsItsContentForTheRole() {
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
			waitFor(() -> texts(main).contains(mine[0]) && !texts(main).contains("退出登录"));
		}
	}
}
