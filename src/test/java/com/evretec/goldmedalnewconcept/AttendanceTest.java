/*
 * Checks a class's attendance day for a teacher: picking another day, choosing a state per
 * student, saving, and reading the saved states back after reopening. attendance walks from the
 * main screen through the class pick to the day, and pickLastYear and state act on that day's
 * list. A new adapter on the list is what marks a day's rows as loaded.
 */
package com.evretec.goldmedalnewconcept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.evretec.goldmedalnewconcept.activity.AttendanceActivity;
import com.evretec.goldmedalnewconcept.activity.ClassListActivity;
import com.evretec.goldmedalnewconcept.server.PlatformServer;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AttendanceTest extends ManageTestBase {

	@Test
	public void aSavedDayShowsItsStatesWhenReopened() {
		MainActivity main = manage(2);
		AttendanceActivity day = attendance(main);
		// The date shown must be today's date one year back, in yyyy-MM-dd form.
		pickLastYear(day);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, -1);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()), text(day, R.id.startDate1));
		state(day, "陈小刚", R.id.rb4).performClick();
		save(day);

		AttendanceActivity again = attendance(main);
		pickLastYear(again);
		assertTrue(state(again, "陈小刚", R.id.rb4).isChecked());
		// A student left untouched reads back with rb1 checked.
		assertTrue(state(again, "李小明", R.id.rb1).isChecked());
	}

	@Test
	public void aRowKeepsItsChoiceWhenScrolledAwayAndBack() {
		MainActivity main = manage(2);
		AttendanceActivity day = attendance(main);
		ListView list = day.findViewById(R.id.lv_attend);
		View row = rowView(list, "李小明");
		((RadioButton) row.findViewById(R.id.rb3)).performClick();
		// scrolling hands the row's view to another student, and back again
		ListAdapter rows = list.getAdapter();
		// Binding the row to position 2 and then back to 0 must restore both the name and the rb3
		// choice, so what a row shows comes from the adapter's data for its position, not from the
		// view.
		rows.getView(0, rows.getView(2, row, list), list);
		assertEquals("李小明", texts(row).get(0));
		assertTrue(((RadioButton) row.findViewById(R.id.rb3)).isChecked());
		save(day);

		AttendanceActivity again = attendance(main);
		assertTrue(state(again, "李小明", R.id.rb3).isChecked());
	}

	@Test
	public void anErrorPageForTheDayOrItsSaveSaysTheNetworkFailed() {
		MainActivity main = manage(2);
		clickText(main, "考勤管理");
		ClassListActivity classes = follow(main, ClassListActivity.class);
		clickRow((GridView) classes.findViewById(R.id.gv_filemanage), "一年级一班");
		// Failing before the day opens makes its first load fail, which shows as the
		// network-failure toast.
		PlatformServer.fail();
		AttendanceActivity day = follow(classes, AttendanceActivity.class);
		waitFor(() -> "网络无响应，请检查网络连接".equals(lastToast()));
		day.findViewById(R.id.tv_save).performClick();
		// The upload notice appears at once on the click, and after the failed save the button
		// must be clickable again.
		assertEquals("正在上传，请耐心等待", lastToast());
		waitFor(() -> "网络无响应，请检查网络连接".equals(lastToast()) && day.findViewById(R.id.tv_save).isClickable());
	}

	/** 考勤管理, then 一年级一班, once its students are listed. */
	private static AttendanceActivity attendance(MainActivity main) {
		clickText(main, "考勤管理");
		ClassListActivity classes = follow(main, ClassListActivity.class);
		clickRow((GridView) classes.findViewById(R.id.gv_filemanage), "一年级一班");
		AttendanceActivity day = follow(classes, AttendanceActivity.class);
		// An adapter on the list marks the students as loaded.
		waitFor(() -> ((ListView) day.findViewById(R.id.lv_attend)).getAdapter() != null);
		return day;
	}

	/** Picks the day a year back on the date picker and waits for that day's list. */
	private static void pickLastYear(AttendanceActivity day) {
		ListView list = day.findViewById(R.id.lv_attend);
		ListAdapter before = list.getAdapter();
		day.findViewById(R.id.tv_calender).performClick();
		Dialog picker = dialog();
		// Turns the first wheel back by one, which the caller checks lands one year back, then
		// confirms.
		turnTo(wheels(picker).get(0), wheels(picker).get(0).getValue() - 1);
		tap(picker.getWindow().getDecorView(), "确定");
		// Compares by identity: the day's reload shows as the list getting a different adapter.
		waitFor(() -> list.getAdapter() != before);
	}

	/** The student's radio button for a state. */
	private static RadioButton state(AttendanceActivity day, String name, int state) {
		return (RadioButton) rowView((ListView) day.findViewById(R.id.lv_attend), name).findViewById(state);
	}

	private static void save(AttendanceActivity day) {
		day.findViewById(R.id.tv_save).performClick();
		waitFor(() -> "保存成功".equals(lastToast()));
	}
}
