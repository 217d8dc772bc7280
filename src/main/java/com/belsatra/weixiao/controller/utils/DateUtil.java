/*
 * Static date and time helpers for an Android app. They turn millisecond timestamps and Date
 * values into display strings in many fixed patterns, sort a time into today, yesterday or
 * earlier, and work out day boundaries and whole-day differences. Nearly all the work uses the
 * device's default time zone and locale; getNowDataAndWeek is the one exception and reads the
 * calendar in GMT+8. formatChatTime and the isToday, isYeaterday and isBeforeday checks all go
 * through checkDate, which compares a time against local midnight of the current day. The only
 * shared mutable state is the three chat formatters, built on first use, and the scratch strings
 * written by getNowDataAndWeek.
 */
package com.belsatra.weixiao.controller.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * Pattern used by getRelativeTimeSpanStringForEng when a time is in the future or at least a
     * week old.
     */
    private final static String DATA_FORMAT_STR = "yyyy-MM-dd";

    /**
     * Formatters shared by formatChatTime; they are created together on its first call, so they
     * keep the default locale from that moment.
     */
    private static DateFormat mSdfToday, mSdfBefore, mSdfBeforeYear;

    /**
     * Format chat time
     *
     * @param dateline
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatChatTime(long dateline) {
        // Only mSdfBefore is checked, which works because all three formatters are always assigned
        // together in this block.
        if (mSdfBefore == null) {
            mSdfToday = new SimpleDateFormat("HH:mm", Locale.getDefault());
            mSdfBefore = new SimpleDateFormat("MM-dd", Locale.getDefault());
            mSdfBeforeYear = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.getDefault());
        }
        String time = "";
        Date date = new Date(dateline);
        // Checks run in order: today gives "HH:mm", yesterday gives the fixed word 昨天, any other
        // day in the current calendar year gives "MM-dd", and anything else gives the full date.
        if (isToday(date)) {
            time = mSdfToday.format(date);
        } else if (isYeaterday(date)) {
            time = "昨天";
        } else if (isOneYear(date)) {
            time = mSdfBefore.format(date);
        } else {
            // A dateline of 0 is the epoch, which is never in the current year, so it ends up here
            // and returns an empty string instead of a 1970 date.
            if (dateline != 0) {
                time = mSdfBeforeYear.format(date);
            }
        }
        return time;
    }

    /**
     * Returns local midnight at the start of the given day; for example, 15:30 on day D gives
     * 00:00 of D in milliseconds.
     */
    public static long getMin(Date date) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        return clearTime(gc).getTime().getTime();
    }

    public static long getMax(Date date) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        gc = clearTime(gc);
        // The calendar is lenient by default, so hour 24 rolls over to 00:00 of the next day;
        // 15:30 on day D gives 00:00 of D+1, which is an exclusive upper bound.
        gc.set(GregorianCalendar.HOUR_OF_DAY, 24);
        return gc.getTime().getTime();
    }

    /**
     * 计算某月中的天数
     *
     * @param date
     * @return
     */
    public static int getDaysByMonth(Date date) {
        // getActualMaximum on DATE gives the length of the date's month, for example 29 for a
        // February in a leap year.
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        return gc.getActualMaximum(GregorianCalendar.DATE);
    }

    /**
     * 消除0点之后的时间
     *
     * @param gc
     * @return
     */
    private static GregorianCalendar clearTime(GregorianCalendar gc) {
        // Clearing the fields makes the calendar recompute them as zero. HOUR_OF_DAY, HOUR and
        // AM_PM are all cleared so that no path for resolving the hour keeps the old value. The
        // argument is changed in place and returned.
        gc.clear(GregorianCalendar.HOUR_OF_DAY);
        gc.clear(GregorianCalendar.HOUR);
        gc.clear(GregorianCalendar.AM_PM);
        gc.clear(GregorianCalendar.MINUTE);
        gc.clear(GregorianCalendar.SECOND);
        gc.clear(GregorianCalendar.MILLISECOND);
        return gc;
    }

    /**
     * 比较两个日期是不是同一天
     *
     * @param dateA
     * @param dateB
     * @return
     */
    public static boolean compareByDateOfMonth(Date dateA, Date dateB) {
        // Both dates are cut to local midnight before their milliseconds are compared, so any two
        // times on the same calendar day match.
        GregorianCalendar gc1 = new GregorianCalendar();
        GregorianCalendar gc2 = new GregorianCalendar();
        gc1.setTime(dateA);
        gc1 = clearTime(gc1);
        gc2.setTime(dateB);
        gc2 = clearTime(gc2);
        return gc1.getTimeInMillis() == gc2.getTimeInMillis();
    }

    /**
     * 计算两个日期之间相隔的天数
     *
     * @param targetDate
     * @param sourceDate
     * @return
     */
    public static int getDayInterval(Date targetDate, Date sourceDate) {
        // Both dates are cut to midnight first, and the millisecond gap is divided by one day with
        // truncation toward zero. For example, a target of D+3 at 09:00 and a source of D at 23:00
        // give 3; the result is negative when the target is earlier.
        GregorianCalendar gc1 = new GregorianCalendar();
        GregorianCalendar gc2 = new GregorianCalendar();
        gc1.setTime(targetDate);
        gc1 = clearTime(gc1);
        gc2.setTime(sourceDate);
        gc2 = clearTime(gc2);
        return (int) ((gc1.getTimeInMillis() - gc2.getTimeInMillis()) / (24 * 60 * 60 * 1000));
    }


    public static String getRelativeTimeSpanStringForEng(Date date) {
        String time_text = "";
        // A positive gap means the date is in the past. The bands below are inclusive at their
        // upper ends: 60,000 ms gives "60s", 90,000 ms gives "1m", 3,600,000 ms gives "60m" and
        // 86,400,000 ms gives "24h".
        long milliseconds = System.currentTimeMillis() - date.getTime();
        // Future times skip the relative wording and are shown as a full date.
        if (milliseconds < 0) {
            long dateTaken = date.getTime();
            if (dateTaken != 0) {
                time_text = android.text.format.DateFormat.format(DATA_FORMAT_STR, dateTaken).toString();
            }
        } else if (milliseconds <= 60000) {
            time_text = (milliseconds / (1000)) + "s";
        } else if (milliseconds <= 3600000) {
            time_text = (milliseconds / (60 * 1000)) + "m";
        } else if (milliseconds <= 86400000) {
            time_text = (milliseconds / (60 * 60 * 1000)) + "h";
        } else if (milliseconds < 604800000) {
            // Covers from just over one day up to just under seven days (604,800,000 ms), so the
            // result runs from "1days" to "6days".
            time_text = (milliseconds / (24 * 60 * 60 * 1000)) + "days";
        } else if (milliseconds >= 604800000) {
            long dateTaken = date.getTime();
            if (dateTaken != 0) {
                time_text = android.text.format.DateFormat.format(DATA_FORMAT_STR, dateTaken).toString();
            }
        }

        return time_text;
    }


    /**
     * 判断两个日期是否是同一天
     *
     * @param dataA
     * @param dataB
     * @return
     */
    public static boolean isTheSameDay(Date dataA, Date dataB) {
        // Year, month and day-of-month are compared in the default time zone, so the time of day
        // has no effect.
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(dataA);
        c2.setTime(dataB);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
                && c1.get(Calendar.DAY_OF_MONTH) == c2
                .get(Calendar.DAY_OF_MONTH);
    }

    /**
     * A null date gives null rather than an exception.
     */
    @SuppressLint("SimpleDateFormat")
    public static String date2String(Date date, String pattern) {
        return date == null ? null : android.text.format.DateFormat.format(pattern, date).toString();
    }

    /**
     * This overload takes raw milliseconds and has no null case.
     */
    @SuppressLint("SimpleDateFormat")
    public static String date2String(long timeStamp, String pattern) {
        return android.text.format.DateFormat.format(pattern, timeStamp).toString();
    }

    /**
     * 判断某一位是否为1
     *
     * @param weekInDao 按位存储的星期数据
     * @param week      即要取的位数
     * @return
     */
    public static boolean checkWeek(int weekInDao, int week) {
        // Shifts the wanted bit down to position 0 and tests whether it is odd. For example,
        // weekInDao 5 (binary 101) gives true for week 2 (5>>2 = 1) and false for week 1 (5>>1 =
        // 2).
        int re = weekInDao >> week;
        return re % 2 == 1;
    }

    /**
     * 对某一位进行取反（异或运算）
     *
     * @param weekInDao 按位存储的星期数据
     * @param week      即要取反的位数
     * @return
     */
    public static int setWeek(int weekInDao, int week) {
        // XOR with a single-bit mask flips only that bit. For example, 5 with week 1 gives 7, and
        // applying it again gives back 5.
        int set = 1 << week;
        return weekInDao ^ set;
    }

    // 格式化时间: "yyyy-MM-dd HH:mm"
    @SuppressLint("SimpleDateFormat")
    public static String formatTime(long time) {
        // This formatter and the similar ones below are built fresh on each call in the default
        // locale and time zone, so they share no state between calls.
        SimpleDateFormat temp = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        return temp.format(new Date(time));
    }

    // 作业格式化时间: "MM/dd HH:mm"
    @SuppressLint("SimpleDateFormat")
    public static String formatHomeworkTime(long time) {
        SimpleDateFormat temp = new SimpleDateFormat(
                "MM/dd HH:mm");
        return temp.format(new Date(time));
    }

    // 格式化时间: "yyyy.MM.dd HH:mm"
    @SuppressLint("SimpleDateFormat")
    public static String formatTimePoint(long time) {
        SimpleDateFormat temp = new SimpleDateFormat(
                "yyyy.MM.dd HH:mm");
        return temp.format(new Date(time));
    }

    // 格式化时间: "MM月dd日\nHH:mm"
    @SuppressLint("SimpleDateFormat")
    public static String formatTimeCircleLeft(long time) {
        SimpleDateFormat temp = new SimpleDateFormat(
                "MM月dd日\nHH:mm");
        return temp.format(new Date(time));
    }

    // 格式化时间:"MM月dd日 HH:mm
    @SuppressLint("SimpleDateFormat")
    public static String formatTimeBureauExamin(long time) {
        SimpleDateFormat temp = new SimpleDateFormat(
                "MM月dd日 HH:mm");
        return temp.format(new Date(time));
    }

    // 格式化时间:"MM月dd日 "
    @SuppressLint("SimpleDateFormat")
    public static String formatTimeWeather(long time) {
        SimpleDateFormat temp = new SimpleDateFormat(
                "MM月dd日 ");
        return temp.format(new Date(time));
    }

    // 格式化时间:"yyyy-MM-dd
    @SuppressLint("SimpleDateFormat")
    public static String formatTimeDate(long time) {
        SimpleDateFormat temp = new SimpleDateFormat(
                "yyyy-MM-dd");
        return temp.format(new Date(time));
    }

    // 格式化时间:"yyyy.MM.dd
    @SuppressLint("SimpleDateFormat")
    public static String formatTimeDatePoint(long time) {
        SimpleDateFormat temp = new SimpleDateFormat(
                "yyyy.MM.dd");
        return temp.format(new Date(time));
    }

    // 格式化时间:yyyy年MM月dd日
    @SuppressLint("SimpleDateFormat")
    public static String formatTimeDateChinese(long time) {
        SimpleDateFormat temp = new SimpleDateFormat(
                "yyyy年MM月dd日");
        return temp.format(new Date(time));
    }

    /**
     * 格式化时间: "MM-dd HH:mm"
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatTimeHour(long time) {
        SimpleDateFormat temp = new SimpleDateFormat(
                "MM-dd HH:mm");
        return temp.format(new Date(time));
    }

    // 格式化时间: "yy年MM月dd日"
    @SuppressLint("SimpleDateFormat")
    public static String formatTimeForEndTime(long time) {
        SimpleDateFormat temp = new SimpleDateFormat(
                "yy年MM月dd日");
        return temp.format(new Date(time));
    }

    // 格式化时间: "yyyy-MM-dd HH:mm"
    @SuppressLint("SimpleDateFormat")
    public static String formatTimeDateAndTime(long time) {
        SimpleDateFormat temp = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        return temp.format(new Date(time));
    }

    // 格式化时间: "yyyy年MM月dd日 HH:mm"
    @SuppressLint("SimpleDateFormat")
    public static String formatTimeChineseDateAndTime(long time) {
        SimpleDateFormat temp = new SimpleDateFormat(
                "yyyy年MM月dd日 HH:mm");
        return temp.format(new Date(time));
    }

    // 格式化时间: "yyyyMM"
    @SuppressLint("SimpleDateFormat")
    public static String formatTimeCheckIn(long time) {
        SimpleDateFormat temp = new SimpleDateFormat("yyyyMM");
        return temp.format(new Date(time));
    }

    // 格式化时间: "HH:mm"
    @SuppressLint("SimpleDateFormat")
    public static String formatTimeCheckInHourAndMinute(long time) {
        SimpleDateFormat temp = new SimpleDateFormat("HH:mm");
        return temp.format(new Date(time));
    }


    /**
     * Calendar.MONTH counts from zero, hence the +1. The int addition runs before the string
     * concatenation because it comes first from the left. Unlike the "MM" patterns, month and day
     * are not zero-padded.
     */
    public static String formatTimeSchoolNews(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.MONTH) + 1 + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
    }

    /**
     * 判断时间是否为昨天
     *
     * @param oldTime
     * @return
     */
    public static boolean isYeaterday(Date oldTime) {
        // All three checks compare the result of checkDate, so they share its rule for where
        // yesterday begins and ends.
        return checkDate(oldTime) == YESTODAY;
    }

    /**
     * 判断时间是否为今天
     *
     * @param oldTime
     * @return
     */
    public static boolean isToday(Date oldTime) {
        return checkDate(oldTime) == TODAY;
    }

    /**
     * 判断时间是否早于昨天
     *
     * @param oldTime
     * @return
     */
    public static boolean isBeforeday(Date oldTime) {
        return checkDate(oldTime) == BEFOREDAY;
    }

    /**
     * The values checkDate returns: today, yesterday, or anything earlier.
     */
    public static int TODAY = -1, YESTODAY = 0, BEFOREDAY = 1;
    /**
     * Twenty minutes in milliseconds (1,200,000).
     */
    public static long MINUTES2 = 20 * 60 * 1000;

    @SuppressLint("SimpleDateFormat")
    public static int checkDate(Date oldTime) {
        // Formatting the current time as "yyyy-MM-dd" and parsing it back gives local midnight of
        // today, which serves as the reference point.
        Date newTime = new Date(System.currentTimeMillis());
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String todayStr = format.format(newTime);
        Date today = null;
        try {
            today = format.parse(todayStr);
        } catch (ParseException e) {
            // Should be never thrown!
        }
        // Let diff be today's midnight minus the given time. If diff is in (0, 24h] the time is
        // yesterday; if diff is 0 or less (now, or any later time) it is today; otherwise it is
        // earlier. For example, at 10:00 a time of 23:00 the previous evening gives diff 1h, which
        // is yesterday, while 08:00 this morning gives a negative diff, which is today.
        return today == null ? BEFOREDAY : today.getTime() - oldTime.getTime() > 0 && today.getTime() - oldTime.getTime() <= 24 * 60
                * 60 * 1000 ? YESTODAY : today.getTime() - oldTime.getTime() <= 0 ? TODAY
                : BEFOREDAY;

    }

    /**
     * 判断时间是否为今年
     *
     * @param oldTime
     * @return
     */
    public static boolean isOneYear(Date oldTime) {
        // Date.getYear counts years since 1900 in the default zone; only equality matters here, so
        // the offset cancels out.
        Date newTime = new Date(System.currentTimeMillis());
        return newTime.getYear() == (oldTime.getYear());
    }

    /**
     * Unlike the rest of the class, this is an instance method and needs an object.
     */
    public SimpleDateFormat getDateFormat(String format) {
        return new SimpleDateFormat(format, Locale.getDefault());
    }

    //从Long型 毫秒数 格式化date  "yyyy年MM月dd日"
    @SuppressLint("SimpleDateFormat")
    public static String formatDate(long date) {
        // Same output pattern as formatTimeDateChinese.
        Date currentdate = new Date(date);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(currentdate);
    }

    // 格式化时间: "MM-dd  HH:mm"
    @SuppressLint("SimpleDateFormat")
    public static String formatTimeForRecord(long time) {
        SimpleDateFormat temp = new SimpleDateFormat(
                "MM-dd  HH:mm");
        return temp.format(new Date(time));
    }

    // 格式化时间: "yyyy.MM.dd HH:mm:ss"
    @SuppressLint("SimpleDateFormat")
    public static String formatTimeForCamera(long time) {
        SimpleDateFormat temp = new SimpleDateFormat(
                "yyyy.MM.dd HH:mm:ss");
        return temp.format(new Date(time));
    }

    // 格式化时间: "yyyyMMdd"
    public static String formatTIme(long date) {
        SimpleDateFormat temp = new SimpleDateFormat(
                "yyyyMMdd");
        return temp.format(new Date(date));
    }

    //Long to Calendar
    public static Calendar long2Calendar(long time) {
        Date date = new Date(time);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    // 格式化时间: "MM-dd"
    @SuppressLint("SimpleDateFormat")
    public static String formatDateSystem(long date) {
        Date currentdate = new Date(date);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        return sdf.format(currentdate);
    }

    // 格式化时间: "HH:mm"
    @SuppressLint("SimpleDateFormat")
    public static String formatDateSystemToday(long date) {
        Date currentdate = new Date(date);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(currentdate);
    }


    /**
     * 将指定格式的日期字符串转换成时间戳（秒）
     *
     * @param date    日期字符串
     * @param pattern 日期格式
     * @return
     */
    public static String dateToTimeStamp(String date, String pattern) {
        // The pattern is parsed with the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String timestamp = "";
        try {
            // Converts to whole seconds by integer division and returns the number as a string. If
            // parsing fails, the exception is printed and an empty string is returned.
            timestamp = sdf.parse(date).getTime() / 1000 + "";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * 计算时间跟现在的时间差（天）
     *
     * @param updateTime （时间戳）
     * @return
     */
    public static int timeToNowDay(long updateTime) {
        // Round-tripping both times through "yyyyMMdd" drops the time of day, leaving local
        // midnights to subtract.
        String str1 = DateUtil.formatTIme(updateTime);
        String str2 = DateUtil.formatTIme(System.currentTimeMillis());


        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date1 = null;
        try {
            date1 = simpleDateFormat.parse(str1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date2 = null;
        try {
            date2 = simpleDateFormat.parse(str2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int dayCount = 0;

        GregorianCalendar cal1 = new GregorianCalendar();
        GregorianCalendar cal2 = new GregorianCalendar();
        cal1.setTime(date1);
        cal2.setTime(date2);

        // Today minus the update day, in whole days. For example, an update at 23:59 yesterday
        // gives 1 even though only a minute may have passed; a future date gives a negative
        // number.
        dayCount = (int) ((cal2.getTimeInMillis() - cal1.getTimeInMillis()) / (24 * 60 * 60 * 1000));

        return dayCount;
    }

    /**
     * Scratch fields that getNowDataAndWeek overwrites on every call; nothing else in the class
     * reads them.
     */
    private static String mMonth;
    private static String mDay;
    private static String mWay;

    /**
     * 获取当前月 日 及 星期 字符串
     */
    public static String getNowDataAndWeek() {
        // 以东八区时间作为当前时间
        final Calendar c = Calendar.getInstance();
        // Setting the zone after getInstance makes the calendar recompute its fields, so month,
        // day and weekday are read as GMT+8 time and not the device zone.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当前月份
        mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取当前月份的日期号码
        mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));

        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so 1 maps to 天, which
        // gives 星期天.
        if ("1".equals(mWay)) {
            mWay = "天";
        } else if ("2".equals(mWay)) {
            mWay = "一";
        } else if ("3".equals(mWay)) {
            mWay = "二";
        } else if ("4".equals(mWay)) {
            mWay = "三";
        } else if ("5".equals(mWay)) {
            mWay = "四";
        } else if ("6".equals(mWay)) {
            mWay = "五";
        } else if ("7".equals(mWay)) {
            mWay = "六";
        }
        // Month and day are not zero-padded and two spaces come before the weekday; for example,
        // month 3, day 7 on a Friday gives "3月7日  星期五".
        return mMonth + "月" + mDay + "日" + "  " + "星期" + mWay;

    }
}
