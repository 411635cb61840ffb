/*
 * Tests the contacts tab of the main screen: the order of its list, the side letter bar, taps on
 * oneself, on search results and on groups, and staying usable while the platform fails. contacts
 * opens the tab and waits for the list. rows renders every adapter position to text, with its
 * letter heading. rename posts straight to the platform's accounts endpoint, so the next load sees
 * the changed names.
 */
package com.evretec.goldmedalnewconcept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.evretec.goldmedalnewconcept.activity.UserInfoActivity;
import com.evretec.goldmedalnewconcept.server.PlatformServer;
import com.evretec.goldmedalnewconcept.sortlistview.SideBar;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.utils.SPUtils;
import com.evretec.goldmedalnewconcept.view.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The 通讯录 tab: the user, the class groups and the contacts in pinyin order. */
public class ContactsTest extends ManageTestBase {

	/** The teacher's 通讯录 tab once its list has come. */
	private static ListView contacts(MainActivity main) {
		clickText(main, "通讯录");
		waitFor(() -> {
			ListView list = (ListView) main.findViewById(R.id.country_lvcountry);
			// The user and the two class groups make three rows, so a count above three shows that
			// contacts have arrived too.
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 3;
		});
		return (ListView) main.findViewById(R.id.country_lvcountry);
	}

	/** Each row as the list draws it: its letter heading (when it opens a letter) and its name. */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing a null convert view inflates each row fresh, so every position is rendered,
			// including those off screen.
			View row = list.getAdapter().getView(i, null, list);
			List<String> t = texts(row);
			// The row's first child is the letter heading. When it is visible the first two texts
			// are joined, e.g. "L 李小明"; otherwise only the name is kept.
			boolean heading = ((android.view.ViewGroup) row).getChildAt(0).getVisibility() == View.VISIBLE;
			out.add(heading ? t.get(0) + " " + t.get(1) : t.get(0));
		}
		return out;
	}

	/** A contact renames himself on the platform (a form post to the accounts service). */
	private static void rename(String account, String name) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://m.platform.example/ycsj_platform/AccountMsg").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		// The name is URL-encoded as UTF-8 so Chinese characters survive the form body; the
		// account goes as the c field.
		out.write(("type=4&c=" + account + "&name=" + java.net.URLEncoder.encode(name, "UTF-8")).getBytes("UTF-8"));
		out.close();
		// The platform must answer 200, and closing the input stream completes the exchange.
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	@Test
	public void theUserAndGroupsComeFirstThenNamesByPinyinAndOtherNamesLast() throws Exception {
		// One contact gets a Latin name and another a name that starts with a digit, to test both
		// ends of the ordering.
		rename("13800000011", "amy");
		rename("13800000012", "7号");
		ListView list = contacts(manage(2));
		// The user comes under 我, the groups under 群, then contacts by pinyin initial with a
		// heading only on each letter's first row, and the digit-led name last under #.
		assertEquals(Arrays.asList("我 王老师", "群 一年级一班", "一年级二班", "A amy", "L 李小明", "李爸爸", "刘老师",
				"Z 赵妈妈", "周小丽", "张校长", "# 7号"), rows(list));
	}

	@Test
	public void aLetterOnTheSideBarJumpsToItsFirstName() {
		MainActivity main = manage(2);
		ListView list = contacts(main);
		waitFor(() -> list.getChildCount() > 0);
		assertEquals(0, list.getFirstVisiblePosition());
		SideBar bar = (SideBar) main.findViewById(R.id.sidrbar);
		// The bar divides its height into 27 equal slots. The centre of slot 11 is 11.5/27 of the
		// height, e.g. 230 pixels down a 540-pixel bar.
		float y = (11 + 0.5f) / 27 * bar.getHeight(); // L, the 12th of A-Z and #
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
		// While the finger is down, the overlay text shows the touched letter.
		assertEquals("L", text(main, R.id.dialog));
		// The first L contact sits at position 4, after the user, the two groups and the single A
		// row.
		waitFor(() -> list.getFirstVisiblePosition() == 4);
		assertEquals("L", texts(list.getChildAt(0)).get(0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
		// Lifting the finger hides the overlay as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.dialog).getVisibility());
	}

	@Test
	public void tappingOneselfOrASearchResultOpensThatPerson() {
		MainActivity main = manage(2);
		ListView list = contacts(main);
		waitFor(() -> list.getChildCount() > 0);
		// Position 0 is the user's own row.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = started(main, UserInfoActivity.class);
		// The person to show is passed under the extra c.
		assertEquals("13800000003", intent.getStringExtra("c"));
		UserInfoActivity info = start(UserInfoActivity.class, intent);
		waitFor(() -> "王老师".equals(text(info, R.id.tv_user_name)));
		assertEquals("13800000003", text(info, R.id.tv_user_tel));

		// a search result opens a chat with the person tapped
		type(main, R.id.filter_edit, "zhao");
		clickRow(list, "赵小红");
		// No screen starts. The tapped person's account is stored in preferences under clickUserid
		// instead.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("13800000011", SPUtil.getString(main, "clickUserid", ""));
	}

	@Test
	public void aTappedGroupIsKeptWithItsOwnIcon() {
		MainActivity main = manage(2);
		clickRow(contacts(main), "一年级一班");
		// The group's icon path is stored under clickGroupicon when it is tapped.
		assertTrue(SPUtils.getString(main, "clickGroupicon").endsWith("class1.png"));
	}

	@Test
	public void typingTouchingALetterOrRefreshingWhileThePlatformFailsLeavesTheContactsWorking() {
		Activity buttons = login(2);
		buttons.findViewById(R.id.bt_gld).performClick();
		ActivityController<MainActivity> main = open(buttons, MainActivity.class);
		// From here the platform fails, so the tab opens with no contacts to list.
		PlatformServer.fail();
		clickText(main.get(), "通讯录");
		// Only the search box is awaited, since the list will not fill.
		waitFor(() -> main.get().findViewById(R.id.filter_edit) != null);
		type(main.get(), R.id.filter_edit, "zhao");
		long now = SystemClock.uptimeMillis();
		// A touch near the top of the bar picks a letter while the list holds no contacts.
		main.get().findViewById(R.id.sidrbar).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Typing and touching must end in the network toast rather than a crash.
		waitFor(() -> "网络无响应，请检查网络连接".equals(lastToast()));

		PlatformServer.reset(); // answering again
		back(main);
		contacts(main.get());
		PlatformServer.fail();
		PullToRefreshLayout pull = (PullToRefreshLayout) main.get().findViewById(R.id.refresh_view);
		// A drag of 390 pixels down from near the top starts a refresh. With the platform failing,
		// that refresh must still end.
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		assertTrue(pull.isRefreshing());
		waitFor(() -> !pull.isRefreshing());
	}
}
