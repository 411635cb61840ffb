/*
 * Exercises leave requests in the management app from both sides. A parent, role 1, files them
 * from LeaveParentListActivity through LeaveActivity, and a teacher, role 2, approves them in
 * LeaveApprovalActivity. Both lists are read through ManageTestBase's rowView, which scrolls down
 * until a row shows the text. Dates are entered with pick, which opens a row's date dialog, turns
 * its first wheel to a year and confirms with 确定. Some tests set PlatformServer.fail() and then
 * check that an approval stays pending or that the lists throw nothing.
 */
package com.evretec.goldmedalnewconcept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evretec.goldmedalnewconcept.activity.LeaveActivity;
import com.evretec.goldmedalnewconcept.activity.LeaveApprovalActivity;
import com.evretec.goldmedalnewconcept.activity.LeaveParentListActivity;
import com.evretec.goldmedalnewconcept.server.PlatformServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class LeaveTest extends ManageTestBase {

	@Test
	public void aParentsRequestShowsInTheListWaitingForApproval() {
		LeaveParentListActivity list = parentsLeave();
		rowView((ListView) list.findViewById(R.id.lv_leaveparent), "感冒发烧");
		list.findViewById(R.id.iv_newleave).performClick();
		LeaveActivity leave = follow(list, LeaveActivity.class);
		// The counts come from the list. The parent's one earlier request, 感冒发烧, is still pending,
		// so the form shows 0 approved and 1 pending.
		assertEquals("已批准：0次    待批准：1次", text(leave, R.id.tv_count));
		pick(leave, R.id.rl_begin, 0);
		pick(leave, R.id.rl_end, 0);
		// Both pickers were left at the current year, so begin and end are both today, formatted
		// yyyy-MM-dd the way tv_end shows it.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, text(leave, R.id.tv_end));
		type(leave, R.id.et_content, "牙疼看医生。");
		leave.findViewById(R.id.tv_submit).performClick();
		// Submitting must finish the form. The new row then appears in the still-open list as
		// pending, with today~today as its period.
		waitFor(leave::isFinishing);
		assertEquals("请假申请已提交", lastToast());
		View row = rowView((ListView) list.findViewById(R.id.lv_leaveparent), "请假内容：牙疼看医生。");
		assertTrue(texts(row).containsAll(Arrays.asList("待批准", "请假时间：" + today + "~" + today)));
	}

	@Test
	public void theTeachersApprovalReachesTheParentsList() {
		MainActivity main = manage(2);
		clickText(main, "请假审批");
		LeaveApprovalActivity approval = follow(main, LeaveApprovalActivity.class);
		View row = rowView((ListView) approval.findViewById(R.id.lv_leave), "请假事由：感冒发烧，请假两天。");
		assertTrue(texts(row).contains("李小明"));
		// Approving 感冒发烧 here is what makes the parent's list below show it approved.
		tap(row, "批准");
		waitFor(() -> "已批准".equals(lastToast()));

		LeaveParentListActivity list = parentsLeave();
		View mine = rowView((ListView) list.findViewById(R.id.lv_leaveparent), "感冒发烧");
		assertTrue(texts(mine).contains("已批准"));

		// the new-request form gets the list's counts, also once the list has loaded again
		list.findViewById(R.id.iv_newleave).performClick();
		LeaveActivity leave = follow(list, LeaveActivity.class);
		pick(leave, R.id.rl_begin, 0);
		pick(leave, R.id.rl_end, 0);
		type(leave, R.id.et_content, "牙疼看医生。");
		leave.findViewById(R.id.tv_submit).performClick();
		// Waiting for the new row ensures the list has reloaded before the form opens a second
		// time. The counts must then be 1 approved (the teacher's) and 1 pending (this one).
		rowView((ListView) list.findViewById(R.id.lv_leaveparent), "请假内容：牙疼看医生。");
		list.findViewById(R.id.iv_newleave).performClick();
		assertEquals("已批准：1次    待批准：1次", text(follow(list, LeaveActivity.class), R.id.tv_count));
	}

	@Test
	public void aClosedListNoLongerListensForNewRequests() {
		MainActivity main = manage(1);
		clickText(main, "我的");
		waitForText(main, "请假");
		clickText(main, "请假");
		// open keeps the controller, so the list can be paused, stopped and destroyed. Afterwards
		// no receiver may remain for the LeaveActivity action.
		open(main, LeaveParentListActivity.class).pause().stop().destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("LeaveActivity")));
	}

	@Test
	public void anApprovalThatFailedLeavesTheRequestWaiting() {
		MainActivity main = manage(2);
		clickText(main, "请假审批");
		LeaveApprovalActivity approval = follow(main, LeaveApprovalActivity.class);
		ListView list = approval.findViewById(R.id.lv_leave);
		View row = rowView(list, "感冒发烧");
		// Failing only after the row is found leaves the list loaded. The failed approval must
		// leave tv_yes reading 批准, and after reset a second tap must turn it to 已批准.
		PlatformServer.fail();
		tap(row, "批准");
		waitForReplies();
		assertEquals("批准", ((TextView) rowView(list, "感冒发烧").findViewById(R.id.tv_yes)).getText().toString());

		PlatformServer.reset();
		tap(rowView(list, "感冒发烧"), "批准");
		waitFor(() -> "已批准".equals(lastToast()));
		assertEquals("已批准", ((TextView) rowView(list, "感冒发烧").findViewById(R.id.tv_yes)).getText().toString());
	}

	@Test
	public void bothLeaveListsOutliveAnErrorPage() {
		PlatformServer.fail();
		// Both lists start with the platform failing, and Uncaught.during's result must print as
		// [].
		assertEquals("[]", Uncaught.during(() -> {
			start(LeaveParentListActivity.class);
			start(LeaveApprovalActivity.class);
			waitForReplies();
		}).toString());
	}

	@Test
	public void anEndBeforeTheBeginIsRefused() {
		LeaveParentListActivity list = parentsLeave();
		list.findViewById(R.id.iv_newleave).performClick();
		LeaveActivity leave = follow(list, LeaveActivity.class);
		// Begin is set one year ahead and end to the current year, so the end falls before the
		// begin. Submitting must show the refusal toast and keep the form open.
		pick(leave, R.id.rl_begin, 1);
		pick(leave, R.id.rl_end, 0);
		type(leave, R.id.et_content, "家中有事。");
		leave.findViewById(R.id.tv_submit).performClick();
		assertEquals("结束日期不能早于开始日期", lastToast());
		assertFalse(leave.isFinishing());
	}

	/** The parent's 我的 tab, then 请假. */
	private static LeaveParentListActivity parentsLeave() {
		MainActivity main = manage(1);
		clickText(main, "我的");
		waitForText(main, "请假");
		clickText(main, "请假");
		return follow(main, LeaveParentListActivity.class);
	}

	/** Picks a date on the row's picker: today, or the same day as many years later. */
	private static void pick(LeaveActivity leave, int row, int years) {
		// row is the id of the layout that opens the date dialog, rl_begin or rl_end.
		leave.findViewById(row).performClick();
		Dialog picker = dialog();
		// Only the first wheel is turned, to the current year plus years; the other wheels stay as
		// the dialog opened them. turnTo gives up after 100 clicks if the value is never reached.
		turnTo(wheels(picker).get(0), Calendar.getInstance().get(Calendar.YEAR) + years);
		tap(picker.getWindow().getDecorView(), "确定");
	}
}
