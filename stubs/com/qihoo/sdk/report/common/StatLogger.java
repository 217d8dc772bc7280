// Stand-in for the missing logger and upload flags of the 360 statistics SDK
// (com.qihoo.sdk.report.common.StatLogger): logcat output of the statistics code, and the upload
// interval, forced-upload flag and report policy kept beside ReportSettings.
package com.qihoo.sdk.report.common;

import android.content.Context;
import android.util.Log;

import com.qihoo.sdk.report.QHStatAgent;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class StatLogger {
	private static final String TAG = "QHStat";
	private static final long DEFAULT_UPLOAD_INTERVAL_SECONDS = 60;
	/** 1: saving a report clears the forced-upload flag (UploadFacade.applyReportPolicy). */
	private static final int DEFAULT_POLICY_MODE = 1;

	private StatLogger() {
	}

	public static void log(String tag, String msg) {
		Log.d(TAG, tag + ": " + msg);
	}

	public static void logError(String tag, String msg, Throwable error) {
		Log.e(TAG, tag + ": " + msg, error);
	}

	/** Whether a configured level lets messages of the wanted level through. */
	public static boolean isLoggable(int level, int wanted) {
		return level >= wanted;
	}

	public static String stackTraceOf(Throwable error) {
		StringWriter writer = new StringWriter();
		error.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/** Seconds between uploads for data of that level. */
	public static long getUploadInterval(Context context, QHStatAgent.DataUploadLevel level) {
		return ReportSettings.prefs(context).getLong("upload_interval_" + level.name(), DEFAULT_UPLOAD_INTERVAL_SECONDS);
	}

	public static boolean isUploadForced(Context context) {
		return ReportSettings.prefs(context).getBoolean("upload_flag", false);
	}

	public static void setUploadFlag(Context context, boolean forced) {
		ReportSettings.prefs(context).edit().putBoolean("upload_flag", forced).commit();
	}

	public static int getReportPolicyMode(Context context) {
		return ReportSettings.prefs(context).getInt("report_policy", DEFAULT_POLICY_MODE);
	}
}
