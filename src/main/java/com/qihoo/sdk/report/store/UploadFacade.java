/*
 * Static front for one ReportStore that StoreFactory creates lazily. Every report or query method
 * first calls init while the store field is null, then delegates to the store. Report methods fix
 * a category such as event, social, exception, terminate or activity. Several of them then run
 * applyReportPolicy, which may clear the shared upload flag. The field is unsynchronised, so two
 * threads that both see null may each call init.
 */
package com.qihoo.sdk.report.store;

import android.content.Context;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.common.StatLogger;
import com.qihoo.sdk.report.model.ReportInfo;

import org.json.JSONObject;

public class UploadFacade {
    private static ReportStore store;

    /**
     * Prepares the factory with the context and then assigns a newly created store; calling it
     * again replaces the existing store.
     */
    public static void init(Context context) {
        StoreFactory.prepare(context);
        store = StoreFactory.create();
    }

    public static boolean isInitialized() {
        return store != null;
    }

    public static void reportWithDuration(Context context, JSONObject content, long durationMillis, QHStatAgent.DataUploadLevel level) {
        if (store == null) {
            init(context);
        }
        store.saveWithDuration(context, content, durationMillis, level);
    }

    /**
     * With checkPolicy false the event is only stored and the upload flag is left as it is, which
     * is how EventDispatcher handles L9 events.
     */
    public static void reportEvent(Context context, JSONObject content, boolean checkPolicy, QHStatAgent.DataUploadLevel level) {
        if (store == null) {
            init(context);
        }
        store.saveEvent(context, "event", content, level);
        if (checkPolicy) {
            applyReportPolicy(context);
        }
    }

    public static void reportSocial(Context context, JSONObject content) {
        if (store == null) {
            init(context);
        }
        store.saveEvent(context, "social", content, QHStatAgent.DataUploadLevel.L5);
        applyReportPolicy(context);
    }

    public static void reportException(Context context, String exceptionText, JSONObject extra, boolean checkPolicy) {
        if (store == null) {
            init(context);
        }
        // The exception text becomes the record key and extra becomes its content, always at level
        // L5.
        store.saveRecord(context, "exception", exceptionText, extra, QHStatAgent.DataUploadLevel.L5);
        if (checkPolicy) {
            applyReportPolicy(context);
        }
    }

    /**
     * Terminate events are saved at L5 and, unlike social events, skip the report policy.
     */
    public static void reportTerminate(Context context, JSONObject content) {
        if (store == null) {
            init(context);
        }
        store.saveEvent(context, "terminate", content, QHStatAgent.DataUploadLevel.L5);
    }

    public static void reportActivity(Context context, String activityName, JSONObject content, QHStatAgent.DataUploadLevel level) {
        if (store == null) {
            init(context);
        }
        store.saveRecord(context, "activity", activityName, content, level);
        applyReportPolicy(context);
    }

    public static boolean hasPendingData(Context context) {
        if (store == null) {
            init(context);
        }
        return store.hasPendingData(context);
    }

    public static void clearReported(Context context) {
        if (store == null) {
            init(context);
        }
        store.clearReported(context);
    }

    public static byte[] readPendingData(Context context) {
        if (store == null) {
            init(context);
        }
        return store.readPending(context);
    }

    public static boolean needsUpload(Context context) {
        if (store == null) {
            init(context);
        }
        return store.needsUpload(context);
    }

    public static void saveRaw(Context context, String content) {
        if (store == null) {
            init(context);
        }
        store.saveRaw(context, content);
    }

    public static void saveInfo(Context context, ReportInfo reportInfo) {
        if (store == null) {
            init(context);
        }
        store.saveInfo(context, reportInfo);
    }

    /**
     * Policy mode 1 turns the upload flag off and any other mode leaves it unchanged; an error
     * while reading the mode is only logged.
     */
    public static void applyReportPolicy(Context context) {
        try {
            int policyMode = StatLogger.getReportPolicyMode(context);
            StatLogger.log("QHStore", "getReportPolicyMode=" + policyMode);
            if (policyMode == 1) {
                StatLogger.setUploadFlag(context, false);
            }
        } catch (Exception e) {
            StatLogger.logError("QHStore", "", e);
        }
    }
}
