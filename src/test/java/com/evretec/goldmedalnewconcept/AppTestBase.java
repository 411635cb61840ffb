package com.evretec.goldmedalnewconcept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evretec.goldmedalnewconcept.activity.LoginActivity;
import com.evretec.goldmedalnewconcept.server.PlatformServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric against the platform stand-in, started in-process and re-seeded
 * before each test; the preferences start empty. Conscrypt is off, so that the JDK's TLS trusts the
 * stand-in's certificate where the app asks over https.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestBase {

	/** The seed's accounts, by role 0 student, 1 parent, 2 teacher, 3 principal. */
	protected static final String[] ACCOUNTS = {"13800000001", "13800000002", "13800000003", "13800000004"};
	/**
	 * Every seeded account logs in with this password.
	 */
	protected static final String PASSWORD = "123456";

	@Before
	public void startPlatform() {
		PlatformServer.start();
		// Reset after start, so each test begins from the seed whatever an earlier test changed.
		PlatformServer.reset();
	}

	/**
	 * From now until the next test, the platform cannot be reached: the JVM's proxies point at a port
	 * that nothing listens on, as with no connectivity, and no kept connection reaches it either.
	 */
	protected static void unreachable() {
		// Binding to port 0 gets a free port. Closing it at once leaves a port that nothing
		// listens on.
		try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
			System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		// Without this, pooled connections would still reach the platform despite the new proxy
		// port.
		com.squareup.okhttp.ConnectionPool.getDefault().evictAll();
	}

	/** From now until the next test, only https reaches the platform: plain http is cut off. */
	protected static void onlyHttps() {
		// Saved before unreachable overwrites it, then restored, so only http points at the closed
		// port. System.setProperty throws on null, so https.proxyPort must already be set.
		String https = System.getProperty("https.proxyPort");
		unreachable();
		System.setProperty("https.proxyPort", https);
	}

	/** Runs the main looper (and its delayed posts) until the condition holds, for up to 15 s. */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!Boolean.TRUE.equals(condition.call())) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				// idleFor moves the looper clock on by 100 ms, so delayed posts come due. The
				// sleep lets the network threads run.
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
				Thread.sleep(10);
			}
		} catch (AssertionError e) {
			// Rethrown as it is, so a timeout or an assertion inside the condition keeps its
			// message.
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Runs what is due on the main looper, without moving its clock on, until every request sent so
	 * far has been answered and its reply handled, so that a screen's delays do not run out while a
	 * reply is on its way.
	 */
	protected static void waitForReplies() {
		long end = System.currentTimeMillis() + 15000;
		// Loops because a handled reply may send another request.
		do {
			while (answering()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting for replies");
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
			// idle runs only what is due now, and the clock stays where it is.
			shadowOf(Looper.getMainLooper()).idle();
		} while (answering());
	}

	/**
	 * Whether a request is on its way: OkHttp names its worker after the call while it runs one (a
	 * new worker is still runnable before that), and the xUtils stand-in's worker lives for one
	 * request.
	 */
	private static boolean answering() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("OkHttp http") || t.getName().equals("HttpUtils")
					|| t.getName().equals("OkHttp Dispatcher") && t.getState() != Thread.State.TIMED_WAITING) {
				return true;
			}
		}
		return false;
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// Either way the intent is aimed at type. An intent passed in is changed in place.
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), type);
		} else {
			intent.setClass(RuntimeEnvironment.getApplication(), type);
		}
		// setup takes the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, null);
	}

	/** The next activity that the given one started, which must be of the expected type. */
	protected static Intent started(Activity from, Class<?> expected) {
		final Activity a = from;
		// Polls because the start may follow a reply.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		// getNextStartedActivity consumes the intent, so a later call sees the one after it.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Follows what the activity started into the started activity. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		return start(expected, started(from, expected));
	}

	/** Logs in through the role pick and the login screen, as a person does; returns the screen after it. */
	protected static Activity login(int role) {
		Intent intent = new Intent();
		intent.putExtra("role", String.valueOf(role));
		LoginActivity login = start(LoginActivity.class, intent);
		type(login, R.id.et_user, ACCOUNTS[role]);
		type(login, R.id.et_password, PASSWORD);
		login.findViewById(R.id.tv_login).performClick();
		return follow(login, ButtonActivity.class);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Every visible text in the view tree. */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	protected static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View view, List<String> out) {
		// A hidden view is skipped together with its whole subtree, even children marked visible.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Waits until the activity shows the text somewhere. */
	protected static void waitForText(final Activity activity, final String text) {
		waitFor(() -> {
			for (String t : texts(activity)) {
				if (t.contains(text)) {
					return true;
				}
			}
			return false;
		});
	}

	/** Clicks the visible view whose text is exactly the given one (or its nearest clickable parent). */
	protected static void clickText(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, view);
		// Climbs to the first clickable ancestor. If there is none, the topmost view is clicked.
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** The visible view under the given one whose text is exactly the given one, null while there is none. */
	protected static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Exact match only. The first one in depth-first order wins.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
