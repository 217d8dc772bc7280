/*
 * Gives one seventh of the screen width in pixels, rounded down: a width of 1080 gives 154.
 */
package com.belsatra.weixiao.view.customview.weekcalendar;

import android.content.Context;

/**
 * 周日历里一天格子的边长：屏幕宽度的七分之一。
 */
public class SizeUtils {

	public static int getSize(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels / 7;
	}
}
