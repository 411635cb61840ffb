/*
 * Tests that edit the platform's Store before opening a list screen, then drive that screen and
 * check what it shows or what the store holds afterwards. copies clones a seeded record under
 * fresh ids, so that a list has more rows than its first page. nextPageAfterAFailure then makes
 * one paging request fail with unreachable, starts PlatformServer again and loads that page once
 * more. Each test changes Store before manage opens the main screen, so the screens load the
 * edited rows.
 */
package com.evretec.goldmedalnewconcept.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evretec.goldmedalnewconcept.MainActivity;
import com.evretec.goldmedalnewconcept.ManageTestBase;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.activity.AssignmentActivity;
import com.evretec.goldmedalnewconcept.activity.ClassListActivity;
import com.evretec.goldmedalnewconcept.activity.HuodongActivity;
import com.evretec.goldmedalnewconcept.activity.LeaveApprovalActivity;
import com.evretec.goldmedalnewconcept.activity.MyQuanziActivity;
import com.evretec.goldmedalnewconcept.activity.ScoreQueryActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

/**
 * Management lists over rows put straight into the platform's store: more than a page of them, and
 * what the app itself cannot make (a score's pictures in any slot, two requests waiting at once).
 */
public class MoreRowsTest extends ManageTestBase {

	/** Copies of the list's record with the given field, each with a new id and the text numbered. */
	private static void copies(String list, String field, String id, String text, int count) {
		// The loop starts at 1, so the copies read 第1条 to 第count条; later tests look rows up by
		// exactly these texts, such as 第2条 or 第30条.
		for (int i = 1; i <= count; i++) {
			// Store.find returns the live stored object, as the direct edits in the other tests
			// show, so without deepCopy the loop would overwrite the seed row instead of adding a
			// new one.
			JsonObject o = Store.find(list, field, id).deepCopy();
			// The id comes from Store.nextId on every pass, so each copy gets its own key after
			// the previous one has been added.
			o.addProperty(field, String.valueOf(Store.nextId(list, field)));
			o.addProperty(text, "第" + i + "条");
			Store.add(list, o);
		}
	}

	/**
	 * The list's last row only comes with the next page: a failed load sets the footer back, and
	 * loading again brings the page that failed.
	 */
	private static void nextPageAfterAFailure(ListView list, String lastRow) {
		waitForReplies();
		// The footer is the adapter's last position, one past the data rows, so it is built with
		// getCount() - 1.
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		TextView more = footer.findViewById(R.id.loadmore_tv);
		assertEquals("加载更多", more.getText().toString());
		unreachable();
		// This click is made while the platform is down, and the wait below only passes once the
		// footer reads 加载更多 again.
		footer.performClick();
		waitFor(() -> "加载更多".equals(more.getText().toString()));
		PlatformServer.start();
		// This second click, after start, has to fetch the same page again, and the row that lies
		// only on that page must then appear.
		footer.performClick();
		rowView(list, lastRow);
	}

	@Test
	public void theNextPagesOfActivitiesPostsAndScoresComeAfterAFailedOne() {
		// The three extra activities push the seed's 植树活动 past the first page, so it can only show
		// after paging.
		copies("activities", "row_id", "3", "tag", 3);
		// The 圈子 tab has to load 家长会通知 before the activities and posts rows can be clicked.
		MainActivity main = manage(2);
		clickText(main, "圈子");
		waitForText(main, "家长会通知");
		main.findViewById(R.id.tv_huodong).performClick();
		HuodongActivity activities = follow(main, HuodongActivity.class);
		nextPageAfterAFailure((ListView) activities.findViewById(R.id.lv_friends), "植树活动");

		copies("circles", "row_id", "2", "content", 3);
		main.findViewById(R.id.tv_quanzi).performClick();
		MyQuanziActivity feed = follow(main, MyQuanziActivity.class);
		nextPageAfterAFailure((ListView) feed.findViewById(R.id.lv_friends), "今天的英语课同学们表现很棒！");

		// Ten copies are used for scores, against three for the other lists, so that 发音准确，继续保持。
		// also falls past the first page.
		copies("scores", "row_id", "1", "content", 10);
		MainActivity parent = manage(1);
		clickText(parent, "成绩查询");
		ScoreQueryActivity query = follow(parent, ScoreQueryActivity.class);
		nextPageAfterAFailure((ListView) query.findViewById(R.id.lv_friends), "发音准确，继续保持。");
	}

	@Test
	public void aScoresPicturesShowWhicheverSlotsTheyAreIn() {
		String pic = "http://m.example/ycsj_jpxgn/img/score";
		JsonObject three = Store.find("scores", "row_id", "1");
		// The pictures are set on the seed row before copies runs, so every copy starts with all
		// three pictures.
		for (int i = 1; i <= 3; i++) {
			three.addProperty("picture" + i, pic + i + ".jpg");
		}
		copies("scores", "row_id", "1", "content", 2);
		// Clearing slots gives three rows: 第1条 keeps pictures 1 and 2, and 第2条 keeps only picture
		// 2, which is not the first slot.
		Store.find("scores", "content", "第1条").addProperty("picture3", "");
		Store.find("scores", "content", "第2条").addProperty("picture1", "");
		Store.find("scores", "content", "第2条").addProperty("picture3", "");
		MainActivity main = manage(1);
		clickText(main, "成绩查询");
		ScoreQueryActivity query = follow(main, ScoreQueryActivity.class);
		ListView list = query.findViewById(R.id.lv_friends);
		rowView(list, "第2条"); // the newest first: 第2条 (picture2 only), 第1条 (1 and 2), the seed's (1 to 3)
		// Position 2 is the seed row with all three pictures, built fresh so that its third
		// ImageView gets an image.
		View row = list.getAdapter().getView(2, null, list);
		ImageView third = row.findViewById(R.id.iv_img3);
		waitFor(() -> third.getDrawable() != null);
		// Position 1 (第1条, no picture3) is drawn into the same row view, as a scrolling list
		// reuses rows.
		list.getAdapter().getView(1, row, list);
		// Pending image replies are allowed to finish first, so that a late load could not refill
		// the slot after the check.
		waitForReplies();
		assertNull("a reused row keeps no third picture", third.getDrawable());
	}

	@Test
	public void aBoxUntickedInALargeClassShowsForItsStudentOnly() {
		// Thirty extra students make the grid longer than its visible area, so scrolling to the
		// last one recycles the child views.
		copies("users", "account", "13800000001", "name", 30);
		MainActivity main = manage(2);
		clickText(main, "布置作业");
		ClassListActivity classes = follow(main, ClassListActivity.class);
		clickRow((GridView) classes.findViewById(R.id.gv_filemanage), "一年级一班");
		AssignmentActivity assign = follow(classes, AssignmentActivity.class);
		GridView students = assign.findViewById(R.id.gv_student);
		rowView(students, "李小明").findViewById(R.id.ck_student).performClick();
		// Scrolling to 第30条 takes 李小明 off screen, so every visible box must still be ticked; a
		// leaked untick would show on a reused view.
		rowView(students, "第30条");
		for (int i = 0; i < students.getChildCount(); i++) {
			assertTrue(((CheckBox) students.getChildAt(i).findViewById(R.id.ck_student)).isChecked());
		}
	}

	@Test
	public void twoApprovalsEachTellTheirOwnParent() {
		// The second leave is set back to waiting, so the list holds two requests to approve at
		// the same time.
		Store.find("leaves", "ROW_ID", "2").addProperty("STATUS", "0");
		MainActivity main = manage(2);
		clickText(main, "请假审批");
		LeaveApprovalActivity approval = follow(main, LeaveApprovalActivity.class);
		ListView list = approval.findViewById(R.id.lv_leave);
		View first = rowView(list, "感冒发烧");
		View second = rowView(list, "家中有事");
		tap(first, "批准");
		// Both approvals are tapped before any reply is awaited, so the two requests are in flight
		// together.
		tap(second, "批准");
		waitForReplies();
		// One push must be stored under each request's own alias; the two aliases differ only at
		// the end.
		assertNotNull(Store.find("pushes", "alias", "138000000021"));
		assertNotNull(Store.find("pushes", "alias", "138000000211"));
	}
}
