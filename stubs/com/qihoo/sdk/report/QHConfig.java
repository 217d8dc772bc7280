// Stand-in for the missing settings of the 360 statistics SDK (com.qihoo.sdk.report.QHConfig) that the
// camera SDK reports usage through: the app key and version the reports carry, and the upload options
// ReportTimer and EventDispatcher read.
package com.qihoo.sdk.report;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class QHConfig {
	private static String appkey;
	private static String versionName;
	private static boolean fileNameUseAppkey;
	private static boolean backgroundUpload;
	private static boolean multiProcessMode;

	private QHConfig() {
	}

	public static void setAppkey(Context context, String key) {
		appkey = key;
	}

	public static String getAppkey() {
		return appkey;
	}

	public static void setVersionName(String name) {
		versionName = name;
	}

	public static String getVersionName() {
		return versionName;
	}

	/** Whether the statistics files carry the app key in their names (ReportSettings.getFilePath). */
	public static void setFileNameUseAppkey(boolean use) {
		fileNameUseAppkey = use;
	}

	public static boolean isFileNameUseAppkey() {
		return fileNameUseAppkey;
	}

	/** Whether uploads go on while the app is in the background; off unless set. */
	public static void setEnabledBackgroundUpload(boolean enabled) {
		backgroundUpload = enabled;
	}

	public static boolean isEnabledBackgroundUpload() {
		return backgroundUpload;
	}

	/** Whether several processes of the app report; off unless set. */
	public static void setMultiProcessMode(boolean enabled) {
		multiProcessMode = enabled;
	}

	public static boolean isMultiProcessMode() {
		return multiProcessMode;
	}

	/** true for a debuggable build of the app. */
	public static boolean isDebugMode(Context context) {
		return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
