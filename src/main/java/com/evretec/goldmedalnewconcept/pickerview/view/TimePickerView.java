package com.evretec.goldmedalnewconcept.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器: wheels for year, month and day (YEAR_MONTH_DAY), year and month (YEAR_MONTH), or
 * year to minute (ALL). 确定 gives the chosen time to the OnTimeSelectListener (seconds are 0). For
 * YEAR_MONTH it gives the first day of the month BEFORE the chosen one, as the month lists that use
 * it expect: they move the month on by one ("重新适配月份显示").
 */
public class TimePickerView extends BasePickerView {

    public enum Type {
        ALL, YEAR_MONTH_DAY, YEAR_MONTH
    }

    private static final NumberPicker.Formatter TWO_DIGITS = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            return String.format("%02d", value);
        }
    };

    private final NumberPicker year;
    private final NumberPicker month;
    private NumberPicker day;
    private NumberPicker hour;
    private NumberPicker minute;
    private boolean cyclic = true;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        year = addWheel();
        addLabel("年");
        month = addWheel();
        addLabel("月");
        setRange(year, 1990, 2100);
        setRange(month, 1, 12);
        month.setFormatter(TWO_DIGITS);
        if (type != Type.YEAR_MONTH) {
            day = addWheel();
            addLabel("日");
            day.setFormatter(TWO_DIGITS);
            NumberPicker.OnValueChangeListener updateDays = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    updateDays();
                }
            };
            year.setOnValueChangedListener(updateDays);
            month.setOnValueChangedListener(updateDays);
        }
        if (type == Type.ALL) {
            hour = addWheel();
            addLabel("时");
            minute = addWheel();
            addLabel("分");
            setRange(hour, 0, 23);
            setRange(minute, 0, 59);
            hour.setFormatter(TWO_DIGITS);
            minute.setFormatter(TWO_DIGITS);
        }
        setTime(new Date());
    }

    /** The years the year wheel offers. */
    public void setRange(int startYear, int endYear) {
        setRange(year, startYear, endYear);
        updateDays();
    }

    /** Puts the wheels on this time (the year kept inside the range). */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        year.setValue(Math.max(year.getMinValue(), Math.min(year.getMaxValue(), calendar.get(Calendar.YEAR))));
        month.setValue(calendar.get(Calendar.MONTH) + 1);
        updateDays();
        if (day != null) {
            day.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        }
        if (hour != null) {
            hour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
            minute.setValue(calendar.get(Calendar.MINUTE));
        }
    }

    /** Whether the wheels run round (after the last value comes the first). */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        year.setWrapSelectorWheel(cyclic);
        month.setWrapSelectorWheel(cyclic);
        if (day != null) {
            day.setWrapSelectorWheel(cyclic);
        }
        if (hour != null) {
            hour.setWrapSelectorWheel(cyclic);
            minute.setWrapSelectorWheel(cyclic);
        }
    }

    /** Whether a tap outside the panel closes it. */
    public void setCancelable(boolean cancelable) {
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    @Override
    protected void onSubmit() {
        if (timeSelectListener == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year.getValue(), month.getValue() - (day == null ? 2 : 1), day == null ? 1 : day.getValue(),
                hour == null ? 0 : hour.getValue(), minute == null ? 0 : minute.getValue(), 0);
        timeSelectListener.onTimeSelect(calendar.getTime());
    }

    private void updateDays() {
        if (day == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year.getValue(), month.getValue() - 1, 1);
        setRange(day, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private void setRange(NumberPicker wheel, int min, int max) {
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setWrapSelectorWheel(cyclic);
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
