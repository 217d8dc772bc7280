/*
 * Converts dp and sp to whole pixels using the screen density and the font scale.
 */
package com.belsatra.weixiao.controller.utils;

import android.content.Context;

/**
 * dp、sp 与 px 的换算
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 10dp at density
		// 2.75 is 27.5, which becomes 28.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}
