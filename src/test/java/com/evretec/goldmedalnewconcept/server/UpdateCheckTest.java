/*
 * One test starts ButtonActivity twice. The first time, Store's update entry is left as seeded,
 * and no dialog may appear. The second time, a higher versionName and a description are set, so a
 * dialog must offer the download, and 立即更新 must start DownloadService with a url extra. button
 * searches the dialog's views for a TextView by its text.
 */
package com.evretec.goldmedalnewconcept.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evretec.goldmedalnewconcept.AppTestBase;
import com.evretec.goldmedalnewconcept.ButtonActivity;
import com.evretec.goldmedalnewconcept.service.DownloadService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** In the server's package, so that the test can give the platform a newer version through its Store. */
public class UpdateCheckTest extends AppTestBase {

	@Test
	public void aNewerVersionOnThePlatformIsOfferedForDownload() {
		ButtonActivity same = start(ButtonActivity.class);
		// With no dialog, there is no event to wait for, so the test waits 1.5 seconds of clock
		// time before checking that none was shown.
		long until = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > until);
		assertNull("the platform has the app's own version", ShadowDialog.getLatestDialog());
		same.finish();

		// Store.object returns the live entry, so these edits are what the next start of the
		// screen reads.
		Store.object("update").addProperty("versionName", "2.0");
		Store.object("update").addProperty("description", "2.0 版：新增单词复习。");
		ButtonActivity buttons = start(ButtonActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(java.util.Arrays.asList("2.0 版：新增单词复习。", "暂不", "立即更新"),
				texts(dialog.getWindow().getDecorView()));
		button(dialog.getWindow().getDecorView(), "立即更新").performClick();
		Intent service = shadowOf(buttons).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		assertEquals("https://update.example:8080/Appandroid/app.apk", service.getStringExtra("url"));
	}

	/**
	 * Searches depth first and returns the first TextView whose text matches exactly, or null; a
	 * view that is not a ViewGroup skips the loop through the instanceof check.
	 */
	private static View button(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = button(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
