// Stand-in for com.baidu.android.pushservice.PushManager (Baidu push SDK, not served). No push
// service is reachable, so startWork binds to nothing and no push message or bind answer ever
// arrives; it only remembers whether push work was started and with which key, and stopWork
// forgets it.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final String TAG = "PushManager";

    private static boolean started;
    private static String apiKey;

    /** Starts push work for the app; loginType 0 means the key is an API key. */
    public static synchronized void startWork(Context context, int loginType, String key) {
        started = true;
        apiKey = key;
        Log.d(TAG, "startWork loginType=" + loginType + ": no push service in this build");
    }

    public static synchronized void stopWork(Context context) {
        if (started) {
            Log.d(TAG, "stopWork for key " + apiKey);
        }
        started = false;
        apiKey = null;
    }
}
