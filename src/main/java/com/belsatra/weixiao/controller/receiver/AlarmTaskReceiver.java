/*
 * Listens for alarm broadcasts and, when the action is REPORT_ACTION, has UsageReportManager send
 * the collected usage hits; any other action is ignored.
 */
package com.belsatra.weixiao.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.belsatra.weixiao.usage.UsageReportManager;

/**
 * 定时任务广播接收者
 */
public class AlarmTaskReceiver extends BroadcastReceiver {
    public static PowerManager.WakeLock mWakeLock = null;

    /**
     * 收到上报任务时上报使用统计
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("REPORT_ACTION".equals(action)) {
            UsageReportManager.getInstance().reportHits();
        }
    }
}
