/*
 * Base for the controllers, giving each one a main-looper Handler, the shared CoreEngine and
 * helpers for the server's JSON reply. In that reply, a boolean "result" flags success and
 * "message" carries the payload.
 */
package com.belsatra.weixiao.controller.custom;

import android.os.Handler;
import android.text.TextUtils;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.controller.core.CoreEngine;
import com.belsatra.weixiao.controller.utils.SimpleCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseController {

    protected Handler mHandler = new Handler(MainApplication.getContext().getMainLooper());
    protected CoreEngine mCoreEngine = CoreEngine.getInstance();

    protected static final String RESULT = "result";
    protected static final String MESSAGE = "message";

    public boolean isSuccess(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                // Empty text, unparsable JSON, or a missing or non-boolean result all give false.
                return new JSONObject(jsonStr)
                        .getBoolean(RESULT);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    protected String getMessage(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                // On Android's org.json, getString also returns an object or array value as its
                // JSON text, which lets subclasses pass message to their list and bean parsers.
                // Any failure gives "".
                return new JSONObject(jsonStr)
                        .getString(MESSAGE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    protected void onCallback(final SimpleCallback callback, final Object obj) {
        // Runs the callback directly on the calling thread, without going through mHandler; a null
        // callback is skipped.
        if (callback != null) {
            callback.onCallback(obj);
        }
    }
}
