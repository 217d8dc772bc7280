/*
 * Every overload ends in show, which moves to the main thread when needed, and doShow keeps the
 * one shared Toast in a static field. The resource-id overloads first resolve the string through
 * the application context.
 */
package com.belsatra.weixiao.controller.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.belsatra.weixiao.MainApplication;

/**
 * 全局提示。一次只显示一条：新的提示替换还在显示的上一条。
 * 第二个参数 isCenter 为 true 时提示显示在屏幕中间，否则在默认位置。
 * 可以在任意线程调用，提示总在主线程显示。
 */
public class ToastUtil {

	/**
	 * Only doShow reads or writes this field, and doShow runs only on the main thread, so no
	 * locking is needed.
	 */
	private static Toast mToast;
	/**
	 * Bound to the main looper, so posted runnables run on the UI thread no matter which thread
	 * first loads this class.
	 */
	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	public static void showShortToast(String text) {
		show(text, Toast.LENGTH_SHORT, false);
	}

	public static void showShortToast(int resId) {
		showShortToast(getString(resId));
	}

	public static void showShortToast(String text, boolean isCenter) {
		show(text, Toast.LENGTH_SHORT, isCenter);
	}

	public static void showShortToast(int resId, boolean isCenter) {
		showShortToast(getString(resId), isCenter);
	}

	public static void showLongToast(String text) {
		show(text, Toast.LENGTH_LONG, false);
	}

	public static void showLongToast(int resId) {
		showLongToast(getString(resId));
	}

	public static void showLongToast(String text, boolean isCenter) {
		show(text, Toast.LENGTH_LONG, isCenter);
	}

	public static void showLongToast(int resId, boolean isCenter) {
		showLongToast(getString(resId), isCenter);
	}

	/**
	 * 只有文字的短提示
	 */
	public static void ShowSimpleTextShortToast(String text, boolean isCenter) {
		show(text, Toast.LENGTH_SHORT, isCenter);
	}

	private static String getString(int resId) {
		return MainApplication.getContext().getString(resId);
	}

	private static void show(final String text, final int duration, final boolean isCenter) {
		// A null text is dropped without showing anything.
		if (text == null) {
			return;
		}
		// On the main thread the toast is shown at once rather than posted, so it is not delayed
		// behind other queued work.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			doShow(text, duration, isCenter);
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					doShow(text, duration, isCenter);
				}
			});
		}
	}

	private static void doShow(String text, int duration, boolean isCenter) {
		Context context = MainApplication.getContext();
		if (mToast != null) {
			// Cancelling the previous toast lets the new message replace it immediately instead of
			// waiting in the queue.
			mToast.cancel();
		}
		mToast = Toast.makeText(context, text, duration);
		if (isCenter) {
			// Offsets of 0, 0 place the toast exactly at the centre.
			mToast.setGravity(Gravity.CENTER, 0, 0);
		}
		mToast.show();
	}
}
