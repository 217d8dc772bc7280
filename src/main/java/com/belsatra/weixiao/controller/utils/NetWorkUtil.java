/*
 * Reads the active network from ConnectivityManager to answer whether the device is online and
 * whether that connection is WiFi.
 */
package com.belsatra.weixiao.controller.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkUtil {

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// When no ConnectivityManager is available, the device is treated as offline.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * 是否连着网
	 */
	public static boolean checkNet(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前是否连着 WiFi
	 */
	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Only TYPE_WIFI counts, so mobile data and ethernet return false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
