// Stand-in for the 360 camera SDK's missing context holder (com.qihoo.jiasdk.json.ContextHolder):
// the application context set by Qihoo360Camera.init, plus the network check the SDK's requests use.
package com.qihoo.jiasdk.json;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ContextHolder {
	/** Set by Qihoo360Camera.init and cleared by Qihoo360Camera.destroy. */
	public static Context context;

	private ContextHolder() {
	}

	/** true when the device has a connected network; false without a context. */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
