/*
 * Tests homework from the teacher's assignment screen through its history and details, the
 * parent's homework list, refusals, month filtering and paging. assignment walks the teacher's
 * menu entry and class list to the assignment screen of 一年级一班. tenMoreHomework adds ten items
 * straight through the platform, so the lists need a second page. pageThrough drives the footer
 * that loads the next page, the month picker that starts again from page one, and a page that
 * fails. footer renders the adapter's last position.
 */
package com.evretec.goldmedalnewconcept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.evretec.goldmedalnewconcept.activity.AssignmentActivity;
import com.evretec.goldmedalnewconcept.activity.ClassListActivity;
import com.evretec.goldmedalnewconcept.activity.HomeWorkDetailActivity;
import com.evretec.goldmedalnewconcept.activity.HomeWorkHistoryActivity;
import com.evretec.goldmedalnewconcept.activity.HomeworkListActivity;

import org.junit.Test;

public class HomeworkTest extends ManageTestBase {

	@Test
	public void assignedHomeworkShowsInTheHistoryWithTheStudentsWhoGotIt() {
		AssignmentActivity assign = assignment();
		GridView students = assign.findViewById(R.id.gv_student);
		// Each student tile carries a checkbox.
		CheckBox chen = rowView(students, "陈小刚").findViewById(R.id.ck_student);
		assertTrue("every student starts chosen", chen.isChecked());
		// Clicking unticks this student, so the homework must not reach them.
		chen.performClick();
		type(assign, R.id.et_homework, "抄写 Lesson 2 的单词三遍。");
		type(assign, R.id.et_comment, "字迹工整。");
		assign.findViewById(R.id.tv_submit).performClick();
		// Sending leads straight to the history screen with the success toast.
		HomeWorkHistoryActivity history = follow(assign, HomeWorkHistoryActivity.class);
		assertEquals("发布成功", lastToast());
		// History rows start with 本次作业内容：, followed by the content.
		clickRow((ListView) history.findViewById(R.id.lv_homework), "本次作业内容：抄写 Lesson 2 的单词三遍。");
		HomeWorkDetailActivity detail = follow(history, HomeWorkDetailActivity.class);
		waitForText(detail, "赵小红");
		assertTrue(texts(detail).contains("李小明"));
		assertFalse(texts(detail).contains("陈小刚"));

		// a second one from the same screen goes only to whom it ticks now
		rowView(students, "赵小红").findViewById(R.id.ck_student).performClick();
		type(assign, R.id.et_homework, "朗读 Lesson 2 课文。");
		assign.findViewById(R.id.tv_submit).performClick();
		HomeWorkHistoryActivity again = follow(assign, HomeWorkHistoryActivity.class);
		clickRow((ListView) again.findViewById(R.id.lv_homework), "本次作业内容：朗读 Lesson 2 课文。");
		HomeWorkDetailActivity second = follow(again, HomeWorkDetailActivity.class);
		waitForText(second, "李小明");
		assertFalse(texts(second).contains("赵小红"));
	}

	@Test
	public void theSendingAndTheClassOutliveAnErrorPage() {
		AssignmentActivity assign = assignment();
		// The student grid must have loaded before the platform is made to fail.
		rowView((GridView) assign.findViewById(R.id.gv_student), "李小明");
		com.evretec.goldmedalnewconcept.server.PlatformServer.fail();
		// Sending, and reopening the screen from the same intent, while the platform fails must
		// leave nothing uncaught.
		assertEquals("[]", Uncaught.during(() -> {
			type(assign, R.id.et_homework, "朗读 Lesson 2 课文。");
			assign.findViewById(R.id.tv_submit).performClick();
			start(AssignmentActivity.class, assign.getIntent());
			waitForReplies();
		}).toString());
	}

	@Test
	public void aParentSeesTheHomeworkTheChildGot() {
		MainActivity main = manage(1);
		clickText(main, "作业列表");
		HomeworkListActivity list = follow(main, HomeworkListActivity.class);
		// The parent's list shows the child's homework and not the one sent elsewhere.
		rowView((ListView) list.findViewById(R.id.lv_homework), "本次作业内容：背诵 Lesson 1 的单词。");
		assertFalse(texts(list).contains("本次作业内容：抄写字母表两遍。"));
	}

	@Test
	public void noContentIsRefusedAndAMonthWithoutHomeworkSaysSo() {
		AssignmentActivity assign = assignment();
		rowView((GridView) assign.findViewById(R.id.gv_student), "李小明");
		// Nothing has been typed, so the send is refused locally.
		assign.findViewById(R.id.tv_submit).performClick();
		assertEquals("作业内容不能为空", lastToast());

		assign.findViewById(R.id.tv_history).performClick();
		HomeWorkHistoryActivity history = follow(assign, HomeWorkHistoryActivity.class);
		ListView list = history.findViewById(R.id.lv_homework);
		// This month's history lists the seeded homework.
		rowView(list, "背诵 Lesson 1");
		// The old adapter is kept so the test can tell when the chosen month's reply has replaced
		// it.
		Object before = list.getAdapter();
		history.findViewById(R.id.tv_rili).performClick();
		Dialog months = dialog();
		tap(months.getWindow().getDecorView(), "确定");
		// The month label shows the chosen month as two digits, by default the current one.
		assertEquals(new java.text.SimpleDateFormat("MM").format(new java.util.Date()), text(history, R.id.tv_rili));
		waitFor(() -> list.getAdapter() != before); // the chosen month's reply, before another month is asked
		rowView(list, "背诵 Lesson 1");
		history.findViewById(R.id.tv_rili).performClick();
		months = dialog();
		// Turning the month wheel back by one asks for the month before, which has no homework.
		turnTo(wheels(months).get(0), wheels(months).get(0).getValue() - 1);
		tap(months.getWindow().getDecorView(), "确定");
		waitForText(history, "本月暂无作业");
	}

	@Test
	public void theHistoryLoadsMoreAfterTheMonthIsPickedAgainAndAfterAFailedPage() throws Exception {
		tenMoreHomework();
		AssignmentActivity assign = assignment();
		assign.findViewById(R.id.tv_history).performClick();
		pageThrough(follow(assign, HomeWorkHistoryActivity.class));
	}

	@Test
	public void theParentsListLoadsMoreAfterTheMonthIsPickedAgainAndAfterAFailedPage() throws Exception {
		tenMoreHomework();
		MainActivity main = manage(1);
		clickText(main, "作业列表");
		pageThrough(follow(main, HomeworkListActivity.class));
	}

	/** Ten more homework this month for 一年级一班's 李小明, after the seed's one, which is then the eleventh. */
	private static void tenMoreHomework() throws Exception {
		for (int n = 0; n < 10; n++) {
			// Each request sends homework with content n, 0 to 9, to one student of class 1001.
			// Opening and closing the stream sends the GET.
			new java.net.URL("http://m.homework.example/ycsj_platform/ManageMsg?type=1&c=13800000003&role=2&userclass=1001&content="
					+ n + "&studentids=" + java.net.URLEncoder.encode("[{\"sttel\":\"13800000001\"}]", "UTF-8")).openStream().close();
		}
	}

	/** Loads the second page and the end, picks the month again, loads the second page again, then one that fails. */
	private static void pageThrough(android.app.Activity screen) {
		ListView list = screen.findViewById(R.id.lv_homework);
		waitFor(() -> list.getCount() == 11); // the first page and its footer
		// Ten rows plus a footer means pages of ten. With eleven items, this tap brings the seeded
		// eleventh, and the next one reports the end.
		footer(list).performClick();
		rowView(list, "背诵 Lesson 1");
		footer(list).performClick();
		waitFor(() -> texts(footer(list)).contains("已经是最后一条了"));
		screen.findViewById(R.id.tv_rili).performClick();
		tap(dialog().getWindow().getDecorView(), "确定");
		waitFor(() -> list.getCount() == 11); // the first page again, with one footer
		footer(list).performClick();
		rowView(list, "背诵 Lesson 1");
		com.evretec.goldmedalnewconcept.server.PlatformServer.fail();
		// The page that fails must leave the footer reading 加载更多, so it can be tapped again.
		footer(list).performClick();
		waitFor(() -> "网络无响应，请检查网络连接".equals(lastToast()));
		assertTrue(texts(footer(list)).contains("加载更多"));
	}

	/** The list's footer, which loads the next page when tapped. */
	private static android.view.View footer(ListView list) {
		// The footer is the adapter's last position, so getCount() - 1 renders it; the list must
		// have an adapter.
		return list.getAdapter().getView(list.getCount() - 1, null, list);
	}

	/** 布置作业, then 一年级一班. */
	private static AssignmentActivity assignment() {
		MainActivity main = manage(2);
		clickText(main, "布置作业");
		ClassListActivity classes = follow(main, ClassListActivity.class);
		// Every test here works on 一年级一班.
		clickRow((GridView) classes.findViewById(R.id.gv_filemanage), "一年级一班");
		return follow(classes, AssignmentActivity.class);
	}
}
