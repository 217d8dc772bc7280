/*
 * Builds a month grid of sign-in day entities. It walks day by day from the Sunday on or before
 * the 1st to the Saturday on or after the last day, and marks which days belong to the month and
 * which is today. getNowCalendar gives the year and month of the stored date for the first page.
 */
package com.belsatra.weixiao.view.customview.charting.utils;

import android.content.Context;
import android.graphics.Point;

import com.belsatra.weixiao.model.jentity.SignInDataEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 月历的格子数据：给定年月，生成从该月第一周周日到最后一周周六的每一天，
 * 本月以外的日子 isSelfMonthDate 为 false，今天 isNowDate 为 true。
 */
public class CalendarTool {

	private static final String[] WEEK_DAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private final Date date;

	public CalendarTool(Context context, Date date) {
		// A null date falls back to the current moment.
		this.date = date == null ? new Date() : date;
	}

	/** 当前页的年、月：x 为年，y 为月（1 到 12） */
	public Point getNowCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.MONTH counts from 0, hence the +1 so that the result matches
		// getDateEntityList's 1-based month.
		return new Point(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
	}

	/**
	 * year 年 month 月（1 到 12）的月历格子，整周补齐，最多 42 天。
	 */
	public ArrayList<SignInDataEntity> getDateEntityList(int year, int month) {
		ArrayList<SignInDataEntity> list = new ArrayList<SignInDataEntity>();
		// The pattern and locale are fixed, so the date strings and the today comparison below use
		// the same format.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String today = format.format(new Date());

		Calendar calendar = Calendar.getInstance();
		// clear() zeroes the time fields, so calendar and end both sit at midnight and after()
		// compares whole days.
		calendar.clear();
		calendar.set(year, month - 1, 1);
		// 往前退到这一周的周日
		int firstWeekDay = calendar.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7. If the 1st is a Wednesday (4), this steps back 3
		// days; if it is a Sunday, it steps back 0.
		calendar.add(Calendar.DAY_OF_MONTH, -(firstWeekDay - Calendar.SUNDAY));

		Calendar end = Calendar.getInstance();
		end.clear();
		end.set(year, month - 1, 1);
		end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
		// 往后补到这一周的周六
		end.add(Calendar.DAY_OF_MONTH, Calendar.SATURDAY - end.get(Calendar.DAY_OF_WEEK));

		while (!calendar.after(end)) {
			SignInDataEntity entity = new SignInDataEntity();
			entity.year = calendar.get(Calendar.YEAR);
			entity.month = calendar.get(Calendar.MONTH) + 1;
			entity.day = calendar.get(Calendar.DAY_OF_MONTH);
			entity.date = format.format(calendar.getTime());
			// The Sunday-first value 1..7 maps onto index 0..6 of WEEK_DAYS.
			entity.weekDay = WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
			entity.isSelfMonthDate = entity.year == year && entity.month == month;
			entity.isNowDate = today.equals(entity.date);
			list.add(entity);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return list;
	}
}
