/*
 * Queues log lines for a background executor and builds the device-information header that starts
 * a new log file. log wraps a plain message in a WriteMessageTask, and logEntry fills a LogEntry
 * and wraps it in a WriteEntryTask. Both methods only submit the task to TaskExecutor, so callers
 * never wait on file I/O, and the order of the writes depends on that executor. The write tasks
 * call buildDeviceInfo when log.txt does not yet exist, so the header always comes before the
 * first logged line.
 */
package com.qihoo.jiasdk.log;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.qihoo.jiasdk.executor.TaskExecutor;
import com.qihoo.jiasdk.json.ContextHolder;
import com.qihoo.jiasdk.json.Logger;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public final class LogWriter {
	/**
	 * Created eagerly when the class loads; the constructor is private, so getInstance always
	 * returns this one object.
	 */
	private static LogWriter instance = new LogWriter();
	
	/**
	 * Codes passed as the type argument of logEntry; NetStatueReceiver sends LOG_TYPE_5 for every
	 * connectivity broadcast. The fields are not final, so their values can be reassigned at run
	 * time.
	 */
	public static int LOG_TYPE_1 = 1;
	public static int LOG_TYPE_2 = 2;
	public static int LOG_TYPE_3 = 3;
	public static int LOG_TYPE_4 = 4;
	public static int LOG_TYPE_5 = 5;			//网络状态
	public static int LOG_TYPE_6 = 6;
	public static int LOG_TYPE_7 = 7;
	
	public static int NET_STATE_1 = 1;
	public static int NET_STATE_2 = 2;
	public static int NET_STATE_3 = 3;
	public static int NET_STATE_4 = 4;
	public static int NET_STATE_5 = 5;

	
	public HashMap<String,LogEntry> entries = new HashMap<String, LogEntry>();
	
	private LogWriter() {
	}
	
	public static LogWriter getInstance(){
		return instance;
	}
	
	/**
	 * Returns at once; WriteMessageTask later writes the message on the executor thread, prefixed
	 * with a LogHeader and ended with CRLF.
	 */
	public final void log(String message) {
		TaskExecutor.submit(new WriteMessageTask(this, message));
	}
	
	/**
	 * Null title, description or ssid are stored as given; NetStatueReceiver passes null for both
	 * title and description.
	 */
	public final void logEntry(String title,String description,int type,int state,int networkType,String ssid) {
		LogEntry logEntry = new LogEntry();
		logEntry.setDescription(description);
		logEntry.setTitle(title);
		logEntry.setType(type);
		logEntry.setState(state);
		logEntry.setNetworkType(networkType);
		logEntry.setSsid(ssid);
		TaskExecutor.submit(new WriteEntryTask(this, logEntry));
	}

	@SuppressLint("SimpleDateFormat")
	static StringBuffer buildDeviceInfo(Context context) {
		Map<String, String> infos = new HashMap<String, String>();
		try {
			

			infos.put("androidVersionCode", "" + android.os.Build.VERSION.SDK_INT);

			PackageManager pm = context.getPackageManager();
			// If the package lookup fails, the error is only logged and collection carries on
			// without the version keys.
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				// A null versionName is written as the literal text "null".
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				infos.put("versionName", versionName);
				infos.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			if (Logger.DEBUG) {
				Log.e("LogUtil", "an error occured when collect package info:"
						+ e);
			}
		}
		
		//获取系统参数
		Field[] fields = Build.class.getDeclaredFields();
		// Each static field of Build is read with get(null). A field whose value is null throws on
		// toString, and the per-field catch skips just that field.
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				infos.put(field.getName(), field.get(null).toString());
				if (Logger.DEBUG) {
					Log.d("LogUtil", field.getName() + " : " + field.get(null));
				}
			} catch (Exception e) {
				if (Logger.DEBUG) {
					Log.e("LogUtil", "an error occured when collect crash info:"
							+ e);
				}
			}
		}
		
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// maxMemory is the runtime heap limit in bytes, unlike the two memory-class values that
		// follow.
		infos.put("maxMemory", String.valueOf(Runtime.getRuntime().maxMemory()));
		infos.put("LargeMemoryClass", String.valueOf(manager.getLargeMemoryClass()));
		infos.put("MemoryClass", String.valueOf(manager.getMemoryClass()));
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		infos.put("DisplayMetrics", dm.toString());
		
		StringBuffer sbInfo = new StringBuffer();
		// The pattern gives 14 digits, year through second, in the device's default time zone.
		SimpleDateFormat dateFormatr = new SimpleDateFormat("yyyyMMddHHmmss");
		String time = dateFormatr.format(System.currentTimeMillis());
		sbInfo.append(time + "\t");
		sbInfo.append("type=" + 0 + "\t");

		// Uses ContextHolder.context rather than the context parameter; a null device id is
		// appended as "imei=null".
		TelephonyManager phoneMgr = (TelephonyManager) ContextHolder.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceid = phoneMgr.getDeviceId();
		sbInfo.append("imei=" + deviceid + "\t");
		
		for (Map.Entry<String, String> entry : infos.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sbInfo.append(key + "=" + value + "\t");
		}
		sbInfo.append("\r\n");

		return sbInfo;
	}

}
