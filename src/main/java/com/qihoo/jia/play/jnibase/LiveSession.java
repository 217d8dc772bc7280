/*
 * Wraps one native live-stream session behind an Android Handler so that each native call except
 * audio sending runs on the looper thread given to the constructor. Public methods only enqueue
 * messages. handleMessage later calls the native method with mLsHandle and reports results to the
 * optional LiveSessionCallback. Native events enter through handleNativeEvent, are filtered by
 * handle and re-posted as messages, so they also reach the callback on the looper thread. Because
 * the queue keeps order, open must be queued before other commands; until the open succeeds, those
 * commands pass a zero handle.
 */
package com.qihoo.jia.play.jnibase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo.jia.play.oper.GL2VideoView;

/* ---------------------------------------------
*  ls 直播流会话类
*     如果需要同时观看多个（不同类型）视频流可以创建多个LiveSession
*/

public class LiveSession extends Handler {
    /**
     * All methods are called from handleMessage on the looper thread, except two.
     * onLiveStartTalkResult and onLiveTalkRecordError run on whichever thread calls
     * onAudioTalkResult or onAudioTalkError.
     */
    public interface LiveSessionCallback {

        // (非必须) live 会话 连接成功
        void onLiveSessionConnected();

        // live 关闭session的回调
        void onLiveSessionCloseResult();

        // live 打开session的回调
        void onLiveSessionOpenResult(boolean success);

        // 返回 live 录像句柄
        void onLiveRecordStartResult(long param);

        // 返回 live 视频播放状态
        //    ret:  0-idle  1-ready 2-caching 3-pause
        void onLiveVideoStatusChanged(int iStatus);

        // 返回 live 视频分辨率
        void onLiveVideoResolutionChanged(int iResolution);

        // 返回 live 视频播放进度
        //    msTimestamp:  视频时间戳
        void onLiveVideoPlayProgress(long msTimestamp);

        // 返回 live 是否是静音状态
        void onLiveAudioIsSilent(boolean isSilent);

        // 返回 live 是否是云录像
        void onLiveIsCloudRecord(int is_iframe);

        // 返回 live 快照结果
        void onLiveSnapshotResult(int ret);

        // 返回 live 启动对讲成功或失败
        void onLiveStartTalkResult(int ret);

        // 返回 live 对讲录音错误
        //   注意：这里是 录音相关的错误，比如 录音设备失效等
        void onLiveTalkRecordError();

        // 开始 live 返回结果
        void onLiveStartResult(int ret);

        /**
         * 错误回调
         * @param errorCode ErrorCode.*
         */
        void onLiveLastError(int errorCode);

        // 设置播放窗口结果
        void onLiveSetVideoViewResult(boolean success);

        // 录像进度
        void onLiveRecordProgress(long player_street_view_handler, int recordTimeTotal);

        // 录像出错
        //   ERR_RECORD_WRITE_ERROR
        void onLiveRecordError(long player_street_view_handler, int ret);

        // 录像完成
        void onLiveRecordEndStream(long player_street_view_handler, boolean auto_close_record);

        // 对讲音量大小
        void onLiveVoiceTalkVolume(float volume);

        // 返回带宽统计
        void onLiveBandWidthStatistic(int dvbps, int dabps, int dvfps, int dafps);
    }

    // LiveSession播放时使用系统录音设备来源类型
    public static class AudioRecordSourceType {
        /**
         * Values handed to open as source_type, which is passed unchanged to nativeOpen as
         * ai_source and to the AudioTalk constructor. The fields are not final, so they can be
         * reassigned at run time.
         */
        public static int TYPE_NONE = 0;
        public static int TYPE_VOICE_COMMUNICATION = 1;
        public static int TYPE_VOICE_RECOGNITION = 2;
        public static int TYPE_MIC = 3;
    }

    // 播放的音频数据格式
    public static class AudioFormat {
        // 音频采样率
        public static final int sampleRate = 8000;
        // 音频采样位数 16bit
        public static final int bitsPerSample = 16;
        // 音频声道，固定为1个
        public static final int channels = 1;
        // 音频帧率
        public static final int fps = 25;
    }

    // 编码的声音为半双工时的音频格式
    public static class AudioEncodeFormatOfHalfDuplex {
        // audio码率 32kbps
        public static final int bitrate = 32000;
        // 音频采样率
        public static final int sampleRate = 16000;
    }

    // 编码的声音为全双工时的音频格式
    public static class AudioEncodeFormatOfDuplex {
        // 音频码率 16kbps
        public static final int bitrate = 16000;
        // 音频采样率
        public static final int sampleRate = 8000;
    }

    /**
     * Talk modes passed to open as talkmode. Only PTT_DUPLEX selects the full-duplex encode
     * format, so 0 and PTT_HALF_DUPLEX both get the half-duplex rates.
     */
    public static final int PTT_HALF_DUPLEX = 1;
    public static final int PTT_DUPLEX = 2;

    /**
     * Read by the MSG_LS_OPEN and MSG_LS_SET_SESSION handlers only when the looper runs the
     * message. Changes made to the object after open or setSession returns, but before then, are
     * what gets used. mIsRecord is sent to native as 1 or 0.
     */
    public static class JSessionInfo {
        public String mSN = null;
        public String mStreamKey = null;
        public String mRelayId = null;
        public String mRelayKey = null;
        public String mSrvListKey = null;
        public boolean mIsRecord = false;
        public int mSrcType = 0;
        public int mStreamVersion = 0;
    }

    private static final String TAG = "LiveSession";

    /**
     * Handle given by the constructor. It is sent to nativeOpen, and handleNativeEvent also
     * accepts events carrying it.
     */
    private long mJPHandle = 0;
    /**
     * Zero until MSG_LS_OPEN stores a nonzero nativeOpen result, and set back to zero by
     * MSG_LS_CLOSE. It is written only on the looper thread and is the ls_handle argument of every
     * other native call.
     */
    private long mLsHandle = 0;
    /**
     * Last value returned by nativeStartRecordVideo, zero before any recording. handleNativeEvent
     * rejects record events whose param1 differs from it. MSG_LS_STOP_VIDEO_RECORD leaves it
     * unchanged, so end events for a stopped recording still match.
     */
    private long mRecordHandle = 0;
    private LiveSessionCallback mCallback = null;
    private Context mAppContext = null;
    /**
     * Created in MSG_LS_OPEN only when the native open succeeds. The talk handlers call it without
     * a null check, so startTalk and stopTalk need a successful open first.
     */
    private AudioTalk mAudioTalk = null;

    /**
     * The result becomes mLsHandle, and zero is taken as failure. Playback audio arguments come
     * from AudioFormat; capture arguments come from the duplex or half-duplex encode format chosen
     * in MSG_LS_OPEN.
     */
    private native long nativeOpen(long jp_handle, int stream_version, String sn, String stream_key,
                                          String relay_id, String relay_key, String srvlist_key, int is_record, int srctype,
                                          int ao_sample_rate, int ao_channels, int ai_source,
                                          int ai_sample_rate_duplex, int ai_channels_duplex, int ai_fps, int ai_bitrate, int talkmode);

    private native void nativeClose(long ls_handle);

    private native void nativeSetSession(long ls_handle, int stream_version, String sn, String stream_key,
                                                String relay_id, String relay_key, String srvlist_key, int is_record, int srctype);

    private native void nativeSetMute(long ls_handle, boolean bMute);

    private native int nativeStartTalk(long ls_handle);

    private native void nativeStopTalk(long ls_handle);

    private native void nativeSendAudioData(long ls_handle, byte[] pData, int iLen, long TickCount, double dTalkVolume);

    private native int nativeStartLive(long ls_handle);

    private native void nativeStopLive(long ls_handle);

    private native void nativeSetLatencyType(long ls_handle, int low_latency);

    private native long nativeStartRecordVideo(long ls_handle, String filename);

    private native void nativeStopRecordVideo(long ls_handle);

    private native int nativeSnapshot(long ls_handle, String filename);

    private native int nativeSetVideoView(long ls_handle, long player_street_view_handler, int dimension);

    private native int nativeGetLastError(long ls_handle);

    /**
     * The looper decides which thread runs handleMessage, and with it every queued native call and
     * callback.
     */
    public LiveSession(Looper looper, long jp_handle) {
        super(looper);
        mJPHandle = jp_handle;
    }

    public void setCallback(LiveSessionCallback callback) {
        mCallback = callback;
    }

    public void setAppContext(Context ctx) {
        mAppContext = ctx;
    }
    public Context getAppContext() {
        return mAppContext;
    }

    // 打开session，结果通过 onLiveSessionOpenResult 回调返回
    // talkmode：0为完全禁止对讲，1为半双工，2为全双工
    public void open(JSessionInfo info, int source_type, int talkmode) {
        // source_type goes in arg1 and talkmode in arg2. The MSG_LS_OPEN case reads them back from
        // those same positions.
        Message msg = obtainMessage();
        msg.what = PlayerMessage.MSG_LS_OPEN;
        msg.obj = info;
        msg.arg1 = source_type;
        msg.arg2 = talkmode;
        sendMessage(msg);
    }

    /**
     * Queued like other commands, so commands sent before it still run against the open handle.
     * Commands sent after it run with a zero handle.
     */
    public void close() {
        sendEmptyMessage(PlayerMessage.MSG_LS_CLOSE);
    }

    /**
     * Only the stream parameters are passed to nativeSetSession. The talk and audio settings
     * chosen at open stay as they were, and AudioTalk is not recreated.
     */
    public void setSession(JSessionInfo info) {
        Message msg = obtainMessage();
        msg.what = PlayerMessage.MSG_LS_SET_SESSION;
        msg.obj = info;
        sendMessage(msg);
    }

    // session是否已经打开
    public boolean isOpened() {
        // Reads the handle without going through the queue. Right after open() it stays false
        // until the looper has run MSG_LS_OPEN and nativeOpen has returned nonzero.
        return (mLsHandle != 0);
    }

    // 静音开关
    public void mute(boolean bMute) {
        // Encoded as 1 or 0 in arg1, and the handler treats only 1 as mute.
        Message msg = obtainMessage();
        msg.what = PlayerMessage.MSG_LS_MUTE;
        if (bMute) {
            msg.arg1 = 1;
        } else {
            msg.arg1 = 0;
        }
        sendMessage(msg);
    }

    // 调用ls前，在这里传入JPlayer创建的视频view和视频黑边处理方式
    public void setVideoView(GL2VideoView videoView, int dimension) {
        // The native view handle is read now, on the caller's thread, and boxed into obj. The
        // handler unboxes it; a zero handle skips the native call and reports false.
        Message msg = obtainMessage();
        msg.what = PlayerMessage.MSG_LS_SET_VIDEOVIEW;
        msg.obj = videoView.getNativeHandle();
        msg.arg1 = dimension;
        sendMessage(msg);
    }

    // 启动 live 对讲
    public void startTalk() {
        sendEmptyMessage(PlayerMessage.MSG_LS_START_TALK);
    }

    // 停止 live 对讲
    public void stopTalk() {
        sendEmptyMessage(PlayerMessage.MSG_LS_STOP_TALK);
    }

    // 发送音频帧
    public void sendAudioData(byte[] data, int size, long ptt, double talkVolume) {
        // Calls native directly on the caller's thread instead of through the queue. It uses
        // whatever mLsHandle holds at that moment, which is zero before open has been processed or
        // after close.
        nativeSendAudioData(mLsHandle, data, size, ptt, talkVolume);
    }

    // 播放 live 实况
    public void startLive() {
        // The int from nativeStartLive is reported unchanged through onLiveStartResult.
        sendEmptyMessage(PlayerMessage.MSG_LS_START_LIVE);
    }

    // 停止 live 实况
    public void stopLive() {
        sendEmptyMessage(PlayerMessage.MSG_LS_STOP_LIVE);
    }

    // 设置延时模式
    public void setLatencyType(int low_latency) {
        Message msg = obtainMessage();
        msg.what = PlayerMessage.MSG_LS_SET_LATENCY_TYPE;
        msg.arg1 = low_latency;
        sendMessage(msg);
    }

    // 调试用途，获取session出错时的原因，结果通过 onLiveLastError 回调返回
    public void checkLastError() {
        sendEmptyMessage(PlayerMessage.MSG_CHECK_LAST_ERROR);
    }

    // 设置本地录像
    //   - filename 录像存放路径
    public void startRecord(String filename) {
        // The handle returned by the native start is kept in mRecordHandle and reported through
        // onLiveRecordStartResult. Starting again replaces it, after which record events from the
        // earlier recording are no longer forwarded.
        Message msg = obtainMessage();
        msg.what = PlayerMessage.MSG_LS_START_VIDEO_RECORD;
        msg.obj = filename;
        sendMessage(msg);
    }

    // 停止录像
    public void stopRecord() {
        sendEmptyMessage(PlayerMessage.MSG_LS_STOP_VIDEO_RECORD);
    }

    // LiveStream snapshot 截图
    //   filepath 截图保存路径 e.g."/storage/emulated/0/DCIM/snapshot/test.jpg"
    public void snapshot(String filepath) {
        // The int from nativeSnapshot is passed unchanged to onLiveSnapshotResult.
        Message msg = obtainMessage();
        msg.what = PlayerMessage.MSG_LS_SNAPSHOT;
        msg.obj = filepath;
        sendMessage(msg);
    }

    /**
     * 对讲启动结果回调
     * @param ret 对讲启动结果
     */
    public void onAudioTalkResult(int ret) {
        // Calls the callback directly instead of posting a message, so it runs on the thread that
        // invoked this method.
        if (mCallback != null) {
            mCallback.onLiveStartTalkResult(ret);
        }
    }

    /**
     * 对讲录音错误回调
     */
    public void onAudioTalkError() {
        // Same direct, unqueued delivery as onAudioTalkResult.
        if (mCallback != null) {
            mCallback.onLiveTalkRecordError();
        }
    }

    // 播放器事件
    public boolean handleNativeEvent(int what, long param1, long param2, int hObj) {
        // An event is accepted when hObj equals either the session handle or the constructor's
        // handle. A false return means this session did not consume the event.
        if (hObj != mLsHandle && hObj != mJPHandle) {
            return false;
        }

        // Stays true for each forwarded event. Unknown ids, and record events for another
        // recording, set it false.
        boolean bResult = true;
        switch(what)
        {
            case PlayerConsts.Event.EVENT_SESSION_CONNECTED:
                sendEmptyMessage(PlayerMessage.MSG_LS_SESSION_CONNECTED);
                break;
            case PlayerConsts.Event.EVENT_VIDEO_RESOLUTION:
                Message msg = obtainMessage();
                msg.what = PlayerMessage.MSG_LS_VIDEO_RESOUTION_CHANGED;
                // The value is narrowed to int for arg1, so any bits of param1 above the low 32
                // are dropped; status and the flags below are narrowed the same way.
                msg.arg1 = (int)param1;
                sendMessage(msg);
                break;
            case PlayerConsts.Event.EVENT_VIDEO_STATUS_CHANGED:
                msg = obtainMessage();
                msg.what = PlayerMessage.MSG_LS_VIDEO_STATUS_CHANGED;
                msg.arg1 = (int)param1;
                sendMessage(msg);
                break;
            case PlayerConsts.Event.EVENT_VIDEO_PLAY_PROGRESS:
                msg = obtainMessage();
                msg.what = PlayerMessage.MSG_LS_VIDEO_PLAY_PROGRESS;
                // Boxed into obj rather than put in an int arg, so the 64-bit timestamp keeps its
                // full range.
                msg.obj = Long.valueOf(param1);
                sendMessage(msg);
                break;
            case PlayerConsts.Event.EVENT_AUDIO_IS_SILENT:
                msg = obtainMessage();
                msg.what = PlayerMessage.MSG_LS_AUDIO_IS_SILENT;
                msg.arg1 = (int)param1;
                sendMessage(msg);
                break;
            case PlayerConsts.Event.EVENT_IS_CLOUD_RECORD:
                msg = obtainMessage();
                msg.what = PlayerMessage.MSG_LS_IS_CLOUD_RECORD;
                msg.arg1 = (int)param1;
                sendMessage(msg);
                break;
            case PlayerConsts.Event.EVENT_RECORD_TIMER:
                // Only events for the current recording are forwarded. param1 carries the record
                // handle, and param2 carries the value the callback receives: total record time,
                // the auto-close flag or the error code.
                if (param1 == mRecordHandle) {
                    msg = obtainMessage();
                    msg.what = PlayerMessage.MSG_LS_VIDEO_RECORD_TIMER;
                    msg.obj = Long.valueOf(param1);
                    msg.arg2 = (int)param2;
                    sendMessage(msg);
                } else {
                    bResult = false;
                }
                break;
            case PlayerConsts.Event.EVENT_RECORD_ENDSTREAM:
                if (param1 == mRecordHandle) {
                    msg = obtainMessage();
                    msg.what = PlayerMessage.MSG_LS_VIDEO_RECORD_ENDSTREAM;
                    msg.obj = Long.valueOf(param1);
                    msg.arg2 = (int)param2;
                    sendMessage(msg);
                } else {
                    bResult = false;
                }
                break;
            case PlayerConsts.Event.EVENT_RECORD_ERROR:
                if (param1 == mRecordHandle) {
                    msg = obtainMessage();
                    msg.what = PlayerMessage.MSG_LS_VIDEO_RECORD_ERROR;
                    msg.obj = Long.valueOf(param1);
                    msg.arg2 = (int)param2;
                    sendMessage(msg);
                } else {
                    bResult = false;
                }
                break;
            case PlayerConsts.Event.EVENT_AUDIO_TALK_VOLUME:
                msg = obtainMessage();
                msg.what = PlayerMessage.MSG_LS_VOICE_TALK_VOLUME;
                // param1 is converted to float and boxed as a Float, so the volume arrives
                // whole-valued; for example 37 becomes 37.0f. The handler unboxes it with a float
                // cast.
                msg.obj = (float)param1;
                sendMessage(msg);
                break;
            case PlayerConsts.Event.EVENT_BANDWIDTH_STATISTIC:
                msg = obtainMessage();
                msg.what = PlayerMessage.MSG_LS_BANDWIDTH_STATISTIC;
                // param1 packs two 32-bit values: the high half goes to arg1 and is reported as
                // dvbps, the low half to arg2 as dabps. For example, (256000L << 32) | 32000 gives
                // arg1 256000 and arg2 32000. param2, packed the same way, is boxed into obj.
                msg.arg1 = (int)(param1 >> 32);
                msg.arg2 = (int)(param1);
                msg.obj = param2;
                sendMessage(msg);
                break;
            default:
                bResult = false;
                break;
        }

        return bResult;
    }

    /**
     * Runs on the looper thread and is the only place mLsHandle, mRecordHandle and mAudioTalk are
     * written after construction. Message ids without a case are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        int result;
        switch (msg.what) {
            case PlayerMessage.MSG_LS_OPEN: {
                JSessionInfo param = (JSessionInfo)msg.obj;
                // Example: talkmode 2 selects 8000 Hz at 16000 bps for capture, while talkmode 1
                // or 0 selects 16000 Hz at 32000 bps. Playback is fixed at 8000 Hz mono, and
                // capture also uses one channel and 25 fps.
                final boolean dual_talk = msg.arg2 == PTT_DUPLEX;
                final int encode_sample_rate = dual_talk? AudioEncodeFormatOfDuplex.sampleRate : AudioEncodeFormatOfHalfDuplex.sampleRate;
                final int encode_bit_rate = dual_talk? AudioEncodeFormatOfDuplex.bitrate : AudioEncodeFormatOfHalfDuplex.bitrate;

                mLsHandle = nativeOpen(mJPHandle, param.mStreamVersion, param.mSN, param.mStreamKey,
                        param.mRelayId, param.mRelayKey, param.mSrvListKey, param.mIsRecord? 1 : 0, param.mSrcType,
                        AudioFormat.sampleRate, AudioFormat.channels, msg.arg1, encode_sample_rate, AudioFormat.channels, AudioFormat.fps, encode_bit_rate, msg.arg2);

                if (mLsHandle!=0 )
                {
                    // AudioTalk receives this handler, the talk mode, the chosen encode sample
                    // rate and the source type.
                    mAudioTalk = new AudioTalk(this, msg.arg2, encode_sample_rate, msg.arg1);
                }

                if (mCallback != null) {
                    mCallback.onLiveSessionOpenResult(mLsHandle != 0);
                }
            }
            break;

            case PlayerMessage.MSG_LS_CLOSE: {
                // The handle is zeroed after the native close, so later commands and isOpened see
                // a closed session. The close callback fires even if no session was open.
                nativeClose(mLsHandle);
                mLsHandle = 0;

                if (mCallback != null) {
                    mCallback.onLiveSessionCloseResult();
                }
            }
            break;

            case PlayerMessage.MSG_LS_SET_SESSION: {
                JSessionInfo param = (JSessionInfo)msg.obj;
                nativeSetSession(mLsHandle, param.mStreamVersion, param.mSN, param.mStreamKey,
                        param.mRelayId, param.mRelayKey, param.mSrvListKey, param.mIsRecord? 1 : 0, param.mSrcType);
            }
            break;

            case PlayerMessage.MSG_LS_MUTE: {
                nativeSetMute(mLsHandle, msg.arg1 == 1);
            }
            break;

            // AudioTalk is started before the native talk, and stopped before the native stop in
            // the next case. The int from nativeStartTalk is discarded; a talk result reaches the
            // callback only through onAudioTalkResult.
            case PlayerMessage.MSG_LS_START_TALK: {
                mAudioTalk.startTalk();
                nativeStartTalk(mLsHandle);
            }

            break;

            case PlayerMessage.MSG_LS_STOP_TALK: {
                mAudioTalk.stopTalk();
                nativeStopTalk(mLsHandle);
            }

            break;

            case PlayerMessage.MSG_LS_START_LIVE: {
                result = nativeStartLive(mLsHandle);

                if (mCallback != null) {
                    mCallback.onLiveStartResult(result);
                }
            }

            break;

            case PlayerMessage.MSG_LS_STOP_LIVE: {
                nativeStopLive(mLsHandle);
            }

            break;

            case PlayerMessage.MSG_LS_SET_LATENCY_TYPE: {
                nativeSetLatencyType(mLsHandle, msg.arg1);
            }
            break;

            case PlayerMessage.MSG_LS_START_VIDEO_RECORD: {
                String filePath = (String) msg.obj;

                mRecordHandle = nativeStartRecordVideo(mLsHandle, filePath);

                if (mCallback != null) {
                    mCallback.onLiveRecordStartResult(mRecordHandle);
                }
            }
            break;

            case PlayerMessage.MSG_LS_STOP_VIDEO_RECORD: {
                nativeStopRecordVideo(mLsHandle);
            }
            break;

            case PlayerMessage.MSG_LS_SNAPSHOT: {
                String filePath = (String) msg.obj;

                result = nativeSnapshot(mLsHandle, filePath);

                if (mCallback != null) {
                    mCallback.onLiveSnapshotResult(result);
                }
            }
            break;

            case PlayerMessage.MSG_LS_SET_VIDEOVIEW: {
                // Unboxes the Long stored by setVideoView. Success means nativeSetVideoView
                // returned 0.
                long handle = (long)msg.obj;
                boolean bSuccess = false;
                if (handle != 0) {
                    bSuccess = (nativeSetVideoView(mLsHandle, handle, msg.arg1) == 0);
                }

                if (mCallback != null) {
                    mCallback.onLiveSetVideoViewResult(bSuccess);
                }
            }
            break;

            // 播放器事件
            case PlayerMessage.MSG_LS_SESSION_CONNECTED: {
                // This case and the event cases after it only relay values already packed by
                // handleNativeEvent, and they drop them when no callback is set.
                if (mCallback != null) {
                    mCallback.onLiveSessionConnected();
                }
            }
            break;

            case PlayerMessage.MSG_LS_VIDEO_RESOUTION_CHANGED: {
                if (mCallback != null) {
                    mCallback.onLiveVideoResolutionChanged(msg.arg1);
                }
            }
            break;

            case PlayerMessage.MSG_LS_VIDEO_STATUS_CHANGED: {
                if (mCallback != null) {
                    mCallback.onLiveVideoStatusChanged(msg.arg1);
                }
            }
            break;

            case PlayerMessage.MSG_LS_VIDEO_PLAY_PROGRESS: {
                if (mCallback != null) {
                    mCallback.onLiveVideoPlayProgress((Long)msg.obj);
                }
            }
            break;

            case PlayerMessage.MSG_LS_AUDIO_IS_SILENT: {
                if (mCallback != null) {
                    // Any nonzero arg1 is reported as silent.
                    mCallback.onLiveAudioIsSilent(msg.arg1 != 0);
                }
            }
            break;

            case PlayerMessage.MSG_LS_IS_CLOUD_RECORD: {
                if (mCallback != null) {
                    mCallback.onLiveIsCloudRecord(msg.arg1);
                }
            }
            break;

            case PlayerMessage.MSG_LS_VIDEO_RECORD_ENDSTREAM: {
                if (mCallback != null) {
                    // A nonzero arg2 is reported as auto_close_record true.
                    mCallback.onLiveRecordEndStream((Long)msg.obj, msg.arg2 != 0);
                }
            }
            break;

            case PlayerMessage.MSG_LS_VIDEO_RECORD_TIMER: {
                if (mCallback != null) {
                    mCallback.onLiveRecordProgress((Long)msg.obj, msg.arg2);
                }
            }
            break;

            case PlayerMessage.MSG_LS_VIDEO_RECORD_ERROR: {
                if (mCallback != null) {
                    mCallback.onLiveRecordError((Long)msg.obj, msg.arg2);
                }
            }
            break;
            case PlayerMessage.MSG_LS_VOICE_TALK_VOLUME: {
                if (mCallback != null) {
                    // The Float boxed in handleNativeEvent is unboxed here.
                    float volume = (float)msg.obj;
                    mCallback.onLiveVoiceTalkVolume(volume);
                }
            }
            break;
            case PlayerMessage.MSG_LS_BANDWIDTH_STATISTIC: {
                if (mCallback != null) {
                    // Unpacks param2 from handleNativeEvent: the high 32 bits become dvfps and the
                    // low 32 bits dafps. For example, (25L << 32) | 50 gives dvfps 25 and dafps
                    // 50.
                    long param = (Long) msg.obj;
                    int dvbps = msg.arg1;
                    int dabps = msg.arg2;
                    int dvfps = (int)(param >> 32);
                    int dafps = (int)(param);
                    mCallback.onLiveBandWidthStatistic(dvbps, dabps, dvfps, dafps);
                }
            }
            break;

            case PlayerMessage.MSG_CHECK_LAST_ERROR: {
                // Runs only after every command queued before checkLastError has been handled, and
                // uses the handle current at that point.
                int iError = nativeGetLastError(mLsHandle);

                if (mCallback != null) {
                    mCallback.onLiveLastError(iError);
                }
            }
            break;
        }
    }
}
