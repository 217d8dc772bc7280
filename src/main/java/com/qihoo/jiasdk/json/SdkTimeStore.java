/*
 * Reads and writes three audio-talk settings in the private "jia_app" SharedPreferences file.
 * Getters return 0 or an empty string when a key is absent, and each setter commits synchronously.
 */
package com.qihoo.jiasdk.json;

import android.content.Context;
import android.content.SharedPreferences;

public final class SdkTimeStore {
    /**
     * The reference is copied from ContextHolder when this class initializes, so
     * ContextHolder.context must be set before first use; later changes to it don't reach this
     * field.
     */
    static public Context context = ContextHolder.context;

    static private SharedPreferences getPrefs() {
        return context.getSharedPreferences("jia_app", Context.MODE_PRIVATE);
    }

    static public int getQueryMicType() {
        return getPrefs().getInt("AudioTalkQueryMicTypeTs", 0);
    }

    static public void setQueryMicType(int ts) {
        SharedPreferences pref = getPrefs();
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("AudioTalkQueryMicTypeTs", ts);
        editor.commit();
    }

    static public String getVoiceConf() {
        return getPrefs().getString("AudioTalkVoiceConf", "");
    }

    static public void setVoiceConf(String voiceConf) {
        SharedPreferences pref = getPrefs();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("AudioTalkVoiceConf", voiceConf);
        editor.commit();
    }

    static public int getMicType() {
        return getPrefs().getInt("AudioTalkMicType", 0);
    }

    static public void setMicType(int type) {
        SharedPreferences pref = getPrefs();
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("AudioTalkMicType", type);
        editor.commit();
    }
}
