/*
 * Static helpers that read app and device details, network type and task state, all through
 * MainApplication's context. So they need onCreate to have run. The version getters share
 * getPackageInfo and return "" or 0 on failure, and getUser_Agent joins those values with the
 * device fields. addOnSoftKeyBoardListener adds a layout listener with its own visible flag. That
 * flag starts false, so the first callback fires only when the keyboard actually appears.
 */
package com.belsatra.weixiao.controller.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewTreeObserver;

import com.belsatra.weixiao.MainApplication;

import java.util.List;

/**
 * 应用和设备信息（版本、机型、系统、设备标识）、网络状态、前后台判断和软键盘显示监听。
 */
public class AppUtils {

	private static final String TAG = "AppUtils";

	/** netState 的返回值 */
	public static final int NET_NONE = 0;
	public static final int NET_WIFI = 1;
	public static final int NET_MOBILE = 2;

	private static final String MAIN_ACTIVITY = "com.belsatra.weixiao.view.activity.MainTabActivity";
	private static final String BUREAU_MAIN_ACTIVITY = "com.belsatra.weixiao.view.activity.BureauMainTabActivity";

	/**
	 * 软键盘弹出/收起的回调
	 */
	public interface OnSoftKeyBoardVisibleListener {
		void softKeyOpen();

		void softKeyClose();
	}

	/**
	 * Returns null when the package cannot be found; each caller turns that into "" or 0.
	 */
	private static PackageInfo getPackageInfo() {
		Context context = MainApplication.getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "package info: " + e);
			return null;
		}
	}

	/**
	 * 版本名，如 "3.2.1"
	 */
	public static String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * 版本号
	 */
	public static int getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 机型
	 */
	public static String getDevice() {
		return Build.MODEL;
	}

	/**
	 * 厂商
	 */
	public static String getVendor() {
		return Build.MANUFACTURER;
	}

	/**
	 * 系统版本，如 "9"
	 */
	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 设备标识。系统不再允许普通应用读取 IMEI，这里用 ANDROID_ID。
	 */
	public static String getIMEI() {
		String id = Settings.Secure.getString(MainApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		// A missing ID is returned as "" rather than null.
		return id == null ? "" : id;
	}

	/**
	 * 上报用的终端描述：动作|厂商|机型|系统版本|应用版本名|应用版本号
	 */
	public static String getUser_Agent(String action) {
		// For example, action "login" with OS "9", version "3.2.1" and code 45 gives
		// "login|vendor|model|9|3.2.1|45".
		return action + "|" + getVendor() + "|" + getDevice() + "|" + getOSVersion() + "|" + getVersionName() + "|"
				+ getVersionCode();
	}

	/**
	 * 状态栏高度（像素）
	 */
	public static int getStatusBarHeight(Context context) {
		// Looks the framework's status_bar_height dimen up by name and returns 0 when it is
		// absent.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	/**
	 * 当前网络：0 无网络，1 WiFi，2 移动网络
	 */
	public static int netState() {
		ConnectivityManager cm = (ConnectivityManager) MainApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		// Any connected network that is not WiFi, such as Ethernet, is reported as NET_MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
	}

	public static boolean isWifi() {
		return netState() == NET_WIFI;
	}

	/**
	 * 时长的一个部分（天、小时、分钟）是否有效：是大于 0 的数
	 */
	public static boolean timeIsLegal(String time) {
		if (StringUtil.isEmpty(time)) {
			return false;
		}
		try {
			// Surrounding spaces are trimmed. For example, "1.5" is valid, while "0", "-2" and
			// "abc" are not.
			return Double.parseDouble(time.trim()) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 应用是否有界面在前台
	 */
	public static boolean isAppOnForeground(String pkgName) {
		ActivityManager am = (ActivityManager) MainApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Matches only a process whose name equals pkgName exactly, so a process named pkgName
			// plus a ":suffix" does not count.
			if (process.processName.equals(pkgName)
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 指定的 Activity（完整类名）是否在任务栈顶
	 */
	@SuppressWarnings("deprecation")
	public static boolean isTaskOnTop(String className) {
		ActivityManager am = (ActivityManager) MainApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks is deprecated, and the platform limits its result to the caller's own
		// tasks.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return false;
		}
		ComponentName top = tasks.get(0).topActivity;
		return top != null && className.equals(top.getClassName());
	}

	/**
	 * 主界面（MainTabActivity / BureauMainTabActivity）是否还在本应用的任务栈里
	 */
	@SuppressWarnings("deprecation")
	public static boolean mainActivityIsSurvival() {
		Context context = MainApplication.getContext();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
		if (tasks == null) {
			return false;
		}
		for (ActivityManager.RunningTaskInfo task : tasks) {
			// A task counts if the main screen is either its root activity or its top activity.
			if (isMain(task.baseActivity) || isMain(task.topActivity)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isMain(ComponentName name) {
		return name != null && (MAIN_ACTIVITY.equals(name.getClassName()) || BUREAU_MAIN_ACTIVITY.equals(name.getClassName()));
	}

	/**
	 * 监听软键盘的显示和隐藏：根布局可见区域比屏幕矮了超过屏幕的 1/4 时认为软键盘弹出。
	 */
	public static void addOnSoftKeyBoardListener(final View root, final Activity activity,
			final OnSoftKeyBoardVisibleListener listener) {
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			private boolean isVisible = false;

			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
				int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
				// Example: screen 2000 and rect.bottom 1200 leave 800 hidden, which is more than
				// 500, so the keyboard is open. A bottom of 1900 leaves 100, so it is closed.
				int hidden = screenHeight - rect.bottom;
				boolean visible = hidden > screenHeight / 4;
				// Callbacks fire only when the state flips, not on every layout pass.
				if (visible != isVisible) {
					isVisible = visible;
					if (visible) {
						listener.softKeyOpen();
					} else {
						listener.softKeyClose();
					}
				}
			}
		});
	}
}
