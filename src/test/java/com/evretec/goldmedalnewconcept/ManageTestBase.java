package com.evretec.goldmedalnewconcept;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The school management app as a person of a role reaches it (login, then the 管理 app), and its lists, dialogs and wheels. */
public abstract class ManageTestBase extends AppTestBase {

	/** Logs in as the role and opens the management app on its first tab (the grid of entries). */
	protected static MainActivity manage(int role) {
		// Logs in, then opens the management app from the button screen.
		Activity buttons = login(role);
		buttons.findViewById(R.id.bt_gld).performClick();
		return follow(buttons, MainActivity.class);
	}

	/** Follows what the activity started and keeps the started one's controller, to come back to it later. */
	protected static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		Intent intent = started(from, type);
		// Builds a fresh activity from the started intent and runs it to resumed.
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** What the activity started for a result (taken off the started list too). */
	protected static Intent startedForResult(Activity from) {
		// A start for result is recorded as a plain start too. Taking the plain one off keeps
		// later started() checks from seeing it.
		shadowOf(from).getNextStartedActivity();
		return shadowOf(from).getNextStartedActivityForResult().intent;
	}

	/** The user comes back to the screen from the one above it. */
	protected static void back(ActivityController<?> below) {
		// Pause and stop, then restart, start and resume: the lifecycle of returning from the
		// screen above.
		below.pause().stop().restart().start().resume();
	}

	/** The position of the first row of the list that shows the text, -1 while there is none. */
	protected static int row(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			for (String t : texts(list.getChildAt(i))) {
				if (t.contains(text)) {
					// Child indexes count from the first visible row. For example, first visible 5
					// and child 2 give position 7.
					return list.getFirstVisiblePosition() + i;
				}
			}
		}
		return -1;
	}

	/** The row view of the list that shows the text, once there is one, scrolling down to it as a person does. */
	protected static View rowView(AdapterView<?> list, String text) {
		waitFor(() -> {
			if (row(list, text) >= 0) {
				return true;
			}
			// The last visible position is -1 before layout, so no scroll happens then. At the end
			// of the list there is nothing further to scroll to.
			if (list.getLastVisiblePosition() >= 0 && list.getLastVisiblePosition() < list.getCount() - 1) {
				list.setSelection(list.getLastVisiblePosition() + 1);
			}
			return false;
		});
		// Turns the adapter position back into a child index.
		return list.getChildAt(row(list, text) - list.getFirstVisiblePosition());
	}

	/** Waits for a row showing the text and taps it. */
	protected static void clickRow(AdapterView<?> list, String text) {
		View view = rowView(list, text);
		int pos = row(list, text);
		list.performItemClick(view, pos, list.getItemIdAtPosition(pos));
	}

	/** The dialog shown last. */
	protected static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		return d;
	}

	/** What the popup window shown last holds. */
	protected static View popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no popup", p);
		return p.getContentView();
	}

	/** Taps the visible view under root whose text is the given one (or its nearest clickable parent). */
	protected static void tap(View root, String text) {
		View view = find(root, text);
		assertNotNull("nothing shows " + text, view);
		// Climbs to the nearest clickable ancestor. If none is clickable, the top view reached is
		// clicked.
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** The picker wheels of a dialog, left to right. */
	protected static List<NumberPicker> wheels(Dialog dialog) {
		List<NumberPicker> out = new ArrayList<NumberPicker>();
		// Depth-first in child order gives the wheels left to right.
		collectWheels(dialog.getWindow().getDecorView(), out);
		return out;
	}

	private static void collectWheels(View view, List<NumberPicker> out) {
		if (view instanceof NumberPicker) {
			out.add((NumberPicker) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectWheels(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Turns the wheel to the value by its arrow buttons (the one above the number raises it, the one below lowers it), as a person does. */
	protected static void turnTo(NumberPicker wheel, int value) {
		// Stops after 100 clicks, so a value the wheel cannot reach does not loop forever.
		for (int i = 0; wheel.getValue() != value && i < 100; i++) {
			wheel.getChildAt(wheel.getValue() < value ? 0 : wheel.getChildCount() - 1).performClick();
		}
	}

	/** What the wheel shows now. */
	protected static String shownOn(NumberPicker wheel) {
		String[] values = wheel.getDisplayedValues();
		// Displayed values are indexed from the minimum. For example, minimum 1 and value 3 show
		// values[2].
		return values == null ? String.valueOf(wheel.getValue()) : values[wheel.getValue() - wheel.getMinValue()];
	}
}
