/*
 * Stores and reads string values in one private preferences file that every call shares, so a read
 * with a key returns what the last write under that key put there.
 */
package com.belsatra.weixiao.view.fragment.main.weike.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 微课模块的少量键值（会员状态、机构名等）存取。
 */
public class SharedPreferenceUtil {

    private static final String FILE_NAME = "weike_share_data";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** 保存字符串 */
    public static void setSharedStringData(Context context, String key, String value) {
        // apply() writes to disk in the background, but the new value is visible to reads at once.
        getPreferences(context).edit().putString(key, value).apply();
    }

    /** 读取字符串，没有存过时为 null */
    public static String getSharedStringData(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }
}
