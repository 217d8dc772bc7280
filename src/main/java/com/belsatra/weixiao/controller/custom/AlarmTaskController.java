/*
 * Schedules broadcasts to AlarmTaskReceiver through the system AlarmManager, keyed by an Intent
 * action. Each scheduling method builds an explicit Intent with the given action and wraps it in a
 * PendingIntent with request code 0 and FLAG_UPDATE_CURRENT. It then hands that PendingIntent to
 * AlarmManager, and deleteRepeatTask rebuilds the same Intent to cancel it. PendingIntent matching
 * ignores extras, so one action maps to at most one alarm, and scheduling it again replaces the
 * earlier one. The class is a lazily created singleton that also carries the interval report_time.
 */
package com.belsatra.weixiao.controller.custom;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.receiver.AlarmTaskReceiver;
import com.belsatra.weixiao.controller.utils.Log;

public class AlarmTaskController {

	private static AlarmTaskController instance = null;

	public static AlarmTaskController getInstance() {
		// Creation is guarded by the class lock, so two threads cannot each create an instance.
		synchronized (AlarmTaskController.class) {
			if (instance == null) {
				instance = new AlarmTaskController();
			}
		}
		return instance;
	}

	private AlarmTaskController() {
		// report_time is 5000 * 60 = 300,000 ms (5 minutes) when MainConfig.isTestService is set,
		// otherwise 1000 * 60 * 60 * 5 = 18,000,000 ms (5 hours). This runs after the field's
		// initializer of 0, so the constructor's value is the one kept.
		if (MainConfig.isTestService) {
			report_time = 5000 * 60;
		} else {
			report_time = 1000 * 60 * 60 * 5;
		}
	}

	/**
	 * @param action :BroadCast的action
	 * @param type : AlarmManager.RTC_WAKEUP或AlarmManager.ELAPSED_REALTIME_WAKEUP
	 * @param delta : 延时
	 */
	public void addRepeatTask(String action, int type, long delta) {
		Intent intent = new Intent();
		intent.setClass(MainApplication.getContext(), AlarmTaskReceiver.class);
		intent.setAction(action);
		// Request code 0 matches the one used elsewhere, so deleteRepeatTask with the same
		// action matches this PendingIntent.
		PendingIntent pi = PendingIntent.getBroadcast(MainApplication.getContext(), 0,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) MainApplication.getContext().getSystemService(Context.ALARM_SERVICE);
		// The first trigger is delta ms from now on the elapsed-realtime clock, and delta is
		// reused as the repeat interval. Inexact repeating lets the system shift and batch
		// deliveries.
		am.setInexactRepeating(type, SystemClock.elapsedRealtime() + delta, delta, pi);
	}

	/**
	 * @param action :BroadCast的action
	 * @param type : AlarmManager.RTC_WAKEUP或AlarmManager.ELAPSED_REALTIME_WAKEUP
	 * @param delta : 延时
	 * @param interval:重复间隔时间
	 */
	public void addRepeatTask(String action, int type, long delta,
			long interval) {
		Intent intent = new Intent();
		intent.setClass(MainApplication.getContext(), AlarmTaskReceiver.class);
		intent.setAction(action);
		PendingIntent pi = PendingIntent.getBroadcast(MainApplication.getContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) MainApplication.getContext().getSystemService(
				Context.ALARM_SERVICE);
		// Unlike the three-argument version, the first delay and the repeat interval are set
		// independently here.
		am.setInexactRepeating(type, SystemClock.elapsedRealtime() + delta,
				interval, pi);
	}
	
	/**
	 * @param action :BroadCast的action
	 * @param type : AlarmManager.RTC_WAKEUP或AlarmManager.ELAPSED_REALTIME_WAKEUP
	 * @param delta : 延时
	 * @param interval:重复间隔时间
	 */
	public void addRepeatTaskAtFixedRate(String action, int type, long delta,
			long interval) {
		Intent intent = new Intent();
		intent.setClass(MainApplication.getContext(), AlarmTaskReceiver.class);
		intent.setAction(action);
		PendingIntent pi = PendingIntent.getBroadcast(MainApplication.getContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) MainApplication.getContext().getSystemService(
				Context.ALARM_SERVICE);
		am.setRepeating(type, SystemClock.elapsedRealtime() + delta, interval, pi);//每隔interval ms准确触发
	}

	/**
	 * 删除循环任务
	 * 
	 * @param action
	 */
	public void deleteRepeatTask(String action) {
		Intent intent = new Intent();
		intent.setClass(MainApplication.getContext(), AlarmTaskReceiver.class);
		intent.setAction(action);
		PendingIntent pi = PendingIntent.getBroadcast(MainApplication.getContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) MainApplication.getContext().getSystemService(
				Context.ALARM_SERVICE);
		// Matching uses action, component and request code but not extras, so this removes
		// whichever alarm any add method set for this action.
		am.cancel(pi);
	}


	/**
	 * 
	 * @param action ：BroadCast的action
	 * @param type:(AlarmManager.RTC_WAKEUP或AlarmManager.ELAPSED_REALTIME_WAKEUP)
	 * @param spetial:执行时间
	 */
	public void addSpecificTimeTask(String action, int type, long spetial,String value) {
		Intent intent = new Intent();
		intent.setClass(MainApplication.getContext(), AlarmTaskReceiver.class);
		intent.setAction(action);
		// The value rides on the broadcast for AlarmTaskReceiver to read. A later call with the
		// same action replaces both the time and this value, because of FLAG_UPDATE_CURRENT.
		intent.putExtra("EXTRA_VALUE", value);
		PendingIntent pi = PendingIntent.getBroadcast(MainApplication.getContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// Converts the absolute wall-clock time spetial into an offset from now, then onto the
		// elapsed-realtime clock: a target 60,000 ms ahead yields elapsedRealtime() + 60,000. A
		// time already past gives a negative offset, and AlarmManager fires such an alarm at once.
		long spentTimeMillion = spetial - System.currentTimeMillis();
		AlarmManager am = (AlarmManager) MainApplication.getContext().getSystemService(Context.ALARM_SERVICE);
		// set() is one-shot, so the alarm does not recur after it fires.
		am.set(type, (spentTimeMillion + SystemClock.elapsedRealtime()), pi);
		Log.d("TIMER","Start a task:"+action);
	}

	public long report_time = 0;

}
