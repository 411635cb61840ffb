/*
 * Tests of the notice screens: the list a parent reads, a notice's detail page, and the
 * principal's list, which can post, delete and upload pictures. principalsNotices signs in with
 * manage(3), goes through the 圈子 tab and returns the list's controller once a seed notice has
 * loaded. form fills in the new-notice screen from that list, and pickPicture answers the album
 * request the way the system would. Some tests change Store or call PlatformServer.fail before
 * acting, then check toasts, the visible texts or the stored notices.
 */
package com.evretec.goldmedalnewconcept.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evretec.goldmedalnewconcept.MainActivity;
import com.evretec.goldmedalnewconcept.ManageTestBase;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.Uncaught;
import com.evretec.goldmedalnewconcept.activity.GonggaoActivity;
import com.evretec.goldmedalnewconcept.activity.GonggaoCreatActivity;
import com.evretec.goldmedalnewconcept.activity.GonggaoDetailActivity;
import com.evretec.goldmedalnewconcept.view.PullToRefreshLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** Notices: the list each role reads, a notice's page, and the principal's new and deleted notices. */
public class NoticesTest extends ManageTestBase {

	/** The principal's notices, reached through the 圈子 tab's 公告 row. */
	private static ActivityController<GonggaoActivity> principalsNotices() {
		MainActivity main = manage(3);
		clickText(main, "圈子");
		// The tab's content has to be loaded before tv_gonggao is clicked, so the test waits for a
		// seed notice on the main screen.
		waitForText(main, "家长会通知");
		main.findViewById(R.id.tv_gonggao).performClick();
		// open returns the controller rather than the activity, so that callers can reach the same
		// list again through get() after a form finishes.
		ActivityController<GonggaoActivity> notices = open(main, GonggaoActivity.class);
		waitForText(notices.get(), "开学通知");
		return notices;
	}

	/** The new-notice form opened from the list, with the title and words typed in. */
	private static GonggaoCreatActivity form(GonggaoActivity notices, String title, String words) {
		clickText(notices, "发布公告");
		GonggaoCreatActivity form = follow(notices, GonggaoCreatActivity.class);
		type(form, R.id.et_title, title);
		type(form, R.id.et_content, words);
		return form;
	}

	/** Picks a picture from the album as the user does: the add tile, then the album's answer. */
	private static void pickPicture(Activity form, int width, int height) throws Exception {
		form.findViewById(R.id.iv_addpic).performClick();
		// Tapping the add tile starts an activity for a result, and its intent is needed below to
		// route the answer back to the form.
		ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
		// The width is part of the file name, so two picks with different widths write separate
		// files rather than overwriting one.
		File photo = new File(form.getFilesDir(), "album" + width + ".png");
		// The picture is a real PNG of the given size (all black, since TYPE_INT_RGB starts at
		// zero), so the form can decode it.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", photo);
		// receiveResult delivers RESULT_OK with the photo's file Uri to the request taken above,
		// as the album would.
		shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, new android.content.Intent().setData(Uri.fromFile(photo)));
	}

	@Test
	public void aParentReadsTheNoticesNewestFirstAndOpensOne() {
		MainActivity main = manage(1);
		clickText(main, "我的");
		waitForText(main, "消息通知");
		clickText(main, "消息通知");
		GonggaoActivity notices = follow(main, GonggaoActivity.class);
		waitForText(notices, "开学通知");
		List<String> shown = texts(notices);
		// Newest first means 家长会通知 is listed above 开学通知.
		assertTrue(shown.indexOf("家长会通知") < shown.indexOf("开学通知"));
		// This role gets no 发布公告 button.
		assertFalse(shown.contains("发布公告"));

		clickRow((AdapterView<?>) notices.findViewById(R.id.lv_gonggao), "开学通知");
		GonggaoDetailActivity page = follow(notices, GonggaoDetailActivity.class);
		// The page fills in its title after a reply, so the test waits instead of reading the
		// title at once.
		waitFor(() -> "开学通知".equals(text(page, R.id.tv_title)));
		assertEquals("新学期将于下周一开学，请同学们按时到校。", text(page, R.id.tv_content));
	}

	@Test
	public void aNoticesPageOpenedWithoutItsPlaceInTheListShowsNothing() {
		// Only the type extra is given, and no place in the list, so after the replies have
		// arrived the page's list must still have no adapter.
		GonggaoDetailActivity page = start(GonggaoDetailActivity.class, new android.content.Intent().putExtra("type", "32"));
		waitForReplies();
		assertNull(((ListView) page.findViewById(R.id.lv_gonggao)).getAdapter());
	}

	@Test
	public void aRowOfThreePicturesReusedForTwoShowsTwoAndARefreshWithAnErrorPageEnds() {
		for (int n = 1; n <= 3; n++) {
			// 开学通知 gets three pictures and 家长会通知 only the second, so reusing the first row for the
			// second must hide the third image.
			Store.find("notices", "tag", "开学通知").addProperty("user_picture" + n, Routes.IMG + "notice" + n + ".jpg");
		}
		Store.find("notices", "tag", "家长会通知").addProperty("user_picture2", Routes.IMG + "notice3.jpg");
		GonggaoActivity notices = principalsNotices().get();
		ListView list = notices.findViewById(R.id.lv_gonggao);
		// The row is built fresh for 开学通知, then passed back as the convert view for 家长会通知, as a
		// list does when it scrolls.
		View row = list.getAdapter().getView(row(list, "开学通知"), null, list);
		row = list.getAdapter().getView(row(list, "家长会通知"), row, list);
		assertNotEquals(View.VISIBLE, row.findViewById(R.id.iv_img3).getVisibility());

		// From here the platform answers with errors, and the refresh, delete and detail requests
		// below are all sent against that.
		PlatformServer.fail();
		PullToRefreshLayout pull = notices.findViewById(R.id.refresh_view);
		// The layout is put into the refreshing state and onRefresh is called directly, as a pull
		// would, so that the failed reply has to clear the state.
		pull.setRefreshing(true);
		notices.onRefresh();
		waitFor(() -> "网络无响应，请检查网络连接".equals(lastToast()));
		assertFalse(pull.isRefreshing());

		// a delete and a notice's page, answered with it too
		assertEquals("[]", Uncaught.during(() -> {
			rowView(list, "开学通知").performLongClick();
			tap(dialog().getWindow().getDecorView(), "确认");
			clickRow(list, "开学通知");
			follow(notices, GonggaoDetailActivity.class);
			waitForReplies();
		}).toString());
	}

	@Test
	public void thePrincipalPostsANoticeThatTheListThenShowsFirst() {
		ActivityController<GonggaoActivity> notices = principalsNotices();
		GonggaoCreatActivity form = form(notices.get(), "运动会通知", "下周三举行秋季运动会。");
		form.findViewById(R.id.tv_send).performClick();
		// The form closes itself after a successful post, and the toast is read only after that.
		waitFor(() -> form.isFinishing());
		assertEquals("发布成功！", lastToast());
		waitForText(notices.get(), "运动会通知");
		List<String> shown = texts(notices.get());
		// The new notice must be listed above the existing newest one, 家长会通知.
		assertTrue(shown.indexOf("运动会通知") < shown.indexOf("家长会通知"));
		assertTrue(shown.contains("下周三举行秋季运动会。"));
	}

	@Test
	public void thePrincipalDeletesANotice() {
		ActivityController<GonggaoActivity> notices = principalsNotices();
		AdapterView<?> list = (AdapterView<?>) notices.get().findViewById(R.id.lv_gonggao);
		View row = rowView(list, "开学通知");
		row.performLongClick();
		tap(dialog().getWindow().getDecorView(), "确认");
		// A long click opens a confirmation dialog, and only 确认 sends the delete.
		waitFor(() -> "删除成功！".equals(lastToast()));
		waitFor(() -> !texts(notices.get()).contains("开学通知"));
		assertTrue(texts(notices.get()).contains("家长会通知"));
		// the last one too
		rowView(list, "家长会通知").performLongClick();
		tap(dialog().getWindow().getDecorView(), "确认");
		// Once the last notice is gone, the list shows the empty text 暂无公告.
		waitForText(notices.get(), "暂无公告");
		assertFalse(texts(notices.get()).contains("家长会通知"));
	}

	@Test
	public void aNoticeWithPicturesGoesAsMultipartAndThePlatformKeepsTextAndPictureNames() throws Exception {
		ActivityController<GonggaoActivity> notices = principalsNotices();
		GonggaoCreatActivity form = form(notices.get(), "校园开放日", "欢迎家长来校参观，请带好证件。");
		pickPicture(form, 40, 30);
		pickPicture(form, 50, 20);
		form.findViewById(R.id.tv_send).performClick();
		waitFor(() -> form.isFinishing());
		assertEquals("发布成功！", lastToast());

		JsonObject saved = Store.find("notices", "tag", "校园开放日");
		assertEquals("欢迎家长来校参观，请带好证件。", Routes.s(saved, "content"));
		// The uploaded pictures are the files in goldupload, and sorting them pairs them with
		// user_picture1 and user_picture2 without knowing their full names.
		List<String> names = new ArrayList<String>(Arrays.asList(new File(form.getSDPath(), "goldupload").list()));
		java.util.Collections.sort(names);
		assertEquals(2, names.size());
		assertEquals(Routes.IMG + names.get(0), Routes.s(saved, "user_picture1"));
		assertEquals(Routes.IMG + names.get(1), Routes.s(saved, "user_picture2"));
		// Checking the start of the first name and the end of the second ties the sorted order to
		// the order in which the pictures were picked.
		assertTrue(names.get(0).startsWith("138000000043") && names.get(1).endsWith("1.png"));
	}
}
