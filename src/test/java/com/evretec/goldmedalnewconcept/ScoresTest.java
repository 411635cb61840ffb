/*
 * Robolectric tests of score management: the teacher's test themes per class (add, rename, delete,
 * paging and pull to refresh), entering a student's score and reading it back, and the parent's
 * score query with its detail. themes() logs in as the teacher (role 2), goes through the class
 * grid and returns an ActivityController, so tests can resume the theme list with back(). answer()
 * fills and confirms the text dialog used both to add and to rename a theme. Several tests switch
 * PlatformServer to failure or make it unreachable, then check that toasts, footers and the
 * refresh spinner end in a usable state.
 */
package com.evretec.goldmedalnewconcept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.evretec.goldmedalnewconcept.activity.AddScoreActivity;
import com.evretec.goldmedalnewconcept.activity.ClassListActivity;
import com.evretec.goldmedalnewconcept.activity.ScoreDetailActivity;
import com.evretec.goldmedalnewconcept.activity.ScoreManageActivity;
import com.evretec.goldmedalnewconcept.activity.ScoreQueryActivity;
import com.evretec.goldmedalnewconcept.activity.ScoreQueryDetailActivity;
import com.evretec.goldmedalnewconcept.activity.ScoreThemeActivity;
import com.evretec.goldmedalnewconcept.server.PlatformServer;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.view.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ScoresTest extends ManageTestBase {

	@Test
	public void aTestThemeIsAddedRenamedAndDeleted() {
		// The controller is kept so the list can be resumed later and reload after the rename.
		ActivityController<ScoreManageActivity> below = themes("一年级一班");
		ScoreManageActivity themes = below.get();
		ListView list = themes.findViewById(R.id.lv_scoremanage);
		// Finding the fixture's 期中测试 row first makes sure the list has loaded before a theme is
		// added.
		rowView(list, "期中测试");
		themes.findViewById(R.id.tv_newscoremanage).performClick();
		answer("第二单元测试");
		waitFor(() -> "测试主题创建成功！".equals(lastToast()));
		// The new theme has to show in the list, and clicking it opens its page.
		clickRow(list, "第二单元测试");

		ScoreThemeActivity theme = follow(themes, ScoreThemeActivity.class);
		assertEquals("第二单元测试", text(theme, R.id.tv_title));
		theme.findViewById(R.id.tv_mod).performClick();
		answer("第二单元小测");
		waitFor(() -> "第二单元小测".equals(text(theme, R.id.tv_title)));
		// Back on the resumed list, the renamed theme replaces the old name.
		back(below);
		rowView(list, "第二单元小测");

		AdapterView.OnItemLongClickListener longPress = list.getOnItemLongClickListener();
		// The long-press listener is called directly, with the row's view and its position taken
		// from row().
		longPress.onItemLongClick(list, rowView(list, "第二单元小测"), row(list, "第二单元小测"), 0);
		// The delete confirmation is a dialog whose 确认 is tapped by its text among the window's
		// views.
		tap(dialog().getWindow().getDecorView(), "确认");
		waitFor(() -> "删除成功！".equals(lastToast()));
		// Both conditions together check that the delete removed only that theme.
		waitFor(() -> row(list, "第二单元小测") < 0 && row(list, "期中测试") >= 0);
	}

	@Test
	public void moreThemesLoadFromTheFooterWhichAFailedLoadLeavesReady() {
		ScoreManageActivity themes = themes("一年级一班").get();
		ListView list = themes.findViewById(R.id.lv_scoremanage);
		rowView(list, "期中测试");
		// Four new themes are added so that 第一单元测试 is reached only through the 加载更多 footer.
		for (String tag : new String[] {"第二单元测试", "第三单元测试", "第四单元测试", "第五单元测试"}) {
			themes.findViewById(R.id.tv_newscoremanage).performClick();
			answer(tag);
			rowView(list, tag);
		}
		// A one-element array lets the anonymous observer set a flag the test can read.
		boolean[] told = {false};
		// The observer sits on the adapter the ListView actually holds, so a next page given to
		// any other adapter would leave told false.
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				told[0] = true;
			}
		});
		clickText(themes, "加载更多");
		rowView(list, "第一单元测试");
		assertTrue("the list's own adapter hears of the next page", told[0]);

		// A refresh goes back to the first page, with the footer showing again.
		themes.onRefresh();
		waitForText(themes, "加载更多");
		// The refresh's reply is taken before failure starts, so only the next-page request meets
		// the error.
		waitForReplies();
		PlatformServer.fail();
		clickText(themes, "加载更多");
		waitFor(() -> "网络无响应，请检查网络连接".equals(lastToast()));
		// After the failed load the footer stays in the list, so the user can try again.
		assertTrue(texts(list).contains("加载更多"));
	}

	@Test
	public void deletingTheLastThemeEmptiesTheListAndAPullEnds() {
		ScoreManageActivity themes = themes("一年级二班").get();
		// The second class starts with no themes.
		waitForText(themes, "暂无测试主题");
		ListView list = themes.findViewById(R.id.lv_scoremanage);
		themes.findViewById(R.id.tv_newscoremanage).performClick();
		answer("单词小测");
		View row = rowView(list, "单词小测");
		// Deleting the only theme leaves the list empty.
		list.getOnItemLongClickListener().onItemLongClick(list, row, row(list, "单词小测"), 0);
		tap(dialog().getWindow().getDecorView(), "确认");
		waitFor(() -> "删除成功！".equals(lastToast()));
		waitFor(() -> row(list, "单词小测") < 0);

		PullToRefreshLayout pull = themes.findViewById(R.id.refresh_view);
		// Marking the layout as refreshing plays out a pull; the reply has to end it even though
		// there is nothing to list.
		pull.setRefreshing(true);
		themes.onRefresh();
		waitFor(() -> !pull.isRefreshing());
	}

	@Test
	public void anEnteredScoreShowsInTheThemeAndInItsDetail() {
		ScoreManageActivity themes = themes("一年级一班").get();
		clickRow((ListView) themes.findViewById(R.id.lv_scoremanage), "第一单元测试");
		// open keeps a controller so the theme page can be resumed after the score is entered.
		ActivityController<ScoreThemeActivity> below = open(themes, ScoreThemeActivity.class);
		ScoreThemeActivity theme = below.get();
		GridView students = theme.findViewById(R.id.gv_student);
		// A scored student's cell shows the score followed by 分.
		assertTrue(texts(rowView(students, "李小明")).contains("95分"));
		// A student without a score in this theme opens the entry screen.
		clickRow(students, "陈小刚");
		AddScoreActivity add = follow(theme, AddScoreActivity.class);
		assertEquals("学生：陈小刚", text(add, R.id.tv_name));
		type(add, R.id.et_score, "76");
		type(add, R.id.et_content, "听力需加强。");
		add.findViewById(R.id.tv_submit).performClick();
		waitFor(add::isFinishing);
		assertEquals("成绩录入成功", lastToast());
		// Resuming the theme page reloads the grid with the new score.
		back(below);
		waitFor(() -> texts(rowView(students, "陈小刚")).contains("76分"));

		// Now that the student has a score, the same click opens the detail instead of the entry
		// screen.
		clickRow(students, "陈小刚");
		ScoreDetailActivity detail = follow(theme, ScoreDetailActivity.class);
		assertEquals("陈小刚的成绩", text(detail, R.id.title));
		waitForText(detail, "测试分数：76");
		assertTrue(texts(detail).contains("听力需加强。"));
	}

	@Test
	public void aClassWithoutThemesAndAScoreLeftEmptySayWhy() {
		ScoreManageActivity none = themes("一年级二班").get();
		waitForText(none, "暂无测试主题");

		// No score is entered in 期中测试 yet, so the student's click opens the entry screen.
		ScoreManageActivity themes = themes("一年级一班").get();
		clickRow((ListView) themes.findViewById(R.id.lv_scoremanage), "期中测试");
		ScoreThemeActivity theme = follow(themes, ScoreThemeActivity.class);
		clickRow((GridView) theme.findViewById(R.id.gv_student), "李小明");
		AddScoreActivity add = follow(theme, AddScoreActivity.class);
		// Submitting with the score field left empty only shows a toast and keeps the screen open.
		add.findViewById(R.id.tv_submit).performClick();
		assertEquals("请输入分数", lastToast());
		assertFalse(add.isFinishing());
	}

	@Test
	public void theParentsScoreQueryListsTheChildsScoresAndOpensOne() {
		// Role 1 is the parent, whose grid offers the score query.
		MainActivity main = manage(1);
		clickText(main, "成绩查询");
		ScoreQueryActivity query = follow(main, ScoreQueryActivity.class);
		ListView list = query.findViewById(R.id.lv_friends);
		assertTrue(texts(rowView(list, "发音准确，继续保持。")).contains("第一单元测试"));
		// The query list ends with a footer saying there are no more rows.
		assertTrue(texts(query).contains("已经是最后一条了"));
		clickRow(list, "发音准确，继续保持。");
		ScoreQueryDetailActivity detail = follow(query, ScoreQueryDetailActivity.class);
		waitForText(detail, "测试分数：95");
	}

	@Test
	public void aQueriedScoreShowsItsScoreTextAndPictures() {
		login(1);
		// The intent carries the extras the query list hands over, with a single picture.
		Intent fromTheQuery = new Intent().putExtra("content", "发音准确，继续保持。").putExtra("score", "95")
				.putExtra("pic1", "http://m.example/ycsj_jpxgn/img/score1.jpg");
		ScoreQueryDetailActivity detail = start(ScoreQueryDetailActivity.class, fromTheQuery);
		waitForText(detail, "测试分数：95");
		assertTrue(texts(detail).contains("发音准确，继续保持。"));
		// Only pic1 is set, so the list holds the header plus one picture: 2 rows.
		assertEquals("the header and one picture", 2, ((ListView) detail.findViewById(R.id.lv_gonggao)).getCount());
	}

	@Test
	public void aThemesErrorPageIsReported() {
		PlatformServer.fail();
		// The theme page is started directly with a class and theme id while the platform answers
		// with its error page.
		start(ScoreThemeActivity.class, new Intent().putExtra("userclass", "1001").putExtra("rowid", "1"));
		waitFor(() -> "错误，请检查网络是否正常".equals(lastToast()));
	}

	@Test
	public void addingOrDeletingAThemeAndTheScoreQueryOutliveAnErrorPage() {
		ScoreManageActivity themes = themes("一年级一班").get();
		ListView list = themes.findViewById(R.id.lv_scoremanage);
		// The row is taken before failure starts, because the long press below needs the loaded
		// view.
		View row = rowView(list, "期中测试");
		PlatformServer.fail();
		assertEquals("[]", Uncaught.during(() -> {
			themes.findViewById(R.id.tv_newscoremanage).performClick();
			answer("第二单元测试");
			list.getOnItemLongClickListener().onItemLongClick(list, row, row(list, "期中测试"), 0);
			tap(dialog().getWindow().getDecorView(), "确认");
			start(ScoreQueryActivity.class);
			waitForReplies();
		}).toString());
	}

	@Test
	public void aPullWithoutScoresOrWithoutNetworkEnds() {
		// Account and role are written straight into storage, so the query asks about a student
		// with no scores.
		SPUtil.putString(RuntimeEnvironment.getApplication(), "account", "13800000012"); // a student without scores
		SPUtil.putString(RuntimeEnvironment.getApplication(), "role", "0");
		ScoreQueryActivity query = start(ScoreQueryActivity.class);
		waitFor(() -> query.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
		PullToRefreshLayout pull = query.findViewById(R.id.refresh_view);
		pull.setRefreshing(true);
		// With nothing to show, the pull still has to end.
		query.onRefresh();
		waitFor(() -> !pull.isRefreshing());

		// With the platform unreachable the pull ends as well, after the no-response toast.
		unreachable();
		pull.setRefreshing(true);
		query.onRefresh();
		waitFor(() -> "网络无响应，请检查网络连接".equals(lastToast()));
		assertFalse(pull.isRefreshing());
	}

	/** 成绩管理, then the class. */
	private static ActivityController<ScoreManageActivity> themes(String className) {
		// Role 2 is the teacher.
		MainActivity main = manage(2);
		clickText(main, "成绩管理");
		ClassListActivity classes = follow(main, ClassListActivity.class);
		clickRow((GridView) classes.findViewById(R.id.gv_filemanage), className);
		// The theme list is returned as a controller so callers can resume it.
		return open(classes, ScoreManageActivity.class);
	}

	/** Types the answer into the dialog's field and confirms it. */
	private static void answer(String text) {
		AlertDialog d = (AlertDialog) dialog();
		// The first EditText found among the dialog's views is the one filled.
		EditText field = find(d.getWindow().getDecorView());
		field.setText(text);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Depth-first search for the first EditText in child order; it returns null when the tree has
	 * none. The instanceof test in the loop condition ends the loop at once for a view that is not
	 * a group.
	 */
	private static EditText find(android.view.View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			EditText e = find(((android.view.ViewGroup) v).getChildAt(i));
			if (e != null) {
				return e;
			}
		}
		return null;
	}
}
