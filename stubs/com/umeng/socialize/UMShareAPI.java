// Stand-in for com.umeng.socialize.UMShareAPI (Umeng share SDK, not served). No platform app or
// sign-in service is reachable, so doOauthVerify signs in to nothing: on the main thread it tells
// the listener the sign-in started and was cancelled (onStart, then onCancel). onActivityResult has
// no platform screen to take an answer from, so it only logs what it was handed.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final String TAG = "UMShareAPI";
    /** The action code the SDK passes to UMAuthListener for a sign-in. */
    private static final int ACTION_AUTHORIZE = 0;

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    /** The one instance of the API, as in the SDK. */
    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        Log.d(TAG, "sign in with " + platform + ": no sign-in service in this build, reported as cancelled");
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onCancel(platform, ACTION_AUTHORIZE);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult request=" + requestCode + " result=" + resultCode + ": no share in progress");
    }
}
