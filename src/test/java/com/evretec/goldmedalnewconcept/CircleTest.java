/*
 * Exercises the circle feed and the pages it leads to: liking and commenting on posts, a new post,
 * a poster's album, and editing one's name. feed opens the role's feed from a fresh main screen
 * and waits for a seeded post, while posts, post and likes read rows and their like lists from it.
 * Two tests drive adapters directly, reordering the feed's data or replacing an album's, to check
 * that a row follows its post rather than its position. PlatformServer.fail and unreachable check
 * refused and unreachable requests.
 */
package com.evretec.goldmedalnewconcept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evretec.goldmedalnewconcept.activity.MyQuanziActivity;
import com.evretec.goldmedalnewconcept.activity.QuanziCreatActivity;
import com.evretec.goldmedalnewconcept.activity.UpdateUserinfoActivity;
import com.evretec.goldmedalnewconcept.activity.UserInfoActivity;
import com.evretec.goldmedalnewconcept.activity.UserQuanziActivity;
import com.evretec.goldmedalnewconcept.adapter.EvaluationAdapter;
import com.evretec.goldmedalnewconcept.adapter.UserQuanziAdapter;
import com.evretec.goldmedalnewconcept.bean.QuanziResponse;
import com.evretec.goldmedalnewconcept.bean.QuanziResponse.CircleInfo;
import com.evretec.goldmedalnewconcept.server.PlatformServer;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.view.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The circle: the feed with likes and comments, new posts, one user's album, and one's own info. */
public class CircleTest extends ManageTestBase {

	/** The role's feed, reached through the 圈子 tab's 圈子 row. */
	private static MyQuanziActivity feed(int role) {
		MainActivity main = manage(role);
		clickText(main, "圈子");
		waitForText(main, "家长会通知");
		main.findViewById(R.id.tv_quanzi).performClick();
		MyQuanziActivity feed = follow(main, MyQuanziActivity.class);
		waitForText(feed, "我学会了二十个新单词。");
		return feed;
	}

	private static AdapterView<?> posts(MyQuanziActivity feed) {
		return (AdapterView<?>) feed.findViewById(R.id.lv_friends);
	}

	@Test
	public void aLikeAndACommentShowUnderThePost() {
		MyQuanziActivity feed = feed(1);
		View post = rowView(posts(feed), "我学会了二十个新单词。");
		// The seeded post starts with one liker, and a like puts the user's name in front of it.
		assertEquals("王老师", ((android.widget.TextView) post.findViewById(R.id.tv_likelist)).getText().toString());
		post.findViewById(R.id.more).performClick();
		popup().findViewById(R.id.favour).performClick();
		assertEquals("李爸爸 王老师", ((android.widget.TextView) post.findViewById(R.id.tv_likelist)).getText().toString());

		post.findViewById(R.id.more).performClick();
		popup().findViewById(R.id.comment).performClick();
		// Choosing comment opens a second popup holding the reply box.
		View box = popup();
		((android.widget.EditText) box.findViewById(R.id.reply)).setText("真棒，继续努力！");
		box.findViewById(R.id.send_msg).performClick();
		waitFor(() -> "评论成功".equals(lastToast()));
		// The comment shows as the user's name, a colon and the text.
		waitForText(feed, "李爸爸: 真棒，继续努力！");
		View again = rowView(posts(feed), "我学会了二十个新单词。");
		String likes = ((android.widget.TextView) again.findViewById(R.id.tv_likelist)).getText().toString();
		assertTrue(likes.contains("李爸爸") && likes.contains("王老师"));
	}

	@Test
	public void aLikeStaysWithItsPostAndItsOtherLikersAndAnUnlikeTakesOffOnlyTheUsersName() {
		MyQuanziActivity feed = feed(1);
		// Brackets in the stored name mean the unlike below has to remove this exact text and
		// leave the other liker.
		SPUtil.putString(feed, "name", "李爸爸(家长)"); // a user whose name has brackets
		post(feed, "我学会了二十个新单词。").findViewById(R.id.more).performClick();
		popup().findViewById(R.id.favour).performClick();
		// the same posts come again in another order
		EvaluationAdapter adapter = (EvaluationAdapter) ((HeaderViewListAdapter) posts(feed).getAdapter()).getWrappedAdapter();
		List<CircleInfo> reordered = new ArrayList<CircleInfo>();
		for (int i = 0; i < adapter.getCount(); i++) {
			reordered.add(adapter.getItem(i));
		}
		Collections.reverse(reordered);
		adapter.setData(reordered);
		// Reversed data moves the other post into row 1, and its likes must not pick up the like
		// given to the moved post.
		waitFor(() -> row(posts(feed), "今天的英语课同学们表现很棒！") == 1);
		assertEquals("李爸爸", likes(post(feed, "今天的英语课同学们表现很棒！")));
		assertEquals("李爸爸(家长) 王老师", likes(post(feed, "我学会了二十个新单词。")));

		post(feed, "我学会了二十个新单词。").findViewById(R.id.more).performClick();
		popup().findViewById(R.id.favour).performClick();
		// An unlike removes only the user's name.
		assertEquals("王老师", likes(post(feed, "我学会了二十个新单词。")));
	}

	private static View post(MyQuanziActivity feed, String content) {
		return rowView(posts(feed), content);
	}

	private static String likes(View post) {
		return ((TextView) post.findViewById(R.id.tv_likelist)).getText().toString();
	}

	@Test
	public void anAlbumGivenOtherPostsDatesTheFirstOfEachDay() {
		ListView rows = new ListView(RuntimeEnvironment.getApplication());
		// In the first data both posts fall on the same day, and row 1 is drawn once before the
		// data changes.
		UserQuanziAdapter album = new UserQuanziAdapter(rows.getContext(), Arrays.asList(circle("2024-05-02 09:00:00"), circle("2024-05-02 08:00:00")));
		album.getView(1, null, rows);
		// Now row 1 is the only post of an earlier day, the first of that day, so it must show its
		// day, "01", rather than what was drawn for the old data.
		album.setData(Arrays.asList(circle("2024-05-02 09:00:00"), circle("2024-05-01 08:00:00")));
		assertEquals("01", ((TextView) album.getView(1, null, rows).findViewById(R.id.tv_createTime)).getText().toString());
	}

	private static CircleInfo circle(String date) {
		// CircleInfo is an inner class, so creating one needs a QuanziResponse instance.
		CircleInfo info = new QuanziResponse().new CircleInfo();
		info.update_date = date;
		return info;
	}

	@Test
	public void aRefusedCommentAndAnErrorPageShowNoSuccess() {
		MyQuanziActivity feed = feed(1);
		PlatformServer.fail();
		rowView(posts(feed), "我学会了二十个新单词。").findViewById(R.id.more).performClick();
		popup().findViewById(R.id.comment).performClick();
		View box = popup();
		((android.widget.EditText) box.findViewById(R.id.reply)).setText("真棒！");
		box.findViewById(R.id.send_msg).performClick();
		waitForReplies();
		// After the failure the comment must not report success; waitForReplies makes sure its
		// reply was handled first.
		assertNotEquals("评论成功", lastToast());

		PullToRefreshLayout pull = feed.findViewById(R.id.refresh_view);
		// The pull is set refreshing by hand so the test can see that a failed reload ends it.
		pull.setRefreshing(true);
		feed.onRefresh();
		waitFor(() -> "网络无响应，请检查网络连接".equals(lastToast()));
		assertFalse(pull.isRefreshing());
	}

	@Test
	public void aNewPostShowsFirstInTheFeed() {
		MyQuanziActivity feed = feed(2);
		clickText(feed, "发表");
		QuanziCreatActivity form = follow(feed, QuanziCreatActivity.class);
		// Opening the form closes the feed, and a successful post opens a new one.
		assertTrue(feed.isFinishing());
		type(form, R.id.et_content, "明天记得带英语书。");
		form.findViewById(R.id.tv_send).performClick();
		waitFor(() -> "发表成功！".equals(lastToast()));
		MyQuanziActivity after = follow(form, MyQuanziActivity.class);
		waitForText(after, "明天记得带英语书。");
		// Child 0 is the list's header, so the first post is child 1; it must carry the new text
		// and the poster's name.
		View first = posts(after).getChildAt(1);
		assertEquals("明天记得带英语书。", ((android.widget.TextView) first.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("王老师", ((android.widget.TextView) first.findViewById(R.id.tv_username)).getText().toString());
	}

	@Test
	public void aPostersAlbumShowsOnlyTheirOwnPosts() {
		MyQuanziActivity feed = feed(2);
		View post = rowView(posts(feed), "孩子回家主动背单词了。");
		post.findViewById(R.id.tv_username).performClick();
		// The poster's number travels in the intent's "c" extra.
		Intent intent = started(feed, UserInfoActivity.class);
		assertEquals("13800000002", intent.getStringExtra("c"));
		UserInfoActivity info = start(UserInfoActivity.class, intent);
		waitFor(() -> "李爸爸".equals(text(info, R.id.tv_user_name)));
		info.findViewById(R.id.ll_myselfphoto).performClick();
		UserQuanziActivity album = follow(info, UserQuanziActivity.class);
		assertEquals("李爸爸的相册", text(album, R.id.tv_title));
		waitForText(album, "孩子回家主动背单词了。");
		// Posts by others that the feed shows must not appear in the album.
		assertFalse(texts(album).contains("我学会了二十个新单词。"));
		assertFalse(texts(album).contains("今天的英语课同学们表现很棒！"));
	}

	@Test
	public void anEditedNameShowsInOnesInfo() {
		MainActivity main = manage(2);
		clickText(main, "我的");
		waitForText(main, "个人资料");
		clickText(main, "个人资料");
		UserInfoActivity info = follow(main, UserInfoActivity.class);
		waitFor(() -> "王老师".equals(text(info, R.id.tv_user_name)));
		info.findViewById(R.id.rl_user_name).performClick();
		UpdateUserinfoActivity edit = follow(info, UpdateUserinfoActivity.class);
		assertEquals("修改姓名", text(edit, R.id.txt_title));
		type(edit, R.id.et_input, "王芳");
		edit.findViewById(R.id.bt_save).performClick();
		waitFor(() -> "修改成功！".equals(lastToast()));
		UserInfoActivity after = follow(edit, UserInfoActivity.class);
		waitFor(() -> "王芳".equals(text(after, R.id.tv_user_name)));
		// Editing the name leaves the sex unchanged and stores the new name in the preferences.
		assertEquals("女", text(after, R.id.tv_user_sex));
		assertEquals("王芳", SPUtil.getString(after, "name", ""));

		// an edit that the platform refuses, or that cannot reach it, says so
		PlatformServer.fail();
		// A refusal and an unreachable platform must give different toasts: first the failure one,
		// then, after the same form is sent again with the platform cut off, the network one.
		after.findViewById(R.id.rl_user_name).performClick();
		UpdateUserinfoActivity again = follow(after, UpdateUserinfoActivity.class);
		type(again, R.id.et_input, "王小芳");
		again.findViewById(R.id.bt_save).performClick();
		waitFor(() -> "修改失败".equals(lastToast()));
		unreachable();
		again.findViewById(R.id.bt_save).performClick();
		waitFor(() -> "网络无响应，请检查网络连接".equals(lastToast()));
	}
}
