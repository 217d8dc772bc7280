/*
 * Reads display metrics to convert dp to pixels, get the screen width and detect large screens.
 * dp2px uses the application context and the other two use the Context they are given.
 */
package com.belsatra.weixiao.controller.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.belsatra.weixiao.MainApplication;

/**
 * 屏幕尺寸与 dp/px 换算
 */
public class ScreenUtil {

	public static int dp2px(double dp) {
		float density = MainApplication.getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel, so 3 dp at density 1.5 is 4.5 + 0.5 = 5.0, which
		// gives 5.
		return (int) (dp * density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 是否是平板（屏幕尺寸为 large 及以上）
	 */
	public static boolean isTabletDevice(Context context) {
		// The masked size values are ordered small < normal < large < xlarge, so >= LARGE covers
		// both large and xlarge.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
