/*
 * Queues one analytics event onto a caller-supplied Handler, so sampling, building and storing run
 * on that handler's thread. The posted task first checks a reporting switch, then asks whether the
 * event's sampling plan is hit. On a hit it builds a JSON event, hands it to UploadFacade and may
 * then adjust the shared upload flag. Errors inside the task are logged and never reach the
 * caller.
 */
package com.qihoo.sdk.report.event;

import android.content.Context;
import android.os.Handler;

import com.qihoo.sdk.report.AbTestTag;
import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.common.EventBuilder;
import com.qihoo.sdk.report.common.ReportSettings;
import com.qihoo.sdk.report.common.StatLogger;
import com.qihoo.sdk.report.store.UploadFacade;

import java.util.HashMap;

import org.json.JSONObject;

public class EventDispatcher {
    /**
     * The Runnable captures every argument and reads them only when the handler runs it; plan must
     * be non-null because its name is read before anything else.
     */
    public static void postEvent(Handler handler, final Context contex, final String eventId, final String eventLabel, final HashMap attributes, final int accumulation, final QHStatAgent.DataUploadLevel level, final QHStatAgent.SamplingPlan plan, final String abInfo, final AbTestTag abTestTag) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // switch 16 gates event reporting
                    if (ReportSettings.getSwitches(contex).isEnabled(16)) {
                        boolean result = ReportSettings.isSamplingHit(contex, plan.name());
                        StatLogger.log("Event", "SamplingPlan:" + plan.name() + ",shouldReport:" + result);
                        if (result) {
                            JSONObject eventObj = EventBuilder.build(contex, eventId, eventLabel, attributes, accumulation, abInfo, abTestTag);
                            QHStatAgent.DataUploadLevel applyLevel = level;
                            // An L9 event is stored as L5 with the report policy skipped, and the
                            // upload flag is then set on; for example, L9 leads to
                            // reportEvent(contex, eventObj, false, L5).
                            if (level == QHStatAgent.DataUploadLevel.L9) {
                                applyLevel = QHStatAgent.DataUploadLevel.L5;
                                UploadFacade.reportEvent(contex, eventObj, false, applyLevel);
                                StatLogger.setUploadFlag(contex, true);
                            } else {
                                UploadFacade.reportEvent(contex, eventObj, true, applyLevel);
                                // Other levels run the report policy, which may clear the flag;
                                // the flag is set back on only in debug mode with forced upload.
                                if (QHConfig.isDebugMode(contex)) {
                                    if (StatLogger.isUploadForced(contex)) {
                                        StatLogger.setUploadFlag(contex, true);
                                    }
                                }
                            }
                        }
                    }
                } catch (OutOfMemoryError e) {
                    StatLogger.logError("Event", "", e);
                } catch (Exception e) {
                    // Unlike OutOfMemoryError, an Exception is also sent through onError when the
                    // configured log level passes level 2.
                    if (StatLogger.isLoggable(ReportSettings.getLogLevel(contex), 2)) {
                        QHStatAgent.onError(contex, StatLogger.stackTraceOf(e), "dcsdk");
                    }
                    StatLogger.logError("Event", "", e);
                }
            }
        });
    }
}
