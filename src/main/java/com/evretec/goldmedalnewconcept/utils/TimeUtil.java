/*
 * Converts date strings between fixed patterns, compares them with the device clock, and turns
 * elapsed time into Chinese "ago" labels. Most methods build a fresh SimpleDateFormat for each
 * call. getDateFormat instead keeps one formatter per thread in a ThreadLocal, because a
 * SimpleDateFormat must not be shared across threads. In several methods a parse error is caught
 * and printed, so the parsed value stays null. For getMonthDay, getMD and stringConvertDate, that
 * null is the return value.
 */
package com.evretec.goldmedalnewconcept.utils;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    /**
     * The millisecond units feed getTimeFormatText: day = 86,400,000 ms, and a month is 31 days,
     * 2,678,400,000 ms.
     */
    private static final long minute = 1000 * 60;
    private static final long hour = minute * 60;
    private static final long day = hour * 24;
    private static final long month = day * 31;
    /**
     * A year is 12 of those 31-day months, that is 372 days or 32,140,800,000 ms.
     */
    private static final long year = month * 12;

    /**
     * Starts empty in every thread and is filled lazily by getDateFormat.
     */
    private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<SimpleDateFormat>();

    /**
     * 获取月和日 把yyyy-MM-dd HH:mm:ss 格式的时间转换为yyyy-MM-dd
     *
     * @param time
     * @return
     */
    public static String getMonthDay(String time) {
        String res = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA);
        try {
            // The input must match the full pattern down to seconds. Otherwise the parse fails and
            // null is returned.
            Date date = sdf.parse(time);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.CHINA);
            res = df.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 将字符串转为时间戳
     *
     * @param strTime
     * @param formatType
     */
    public static long stringToLong(String strTime, String formatType)
            throws ParseException {
        Date date = stringToDate(strTime, formatType);
        // stringToDate throws instead of returning null on bad input, so this branch only guards a
        // null Date.
        if (date == null) {
            return 0;
        } else {
            long currentTime = dateToLong(date);
            return currentTime;
        }
    }

    public static long dateToLong(Date date) {
        return date.getTime();
    }

    public static Date stringToDate(String strTime, String formatType)
            throws ParseException {
        // Uses the default locale, unlike the Locale.CHINA formatters elsewhere in this class.
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        Date date = null;
        date = formatter.parse(strTime);
        return date;
    }

    public static boolean isAfter(String src, String dst) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.CHINA);
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = sdf.parse(src);

            date2 = sdf.parse(dst);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // True only if src is strictly later than dst. Two strings naming the same minute give
        // false.
        return date1.after(date2);
    }

    public static String getYear() {
        Time time = new Time();
        time.setToNow();
        String year = time.year + "";
        return year;
    }

    public static String getMonth() {
        Time time = new Time();
        time.setToNow();
        // Time.month counts from 0, so January 0 becomes "1". The result has no zero padding.
        String month = (time.month + 1) + "";
        return month;
    }

    /**
     * 获取当前时间天
     */
    public static String getDay() {
        Time time = new Time();
        time.setToNow();
        String monthDay = time.monthDay + "";
        return monthDay;
    }

    /**
     * 判断当前时间加8小时是否晚于参数时间
     *
     * @param src
     * @return
     */
    public static boolean isTodayAfterbegin(String src) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.CHINA);
        Date date1 = null;
        Date date2 = null;
        // Shifts now forward 8 hours before comparing. For example, at 10:00 the shifted time is
        // 18:00, so a src of 17:30 the same day gives true.
        date1 = new Date(System.currentTimeMillis() + 8 * 60 * 60 * 1000);
        try {
            date2 = sdf.parse(src);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date1.after(date2);
    }

    public static boolean isTodayAfterend(String src) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.CHINA);
        Date date1 = null;
        Date date2 = null;
        // Same check as isTodayAfterbegin, but with a 9-hour shift.
        date1 = new Date(System.currentTimeMillis() + 9 * 60 * 60 * 1000);
        try {
            date2 = sdf.parse(src);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date1.after(date2);
    }


    public static boolean isTodayAfter(String src) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date date1 = null;
        Date date2 = null;
        // src is parsed as midnight of its day. Comparing it with now minus 24 hours makes this
        // true only once that whole day has passed.
        date1 = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
        try {
            date2 = sdf.parse(src);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date1.after(date2);
    }

    public static boolean isNowAfter(String src) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.CHINA);
        Date date1 = null;
        Date date2 = null;
        date1 = new Date(System.currentTimeMillis());
        try {
            date2 = sdf.parse(src);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date1.after(date2);
    }

    /**
     * @param time "2013-04-24 20:26:13"
     */
    public static String getMD(String time) {
        String res = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA);
        try {
            Date date = sdf.parse(time);
            // Keeps only month and day with a slash, so "2013-04-24 20:26:13" becomes "04/24".
            SimpleDateFormat df = new SimpleDateFormat("MM/dd", Locale.CHINA);
            res = df.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 将字符串转成Date
     *
     * @param time
     * @return
     */
    public static Date stringConvertDate(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.CHINA);
        Date data = null;
        try {
            // Needs minute precision, "yyyy-MM-dd HH:mm". Text that fails to parse gives null.
            data = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * @param createdTime date的时间参数
     */
    public static String timeAgo(Date createdTime) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
                Locale.CHINA);
        String s;
        if (createdTime != null) {
            long ct = createdTime.getTime();
            Date now = new Date(System.currentTimeMillis());
            long nt = now.getTime();
            // Whole minutes elapsed, truncated. A future time gives a negative count and falls
            // into the first branch.
            long agoTimeInMin = (nt - ct) / 1000 / 60;
            // Thresholds are inclusive. For example, 150 minutes fails the ≤60 test, passes ≤1440,
            // and 150 / 60 gives "2小时前". From 1441 to 2879 minutes the day count is 1, and it is 2
            // only at exactly 2880.
            if (agoTimeInMin <= 1)
                s = "刚刚";
            else if (agoTimeInMin <= 60) // 一小时以内
                s = agoTimeInMin + "分钟前";
            else if (agoTimeInMin <= 24 * 60) // 一天以内
                s = agoTimeInMin / 60 + "小时前";
            else if (agoTimeInMin <= 48 * 60) // 两天以内
                s = agoTimeInMin / (24 * 60) + "天前";
            else
                s = format.format(createdTime);
        } else {
            // A null date formats the epoch in the device's time zone instead of throwing.
            s = format.format(new Date(0));

        }

        return s;
    }

    /**
     * 将秒级时间戳转换为多久以前的描述
     *
     * @param timeStamp
     * @return
     */
    public static String getTimeStampAgo(String timeStamp) {
        // The string must hold whole seconds. Long.valueOf throws NumberFormatException on
        // anything non-numeric.
        Long time = Long.valueOf(timeStamp);
        String d;
        String timeAgo = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
        // Seconds become milliseconds, are formatted to second precision, then parsed back below
        // to get a Date for timeAgo.
        d = sdf.format(time * 1000);

        Date date = null;
        try {
            date = sdf.parse(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        timeAgo = timeAgo(date);

        return timeAgo;
    }

    /**
     * 获得当前时间戳
     *
     * @return
     */
    public static String getCurrentTimeStamp() {
        // Integer division drops the milliseconds, giving whole seconds since the epoch.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        return timestamp;
    }

    /**
     * @param time 2015-06-05 11:48:24
     * @return
     */
    public static String getTimeFormatText(String time) {
        // Null input returns null before any parsing.
        if (time == null) {
            return null;
        }
        String timeFormatText = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long diff = 0;
        Date date = null;
        long r = 0;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Each step below uses a strict comparison and truncating division. For example, 90
        // minutes gives "1小时前", 40 days gives "1个月前", and exactly 60 seconds gives "刚刚".
        diff = new Date().getTime() - date.getTime();
        if (diff > year) {
            r = (diff / year);
            timeFormatText = r + "年前";
        } else if (diff > month) {
            r = (diff / month);
            timeFormatText = r + "个月前";
        } else if (diff > day) {
            r = (diff / day);
            timeFormatText = r + "天前";
        } else if (diff > hour) {
            r = (diff / hour);
            timeFormatText = r + "小时前";
        } else if (diff > minute) {
            r = (diff / minute);
            timeFormatText = r + "分钟前";
        } else {
            timeFormatText = "刚刚";
        }
        return timeFormatText;
    }

    /**
     * 获取当前年月
     */
    public static String getYearMonth() {
        Date date = new Date();
        // Formats now with the default locale, for example "yyyy-MM" as year and two-digit month.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        String CurrentTime = sdf.format(date);
        return CurrentTime;
    }

    public static String getYearMonthDay() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String CurrentTime = sdf.format(date);
        return CurrentTime;
    }

    /**
     * 判断日期是否为今天，是则返回"今天"，否则返回"-1"
     */
    public static String getTimetoday(String day) throws ParseException {
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);

        Calendar cal = Calendar.getInstance();

        // Uses the per-thread "yyyy-MM-dd" formatter. Unparseable input throws ParseException to
        // the caller.
        Date date = getDateFormat().parse(day);
        cal.setTime(date);

        // The same year and the same day-of-year mean the same calendar day. Any other date, past
        // or future, falls through to "-1".
        if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
            int diffDay = cal.get(Calendar.DAY_OF_YEAR)
                    - pre.get(Calendar.DAY_OF_YEAR);

            if (diffDay == 0) {
                return "今天";
            }
        }

        return "-1";
    }

    public static SimpleDateFormat getDateFormat() {
        // The first call on each thread creates that thread's formatter. Later calls on the thread
        // reuse it.
        if (null == DateLocal.get()) {
            DateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return DateLocal.get();
    }

}
