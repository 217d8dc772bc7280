/*
 * Holds the integer codes that cross the native boundary: result codes, event ids and video status
 * values. Result codes are zero for success and negative for failure, running from -1 to -16 in
 * groups: general, local recording, VOD, download and audio capture. Event ids are grouped by
 * hundreds: 1000s for the live stream, 1100s for VOD, 1200s for local recording and 1300s for
 * download. LiveSession's handleNativeEvent switches on most of the live ids and all three record
 * ids. The VideoStatus values 0 to 3 match what onLiveVideoStatusChanged documents.
 */
package com.qihoo.jia.play.jnibase;

/**
 * Every member is a static final int in a nested class, so the compiler inlines the values into
 * callers, and changing one means recompiling its users. The values must keep matching the numbers
 * the native layer reports. Error codes and VOD event ids are listed out of numeric order, so
 * check the whole list before picking a new value.
 */
public class PlayerConsts {

    // 播放器专用返回码
    public static class ErrorCode {
        // 视频分辨率改变错误码
        public static final int ERR_RECORD_RESOLUTION_CHANGED = -7;
        // 云录像时间戳有跳变
        public static final int ERR_RECORD_TIMESTAMP_SKIP = -6;
        // 数据写出或编码异常
        public static final int ERR_RECORD_WRITE_ERROR = -5;
        // 客户端用户验证平台出错
        public static final int ERR_SUBSCRIBE_FAILED = -4;
        // 初始化player失败
        public static final int ERR_NO_INITED = -3;
        // 参数非法
        public static final int ERR_INVALID = -2;
        // player 一般错误。
        public static final int ERR_FAILED = -1;
        // 操作成功或无错误返回
        public static final int ERR_NONE = 0;

        // 打开录像失败
        public static final int ERR_VOD_OPEN_FAIL = -8;
        // 录像流非法
        public static final int ERR_VOD_STREAM_INVALID = -9;
        // 解析录像流出错
        public static final int ERR_VOD_PARSE_STREAM_FAIL = -10;

        // 打开下载url失败
        public static final int ERR_DL_OPEN_URL_FAIL = -11;
        // 下载流非法
        public static final int ERR_DL_STREAM_INVALID = -12;
        // 解析下载流出错
        public static final int ERR_DL_PARSE_STREAM_FAIL = -13;
        // 打开TARGET MP4 文件错误
        public static final int ERR_DL_OPEN_MP4_FAIL = -14;
        // 写TARGET MP4 文件错误
        public static final int ERR_DL_WRITE_MP4_ERROR = -15;

        // 录音设备不可用
        public static final int ERR_AUDIO_RECORD_INIT_FAILED = -16;
    }

    // PLAYER 返回的事件列表
    public static class Event {

        /*** live stream 返回的事件列表 */
        // 视频连接成功
        public static final int EVENT_SESSION_CONNECTED = 1000;
        // 视频分辨率
        public static final int EVENT_VIDEO_RESOLUTION = 1001;
        // 视频播放状态
        public static final int EVENT_VIDEO_STATUS_CHANGED = 1002;
        // 视频播放进度
        public static final int EVENT_VIDEO_PLAY_PROGRESS = 1003;
        // 视频静音状态
        public static final int EVENT_AUDIO_IS_SILENT = 1004;
        // 云录像状态
        public static final int EVENT_IS_CLOUD_RECORD = 1005;
        // 视频分辨率有更改
        public static final int EVENT_VIDEO_SIZE_CHANGE = 1006;
        // 关闭视频
        public static final int EVENT_SESSION_CLOSED = 1007;
        // 对讲时音量大小
        public static final int EVENT_AUDIO_TALK_VOLUME = 1008;
        // 带宽统计
        public static final int EVENT_BANDWIDTH_STATISTIC = 1009;

        /*** record 返回的事件列表 */

        // 录像结束
        public static final int EVENT_RECORD_ENDSTREAM = 1200;
        // 录像时间定时返回，给UI更新进度条
        public static final int EVENT_RECORD_TIMER = 1201;
        // 录像文件写入异常
        public static final int EVENT_RECORD_ERROR = 1202;

        /*** vod stream 返回的事件列表 */
        // 返回视频打开结果
        public static final int EVENT_VOD_OPEN_RESULT = 1103;
        // 返回关闭视频结果
        public static final int EVENT_VOD_CLOSE_RESULT = 1104;
        // 视频播放结束
        public static final int EVENT_VOD_PLAYOVER = 1102;
        // 返回视频总时长
        public static final int EVENT_VOD_DURATION = 1101;

        /*** download 下载事件列表 */
        // 下载打开结果
        public static final int EVENT_DL_OPEN_RESULT = 1300;
        // 下载关闭结果
        public static final int EVENT_DL_CLOSE_RESULT = 1301;
        // 返回下载进度
        public static final int EVENT_DL_PROGRESS = 1302;
        // 下载结束
        public static final int EVENT_DL_OVER = 1303;
        // 下载失败结束
        public static final int EVENT_DL_ERROR = 1304;
    }

    // PLAYER Video播放时状态Status
    public static class VideoStatus {
        // 初始 视频状态
        public static final int VIDEO_IDLE = 0;
        // 视频就绪 可以 播放
        public static final int VIDEO_READY = 1;
        // 视频缓冲中
        public static final int VIDEO_CACHING = 2;
        // 视频 暂停状态
        public static final int VIDEO_PAUSE = 3;
    }

}
