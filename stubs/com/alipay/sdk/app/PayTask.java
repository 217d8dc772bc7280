// Stand-in for com.alipay.sdk.app.PayTask (Alipay SDK, not served): a billing stand-in that
// always answers unpaid. payV2 reports resultStatus "6001" (the SDK's "user cancelled"), so no
// order is ever paid through it. Only a test's own call to the package-visible
// setResultStatusForTest may change the answer.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String TAG = "PayTask";
    /** The SDK's status for a payment the user backed out of. */
    private static final String STATUS_CANCELLED = "6001";

    private static volatile String testResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pays the order; blocks like the SDK, so it is called off the main thread. Returns the keys
     * resultStatus, result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        // The activity and showPayLoading are ignored and nothing is shown. The SDK's payV2 opens
        // its payment screen over the activity.
        String status = testResultStatus != null ? testResultStatus : STATUS_CANCELLED;
        Log.d(TAG, "payV2: no payment service in this build, answering " + status);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", STATUS_CANCELLED.equals(status) ? "\u7528\u6237\u53d6\u6d88" : "");
        return result;
    }

    /** For tests only: the status the next payments answer with; null restores the unpaid answer. */
    static void setResultStatusForTest(String resultStatus) {
        testResultStatus = resultStatus;
    }
}
