// Stand-in for com.tencent.stat.StatService (Tencent MTA statistics SDK, not served). No
// statistics service is reachable, so a reported exception goes to the log only.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";

    public static void reportException(Context context, Throwable error) {
        Log.w(TAG, "reportException (no statistics service in this build)", error);
    }
}
