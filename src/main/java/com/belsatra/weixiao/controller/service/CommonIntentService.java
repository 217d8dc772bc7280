/*
 * Runs background housekeeping on the IntentService worker thread, one queued intent at a time:
 * ACTION_HANDLE_OLD_MSG moves expired messages through MsgV1Controller, and ACTION_CLEAR_OLD_ATT
 * clears old attachments through FileUtil. A null intent or any other action does nothing.
 */
package com.belsatra.weixiao.controller.service;

import android.app.IntentService;
import android.content.Intent;

import com.belsatra.weixiao.controller.custom.MsgV1Controller;
import com.belsatra.weixiao.controller.utils.FileUtil;

public class CommonIntentService extends IntentService {

    public static final String TAG = "CommonIntentService";

    public CommonIntentService() {
        super("CommonIntentService");
    }

    public static final String ACTION_HANDLE_OLD_MSG = "ACTION_HANDLE_OLD_MSG";
    public static final String ACTION_CLEAR_OLD_ATT = "ACTION_CLEAR_OLD_ATT";

    /**
     * 1000 × 60 × 60 × 24 = 86,400,000 ms, which fits in int arithmetic before widening to long.
     */
    public static final long ONE_DAY = 1000 * 60 * 60 * 24;

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_HANDLE_OLD_MSG.equals(action)) {
                //处理过期的消息
                MsgV1Controller.getInstance().moveOldMsg();
            } else if (ACTION_CLEAR_OLD_ATT.equals(action)) {
                FileUtil.clearOldAtt();
            }

        }
    }

}
