// Stand-in for the app's copy of a TimesSquare-derived calendar widget
// (com.squareup.timessquare.CalendarView): a small working replacement written from its caller
// (TipsActivity). A month grid built in code: a header with prev/next and the month title, a row of
// weekday names and 6 rows of 7 day cells. Tapping a day selects it (tapping it again unselects it)
// and tells the OnDateSelectedListener; prev/next page the month and tell the OnMonthChangedListener
// the first day of the month now shown; markDatesOfMonth marks days of a month.
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CalendarView extends LinearLayout {

	public interface OnDateSelectedListener {
		void onDateSelected(Date date);

		void onDateUnselected(Date date);
	}

	public interface OnMonthChangedListener {
		/** dateOfCurrentDisplayMonth: the first day of the month shown after paging back. */
		void onChangedToPreMonth(Date dateOfCurrentDisplayMonth);

		/** dateOfCurrentDisplayMonth: the first day of the month shown after paging on. */
		void onChangedToNextMonth(Date dateOfCurrentDisplayMonth);
	}

	private static final String[] WEEK_DAYS = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int COLOR_TEXT = Color.parseColor("#333333");
	private static final int COLOR_SELECTED = Color.parseColor("#1e90ff");
	private static final int COLOR_MARK_BG = Color.parseColor("#ffd59e");
	private static final int COLOR_MARK_TEXT = Color.parseColor("#ff6600");

	/** The marks of one month and how they are shown. */
	private static class Marks {
		final Set<Integer> days = new HashSet<Integer>();
		boolean background;
		boolean textColor;
		boolean dot;
	}

	private final Calendar shown = Calendar.getInstance();
	private Calendar selected;
	private final Map<Integer, Marks> marks = new HashMap<Integer, Marks>();

	private final TextView tvTitle;
	private final TextView[] cells = new TextView[42];

	private OnDateSelectedListener onDateSelectedListener;
	private OnMonthChangedListener onMonthChangedListener;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		float dp = context.getResources().getDisplayMetrics().density;
		shown.set(Calendar.DAY_OF_MONTH, 1);
		clearTime(shown);

		LinearLayout header = new LinearLayout(context);
		header.setOrientation(HORIZONTAL);
		TextView prev = text(context, "<", COLOR_TEXT);
		tvTitle = text(context, "", COLOR_TEXT);
		TextView next = text(context, ">", COLOR_TEXT);
		int headerHeight = (int) (44 * dp);
		header.addView(prev, new LayoutParams((int) (56 * dp), headerHeight));
		header.addView(tvTitle, new LayoutParams(0, headerHeight, 1));
		header.addView(next, new LayoutParams((int) (56 * dp), headerHeight));
		addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		prev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shown.add(Calendar.MONTH, -1);
				showMonth();
				if (onMonthChangedListener != null) {
					onMonthChangedListener.onChangedToPreMonth(shown.getTime());
				}
			}
		});
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shown.add(Calendar.MONTH, 1);
				showMonth();
				if (onMonthChangedListener != null) {
					onMonthChangedListener.onChangedToNextMonth(shown.getTime());
				}
			}
		});

		LinearLayout week = new LinearLayout(context);
		week.setOrientation(HORIZONTAL);
		for (String name : WEEK_DAYS) {
			week.addView(text(context, name, Color.parseColor("#999999")), new LayoutParams(0, (int) (30 * dp), 1));
		}
		addView(week, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		OnClickListener dayClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer day = (Integer) v.getTag();
				if (day != null) {
					onDayTapped(day);
				}
			}
		};
		for (int row = 0; row < 6; row++) {
			LinearLayout line = new LinearLayout(context);
			line.setOrientation(HORIZONTAL);
			for (int col = 0; col < 7; col++) {
				TextView cell = text(context, "", COLOR_TEXT);
				cell.setOnClickListener(dayClick);
				cells[row * 7 + col] = cell;
				line.addView(cell, new LayoutParams(0, (int) (40 * dp), 1));
			}
			addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		showMonth();
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		onDateSelectedListener = listener;
	}

	public void setOnMonthChangedListener(OnMonthChangedListener listener) {
		onMonthChangedListener = listener;
	}

	/**
	 * Marks the given days of a month (month 0-based, as java.util.Calendar), replacing the marks that
	 * month had: with a coloured background, a coloured day number and/or a dot under the number.
	 */
	public void markDatesOfMonth(int year, int month, boolean markBackground, boolean markTextColor,
			boolean markDot, Integer... days) {
		Marks m = new Marks();
		m.days.addAll(Arrays.asList(days));
		m.background = markBackground;
		m.textColor = markTextColor;
		m.dot = markDot;
		marks.put(year * 12 + month, m);
		showMonth();
	}

	private void onDayTapped(int day) {
		Calendar tapped = (Calendar) shown.clone();
		tapped.set(Calendar.DAY_OF_MONTH, day);
		if (selected != null && selected.equals(tapped)) {
			selected = null;
			showMonth();
			if (onDateSelectedListener != null) {
				onDateSelectedListener.onDateUnselected(tapped.getTime());
			}
		} else {
			selected = tapped;
			showMonth();
			if (onDateSelectedListener != null) {
				onDateSelectedListener.onDateSelected(tapped.getTime());
			}
		}
	}

	private void showMonth() {
		int year = shown.get(Calendar.YEAR);
		int month = shown.get(Calendar.MONTH);
		tvTitle.setText(year + "年" + (month + 1) + "月");
		Marks m = marks.get(year * 12 + month);
		int offset = shown.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int daysInMonth = shown.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < cells.length; i++) {
			TextView cell = cells[i];
			int day = i - offset + 1;
			if (day < 1 || day > daysInMonth) {
				cell.setTag(null);
				cell.setText("");
				cell.setBackgroundColor(Color.TRANSPARENT);
				continue;
			}
			boolean marked = m != null && m.days.contains(day);
			boolean isSelected = selected != null && selected.get(Calendar.YEAR) == year
					&& selected.get(Calendar.MONTH) == month && selected.get(Calendar.DAY_OF_MONTH) == day;
			cell.setTag(day);
			cell.setText(marked && m.dot ? day + "\n•" : String.valueOf(day));
			if (isSelected) {
				cell.setBackgroundColor(COLOR_SELECTED);
				cell.setTextColor(Color.WHITE);
			} else {
				cell.setBackgroundColor(marked && m.background ? COLOR_MARK_BG : Color.TRANSPARENT);
				cell.setTextColor(marked && m.textColor ? COLOR_MARK_TEXT : COLOR_TEXT);
			}
		}
	}

	private static TextView text(Context context, String s, int color) {
		TextView tv = new TextView(context);
		tv.setText(s);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(color);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		return tv;
	}

	private static void clearTime(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}
}
