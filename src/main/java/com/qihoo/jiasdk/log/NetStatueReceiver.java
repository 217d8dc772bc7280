/*
 * Reacts to a broadcast by reading the active network from ConnectivityManager and recording the
 * result through LogWriter.logEntry as a LOG_TYPE_5 entry. state is 1 when a network is active and
 * 2 otherwise, including when no ConnectivityManager is available. networkType is 0 for Wi-Fi, the
 * mobile subtype for other networks, and -1 when nothing is active.
 */
package com.qihoo.jiasdk.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.qihoo.jiasdk.json.Logger;

public class NetStatueReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String gatewaySSID = null;
		int state = 2;
		int networkType = 0;
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(null != conn) {
			NetworkInfo network = conn.getActiveNetworkInfo();
			if(null != network) {
				if(network.getType() == ConnectivityManager.TYPE_WIFI) {
					// The label contains a full-width colon; the SSID part is empty when the
					// lookup fails.
					gatewaySSID = "gatewaySSID：" +  getWifiSsid(context);
					networkType = 0;
					state = 1;
				} else {
					networkType = network.getSubtype();
					// A subtype of 0 is logged as 16, so the value 0 only ever marks Wi-Fi in the
					// entry.
					if (networkType == 0) {
						networkType = 16;
					}
					state = 1;
				}
			} else {
				state = 2;
				networkType = -1;
			}
		} else {
			gatewaySSID = null;
			networkType = -1;
		}		
		
		if (state == 1) {
			Logger.debug("NetStatueReceiver startService");
		}
		// Runs on every broadcast, so disconnections are logged too, with a null SSID.
		LogWriter.getInstance().logEntry(null,
				null, LogWriter.LOG_TYPE_5, state,
				networkType, gatewaySSID);
	}
	
	/**
	 * Returns "" unless Wi-Fi reports as connected. Surrounding quotes are stripped, so "\"Home\""
	 * becomes "Home". Any exception, such as charAt on an empty SSID, is printed, and the value
	 * held so far is returned.
	 */
	private static String getWifiSsid(Context context) {
		String ssid = "";
		try {
			ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
				WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
				ssid = wifiInfo.getSSID();
				if ((ssid.charAt(0) == '\"') && (ssid.charAt(ssid.length() - 1) == '\"')) {
					ssid = ssid.substring(1, ssid.length() - 1);
				}
			}
		} catch (Exception e) {
				e.printStackTrace();
		}
		return ssid;
	}
}
