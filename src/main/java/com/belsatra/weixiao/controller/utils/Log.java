/*
 * Forwards to android.util.Log. String.valueOf accepts any object, and a null message prints as
 * "null".
 */
package com.belsatra.weixiao.controller.utils;

/**
 * 应用自己的日志入口：转给 android.util.Log，并接受非字符串的内容（数字、对象、异常）。
 */
public class Log {

	public static void d(String tag, Object msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, Object msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, Object msg) {
		android.util.Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, Object msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	/**
	 * The message comes first and the tag is fixed as "Log". Because Throwable is more specific
	 * than Object, a call e(tag, exception) resolves here and logs the tag as the message.
	 */
	public static void e(String msg, Throwable tr) {
		android.util.Log.e("Log", msg, tr);
	}
}
