/*
 * Turns a Gregorian year, month and day given as text into a lunar day label by way of the ICU
 * Chinese calendar. The first day of a lunar month shows the month name instead, with 闰 in front
 * for a leap month.
 */
package com.belsatra.weixiao.view.customview.weekcalendar;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * 农历：公历某天对应的农历日名（初一、十五、廿三……），初一显示月名（正月、闰四月……）。
 */
public class Lauar {

	private static final String[] DAY_NAMES = { "初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
			"十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十", "廿一", "廿二", "廿三", "廿四", "廿五", "廿六",
			"廿七", "廿八", "廿九", "三十" };
	private static final String[] MONTH_NAMES = { "正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月",
			"冬月", "腊月" };

	/**
	 * 农历日名。month 与 Calendar.MONTH 相同，从 0 开始（0 为一月）。
	 * 参数不是数字时返回空串。
	 */
	public static String getcDay(String year, String month, String day) {
		try {
			Calendar solar = Calendar.getInstance();
			solar.clear();
			// Noon rather than midnight keeps the instant well inside the chosen day, so the lunar
			// conversion lands on that date.
			solar.set(Integer.parseInt(year.trim()), Integer.parseInt(month.trim()), Integer.parseInt(day.trim()), 12, 0);
			ChineseCalendar lunar = new ChineseCalendar(solar.getTime());
			// Lunar days run from 1 to 30, which matches the 30 entries of DAY_NAMES through the
			// index lunarDay - 1.
			int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
			if (lunarDay == 1) {
				// ICU counts lunar months from 0, so 0 picks 正月 and 11 picks 腊月.
				int lunarMonth = lunar.get(ChineseCalendar.MONTH);
				boolean leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
				return (leap ? "闰" : "") + MONTH_NAMES[lunarMonth];
			}
			return DAY_NAMES[lunarDay - 1];
		} catch (RuntimeException e) {
			// Null or non-numeric text also ends up here, because trim and parseInt throw runtime
			// exceptions, and the result is an empty label.
			return "";
		}
	}
}
