/*
 * Robolectric tests of the red-packet screens under the management app's 我的 tab, for the principal
 * (role 3), the parent (1) and the teacher (2). entry() opens the labelled entry and keeps the
 * ActivityController, so a test can leave a screen and later resume it with back() to see it
 * reload. The principal's test chains the record list, the style choice and the sending screen.
 * The teacher's test searches by phone and confirms use through an alert dialog.
 */
package com.evretec.goldmedalnewconcept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;

import com.evretec.goldmedalnewconcept.activity.MyRedListActivity;
import com.evretec.goldmedalnewconcept.activity.RedPackageRecordActivity;
import com.evretec.goldmedalnewconcept.activity.RedVerifyActivity;
import com.evretec.goldmedalnewconcept.activity.SkinListActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Red packets: the principal sends them, a parent receives them, a teacher marks them used. */
public class RedPacketsTest extends ManageTestBase {

	/** The 我的 tab's entry with the given label, opened. */
	private static <T extends Activity> ActivityController<T> entry(int role, String label, Class<T> type) {
		MainActivity main = manage(role);
		clickText(main, "我的");
		// The tab's entries come from a reply, so the label is waited for before the click.
		waitForText(main, label);
		clickText(main, label);
		return open(main, type);
	}

	@Test
	public void thePrincipalSendsARedPacketThatTheRecordsThenShow() {
		ActivityController<RedPackageRecordActivity> record = entry(3, "红包记录", RedPackageRecordActivity.class);
		waitForText(record.get(), "期末奖励");
		assertTrue(texts(record.get()).contains("进步之星"));
		clickText(record.get(), "发红包");
		waitForText(record.get(), "奖励红包");
		assertEquals("选择红包样式", text(record.get(), R.id.tv_title));
		clickText(record.get(), "奖励红包");
		// The chosen style's id travels as the string extra themeId, and the test starts the
		// sending screen itself with that intent.
		Intent chosen = started(record.get(), SkinListActivity.class);
		assertEquals("2", chosen.getStringExtra("themeId"));
		SkinListActivity send = start(SkinListActivity.class, chosen);
		type(send, R.id.et_title, "学习之星");
		type(send, R.id.et_money, "5");
		type(send, R.id.et_customer, "13800000011");
		clickText(send, "塞钱进红包");
		// Sending ends with the screen finishing, followed by a toast.
		waitFor(() -> send.isFinishing());
		assertEquals("红包已发出", lastToast());

		// Resuming the record list makes it load again, now with the new packet and its 5.0
		// amount.
		back(record);
		waitForText(record.get(), "学习之星");
		assertEquals("红包记录", text(record.get(), R.id.tv_title));
		assertTrue(texts(record.get()).contains("5.0"));
	}

	@Test
	public void aParentSeesTheRedPacketsSentToHim() {
		MyRedListActivity mine = entry(1, "我的红包", MyRedListActivity.class).get();
		waitForText(mine, "20.0");
		assertTrue(texts(mine).contains("13800000002"));
	}

	@Test
	public void aTeacherFindsARedPacketByThePhoneAndMarksItUsed() {
		// The same 我的红包 label opens a verify screen for the teacher instead of the parent's list.
		RedVerifyActivity verify = entry(2, "我的红包", RedVerifyActivity.class).get();
		waitForText(verify, "红包编号:2");
		type(verify, R.id.et_search, "13800000002");
		clickText(verify, "查询");
		// The phone search narrows the list to the packet sent to that receiver.
		waitForText(verify, "红包编号:1");
		assertEquals("查询结果（点击未使用的红包核销）", text(verify, R.id.tv_listtitle));
		AdapterView<?> list = (AdapterView<?>) verify.findViewById(R.id.lv_redpack);
		clickRow(list, "红包编号:1");
		// Clicking an unused packet asks first, and the positive button confirms the use.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "核销成功".equals(lastToast()));
		waitFor(() -> rowView(list, "红包编号:1").findViewById(R.id.lv_flag).isShown());
		// Clicking a used packet only shows a toast, with no dialog.
		clickRow(list, "红包编号:1");
		assertEquals("该红包已使用", lastToast());
		assertTrue(texts(verify).containsAll(Arrays.asList("领取人手机号13800000002", "￥ 20.0")));
	}
}
