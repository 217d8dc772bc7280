/*
 * Defines the Message.what values used by the player handlers, one range per feature. The ranges
 * are 0 to 2 for native events and player setup, 10 to 33 for the live session, 40 to 53 for VOD,
 * 60 to 69 for download, and 80 for the last-error query. LiveSession posts and handles the 10 to
 * 33 ids and 80 on its own queue, covering both its commands and relayed native events.
 */
package com.qihoo.jia.play.jnibase;

/**
 * Within a feature's range, command ids and event ids must stay distinct, since LiveSession's
 * handleMessage switches on both in one statement.
 */
public class PlayerMessage {
    // native event message
    public static final int MSG_NATIVE_EVENT = 0;

    /* jplayer */
    public static final int MSG_JP_INIT = 1;
    public static final int MSG_JP_RELEASE = 2;

    /**
     * Sits outside every feature range, and LiveSession handles it as the last-error query.
     */
    public static final int MSG_CHECK_LAST_ERROR = 80;

    /* live stream */
    public static final int MSG_LS_OPEN = 10;
    public static final int MSG_LS_CLOSE = 11;
    public static final int MSG_LS_MUTE = 12;
    public static final int MSG_LS_START_TALK = 13;
    public static final int MSG_LS_STOP_TALK = 14;
    public static final int MSG_LS_START_LIVE = 15;
    public static final int MSG_LS_STOP_LIVE = 16;
    public static final int MSG_LS_SET_LATENCY_TYPE = 17;
    public static final int MSG_LS_START_VIDEO_RECORD = 18;
    public static final int MSG_LS_STOP_VIDEO_RECORD = 19;
    public static final int MSG_LS_SNAPSHOT = 20;
    public static final int MSG_LS_SET_VIDEOVIEW = 21;

    //event callback
    public static final int MSG_LS_SESSION_CONNECTED = 22;
    public static final int MSG_LS_VIDEO_RESOUTION_CHANGED = 23;
    public static final int MSG_LS_VIDEO_STATUS_CHANGED = 24;
    public static final int MSG_LS_VIDEO_PLAY_PROGRESS = 25;
    public static final int MSG_LS_AUDIO_IS_SILENT = 26;
    public static final int MSG_LS_IS_CLOUD_RECORD = 27;
    public static final int MSG_LS_VIDEO_RECORD_ENDSTREAM = 28;
    public static final int MSG_LS_VIDEO_RECORD_TIMER = 29;
    public static final int MSG_LS_VIDEO_RECORD_ERROR = 30;
    public static final int MSG_LS_VOICE_TALK_VOLUME = 31;
    public static final int MSG_LS_BANDWIDTH_STATISTIC = 32;

    /**
     * Belongs to the live range although it follows the event ids. It is a command, posted by
     * setSession and handled on the looper thread like MSG_LS_OPEN.
     */
    public static final int MSG_LS_SET_SESSION = 33;

    public static final int MSG_VOD_OPEN = 40;
    public static final int MSG_VOD_CLOSE = 41;
    public static final int MSG_VOD_SEEK = 42;
    public static final int MSG_VOD_PAUSE = 43;
    public static final int MSG_VOD_SETMUTE = 44;
    public static final int MSG_VOD_SET_VIDEOVIEW = 46;

    //event callback
    public static final int MSG_VOD_VIDEO_STATUS_CHANGED = 47;
    public static final int MSG_VOD_VIDEO_PLAY_PROGRESS = 48;
    public static final int MSG_VOD_VIDEO_TOTAL_DURATION = 49;
    public static final int MSG_VOD_VIDEO_PLAYOVER = 50;
    public static final int MSG_VOD_SNAPSHOT = 51;

    //event callback
    public static final int MSG_VOD_OPEN_RESULT = 52;
    public static final int MSG_VOD_CLOSE_RESULT = 53;

    public static final int MSG_DL_OPEN = 60;
    public static final int MSG_DL_CLOSE = 61;
    public static final int MSG_DL_PAUSE = 62;

    //event callback
    public static final int MSG_DL_OPEN_RESULT = 65;
    public static final int MSG_DL_CLOSE_RESULT = 66;
    public static final int MSG_DL_PROGRESS = 67;
    public static final int MSG_DL_OVER = 68;
    public static final int MSG_DL_ERROR = 69;
}
