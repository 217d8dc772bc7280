/*
 * Turns a Date into whole seconds since the epoch, boxed so that a null date gives null.
 */
package com.belsatra.weixiao.view.customview.weekcalendar;

import java.util.Date;

/**
 * 日期与服务器时间戳（秒）之间的转换。
 */
public class DateFormatUtil {

	/** Date 转成秒级时间戳，如 2017-08-11 00:00 (+8) 得 1502380800 */
	public static Integer transForMilliSecond(Date date) {
		if (date == null) {
			return null;
		}
		// Dividing by 1000 drops any leftover milliseconds before the cast to int.
		return Integer.valueOf((int) (date.getTime() / 1000));
	}
}
