// The start: runs the app's launcher screen under Robolectric against the plain stand-in for the
// school platform that the app talks to (PlatformServer), and prints what the screen shows.
// README's start command runs it: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
package com.evretec.goldmedalnewconcept.server;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evretec.goldmedalnewconcept.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
// The JDK's TLS, which trusts the stand-in's certificate (see Https).
@ConscryptMode(ConscryptMode.Mode.OFF)
public class Start {

	@Test
	public void start() {
		int port = PlatformServer.start();
		System.out.println("School platform stand-in on 127.0.0.1:" + port + " (the JVM's HTTP proxy)");
		Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		System.out.println(activity.getClass().getSimpleName() + " shows:");
		print(activity.getWindow().getDecorView(), "  ");
	}

	/** The visible TextViews' texts, indented one step per view group that holds more than one. */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				System.out.println(indent + text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			String inner = group.getChildCount() > 1 ? indent + "  " : indent;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), inner);
			}
		}
	}
}
