/*
 * Declares the storage contract behind UploadFacade. It has methods that save records, events and
 * raw text under a category and upload level, and methods that read, test and clear what is
 * pending upload.
 */
package com.qihoo.sdk.report.store;

import android.content.Context;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.model.ReportInfo;

import org.json.JSONObject;

public interface ReportStore {
    void saveRecord(Context context, String category, String reportKey, JSONObject content, QHStatAgent.DataUploadLevel level);

    void saveEvent(Context context, String category, JSONObject content, QHStatAgent.DataUploadLevel level);

    void saveWithDuration(Context context, JSONObject content, long durationMillis, QHStatAgent.DataUploadLevel level);

    byte[] readPending(Context context);

    boolean hasPendingData(Context context);

    boolean needsUpload(Context context);

    void clearReported(Context context);

    void saveRaw(Context context, String content);

    void saveInfo(Context context, ReportInfo reportInfo);
}
