// Stand-in for the missing settings store of the 360 statistics SDK
// (com.qihoo.sdk.report.common.ReportSettings): the switches, sampling rates, intervals and file paths the
// statistics code reads, kept in the app's SharedPreferences ("qhstat_settings") with the defaults below.
package com.qihoo.sdk.report.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo.sdk.report.QHConfig;

import java.io.File;
import java.util.Random;

public final class ReportSettings {
	static final String PREFS = "qhstat_settings";
	/** Every switch on. */
	private static final int DEFAULT_SWITCHES = -1;
	private static final int DEFAULT_SAMPLING_PERCENT = 100;
	private static final long DEFAULT_INTERVAL_SECONDS = 30;
	/** 2: errors of the statistics code are reported too (StatLogger.isLoggable). */
	private static final int DEFAULT_LOG_LEVEL = 2;
	private static final Random random = new Random();

	private ReportSettings() {
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** A set of on/off switches, one bit each. */
	public static final class Switches {
		private final int bits;

		Switches(int bits) {
			this.bits = bits;
		}

		public boolean isEnabled(int bit) {
			return (bits & bit) != 0;
		}
	}

	public static Switches getSwitches(Context context) {
		return new Switches(prefs(context).getInt("switches", DEFAULT_SWITCHES));
	}

	/** Whether this event falls in the plan's sample: the plan's rate is a percentage. */
	public static boolean isSamplingHit(Context context, String plan) {
		int percent = prefs(context).getInt("sampling_" + plan, DEFAULT_SAMPLING_PERCENT);
		if (percent >= 100) {
			return true;
		}
		synchronized (random) {
			return random.nextInt(100) < percent;
		}
	}

	public static int getLogLevel(Context context) {
		return prefs(context).getInt("log_level", DEFAULT_LOG_LEVEL);
	}

	/** Longest wait (seconds) ReportTimer accepts before a first upload. */
	public static long getDefaultInterval(Context context) {
		return prefs(context).getLong("default_interval", DEFAULT_INTERVAL_SECONDS);
	}

	/** Path of a statistics file in the app's files folder, e.g. "qhstat_<appkey>_report". */
	public static String getFilePath(Context context, String name) {
		String appkey = QHConfig.getAppkey();
		String prefix = QHConfig.isFileNameUseAppkey() && appkey != null ? "qhstat_" + appkey + "_" : "qhstat_";
		return new File(context.getFilesDir(), prefix + name).getPath();
	}

	public static void setChannel(Context context, String channel) {
		prefs(context).edit().putString("channel", channel).commit();
	}

	public static String getChannel(Context context) {
		return prefs(context).getString("channel", null);
	}
}
