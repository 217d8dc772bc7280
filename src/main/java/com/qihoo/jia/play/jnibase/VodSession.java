/*
 * Queues video-on-demand commands onto the Looper given to the constructor and runs them there
 * against a native playback library, reporting results through a VodSessionCallback. Each public
 * command posts a Message whose what code selects a case in handleMessage, which passes mVodHandle
 * to the matching native method. Open must therefore be processed before the other commands, and
 * the queue only ensures this when open is sent first from the same thread. Native events enter
 * through handleNativeEvent, are filtered by session handle and posted again, so every callback
 * runs on the looper thread. mVodHandle is written only on that thread, by the open and close
 * cases.
 */
package com.qihoo.jia.play.jnibase;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo.jia.play.oper.GL2VideoView;

/**
 * VodSession操作接口
 * 
 */
public class VodSession extends Handler
{
    private static final String TAG = "VodSession";
    
    /**
     * Receives every result on the looper thread; onVodSessionOpen reports whether nativeOpen
     * returned a handle, while onVodSessionOpenResult later carries the native open-result event.
     */
    public static interface VodSessionCallback
    {
        void onVodSessionOpen(boolean open); // 处理VodSession是否打开
        void onVodSessionStatusChanged(int status);
        void onVodSessionOpenResult(int result, int vodType);
        void onVodSessionCloseResult(int result);
        void onVodSeekResult(int result);
        void onVodPauseResult(boolean pause, int err);
        void onVodPlayProgress(long pos);
        void onVodTotalDuration(long duration);
        void onVodPlayOver();
        void onVodSnapshotResult(int result);
    }
    
    /**
     * Native player context handed to nativeOpen; fixed at construction.
     */
    private long mJPHandle = 0;
    /**
     * Session handle from nativeOpen; 0 means not open, and it is set back to 0 after nativeClose.
     */
    private long mVodHandle = 0;
    
    private VodSessionCallback mCallback = null;
    
    /**
     * Bundles the three open arguments into one Message obj, since a Message carries only two int
     * arguments.
     */
    private class VodInfo
    {
        String mUrl;
        int mStartAt;
        String mDecryptKey;
    }
    
    public VodSession(Looper lp, long jpHandle)
    {
        super(lp);
        mJPHandle = jpHandle;
    }
    
    public void setCallback(VodSessionCallback cb)
    {
        mCallback = cb;
    }
    
    /**
     * 打开点播会话
     * @param url 点播视频URL
     * @param startAt 开始播放的位置
     * @param decryptKey 点播视频解密密钥
     */
    public void open(String url, int startAt, String decryptKey)
    {
        final VodInfo vodInfo = new VodInfo();
        vodInfo.mUrl = url;
        vodInfo.mStartAt = startAt;
        vodInfo.mDecryptKey = decryptKey;
        // Only queues the request; the session handle exists once handleMessage has processed code
        // 40.
        Message msg = this.obtainMessage();
        msg.what = 40;
        msg.obj = vodInfo;
        sendMessage(msg);
    }
    
    /**
     * VodSession是否已经打开
     * @return 打开返回true, 否则返回false
     */
    public boolean isOpened()
    {
        // Stays false until the queued open has run on the looper thread and nativeOpen returned
        // nonzero.
        return mVodHandle != 0;
    }
    
    /**
     * 关闭点播会话
     */
    public void close()
    {
        // The handle is closed and cleared on the looper thread; any command queued after this
        // reaches the native side with handle 0.
        this.sendEmptyMessage(41);   
    }
    
    /**
     * 跳转至指定位置播放
     * @param pos 播放位置
     */
    public void seekTo(int pos)
    {
        Message msg = this.obtainMessage();
        msg.what = 42;
        msg.arg1 = pos;
        sendMessage(msg);
    }
    
    /**
     * 暂停播放
     * @param pause true暂停播放, false恢复播放
     */
    public void pause(boolean pause)
    {
        Message msg = this.obtainMessage();
        msg.what = 43;
        msg.arg1 = pause ? 1:0;
        sendMessage(msg);
    }
    
    /**
     * 设置静音
     * @param mute true静音播放, false恢复播放声音
     */
    public void setMute(boolean mute)
    {
        Message msg = this.obtainMessage();
        msg.what = 44;
        msg.arg1 = mute ? 1:0;
        sendMessage(msg);
    }
    
    /**
     * 设置绑定的窗口
     * @param videoView 视频窗口
     * @param distortType 畸变校正类型
     */
    public void setVideoView(GL2VideoView videoView, int distortType)
    {
        Message msg = this.obtainMessage();
        msg.what = 46;
        // getNativeHandle is read on the calling thread, so videoView must be non-null; the long
        // is boxed into obj, and a handle of 0 is ignored in handleMessage.
        msg.obj = videoView.getNativeHandle();
        msg.arg1 = distortType;
        sendMessage(msg);
    }
    
    /**
     * 截图
     * @param dstFile 截图保存路径
     */
    public void snapshot(String dstFile)
    {
        Message msg = this.obtainMessage();
        msg.what = 51;
        msg.obj = dstFile;
        sendMessage(msg);
    }
    
    /**
     * Returns true only when handle equals the current session handle and event is one of the six
     * codes below; a false result leaves the event unconsumed for the caller. Each handled event
     * is posted as a new message, so the callback runs on the looper thread rather than on the
     * thread that delivered the event.
     */
    public boolean handleNativeEvent(int event, long arg1, long arg2, int handle)
    {
        boolean handled = false;
        if (handle == mVodHandle)
        {
            Message msg;
            switch (event)
            {
                case 1002: // 会话状态变化
                    handled = true;
                    msg = this.obtainMessage();
                    msg.what = 47;
                    // Native long arguments are narrowed to int to fit Message.arg1 and arg2.
                    msg.arg1 = (int)arg1;
                    sendMessage(msg);
                    break;
                case 1103: // 打开结果
                    handled = true;
                    msg = this.obtainMessage();
                    msg.what = 52;
                    msg.arg1 = (int)arg1;
                    msg.arg2 = (int)arg2;
                    sendMessage(msg);
                    break;
                case 1104: // 关闭结果
                    handled = true;
                    msg = this.obtainMessage();
                    msg.what = 53;
                    msg.arg1 = (int)arg1;
                    sendMessage(msg);
                    break;
                case 1101: // 总时长
                    handled = true;
                    // obtainMessage(what, obj) boxes the long into a Long, which cases 49 and 48
                    // unbox again.
                    this.sendMessage(this.obtainMessage(49, arg1));
                    break;
                case 1003: // 播放进度
                    handled = true;
                    this.sendMessage(this.obtainMessage(48, arg1));
                    break;
                case 1102: // 播放结束
                    handled = true;
                    this.sendMessage(this.obtainMessage(50));
                    break;
                default:
                    break;
            }
        }
        return handled;
    }

    @Override
    public void handleMessage(Message msg)
    {
        int err = 0;
        switch (msg.what)
        {
            case 40: // 打开
            {
                VodInfo vodInfo = (VodInfo)msg.obj;
                // A zero return means the open failed, and onVodSessionOpen receives false.
                mVodHandle = this.nativeOpen(mJPHandle, vodInfo.mUrl, vodInfo.mStartAt, vodInfo.mDecryptKey);
                if (mCallback != null)
                {
                    mCallback.onVodSessionOpen(mVodHandle != 0);
                }
                break;
            }
            case 41: // 关闭
                this.nativeClose(mVodHandle);
                // Cleared after nativeClose so isOpened reports false and later events no longer
                // match the old handle.
                mVodHandle = 0;
                break;
            case 42: // 跳转
                err = this.nativeSeekTo(mVodHandle, msg.arg1);
                
                if (mCallback != null)
                    mCallback.onVodSeekResult(err);
                break;
            case 43: // 暂停/恢复
            {
                // pause() encodes true as 1, so only arg1 == 1 means pause.
                boolean pause = msg.arg1 == 1;
                err = this.nativePause(mVodHandle, pause);
                if (mCallback != null)
                {
                    mCallback.onVodPauseResult(pause, err);
                }
                break;
            }
            case 44: // 静音
            {
                boolean mute = msg.arg1 == 1;
                this.nativeSetMute(mVodHandle, mute);
                break;
            }
            case 46: // 设置窗口
            {
                // Unboxes the Long from setVideoView; 0 means the view had no native handle, and
                // the native call is skipped.
                long oleHandle = (Long)msg.obj;
                if (oleHandle != 0)
                {
                    this.nativeSetVideoView(mVodHandle, oleHandle, msg.arg1);
                }
                break;
            }
            case 47: // 会话状态变化
                if (mCallback != null)
                {
                    mCallback.onVodSessionStatusChanged(msg.arg1);
                }
                break;
            case 52: // 打开结果
                if (mCallback != null)
                {
                    mCallback.onVodSessionOpenResult(msg.arg1, msg.arg2);
                }
                break;
            case 53: // 关闭结果
                if (mCallback != null)
                {
                    mCallback.onVodSessionCloseResult(msg.arg1);
                }
                break;
            case 49: // 总时长
                if (mCallback != null)
                {
                    mCallback.onVodTotalDuration((Long)msg.obj);
                }
                break;
            case 48: // 播放进度
                if (mCallback != null)
                {
                    mCallback.onVodPlayProgress((Long)msg.obj);
                }
                break;
            case 50: // 播放结束
                if (mCallback != null)
                {
                    mCallback.onVodPlayOver();
                }
                break;
            case 51: // 截图
                // The error code from nativeSnapshot is passed to the callback unchanged.
                err = this.nativeSnapshot(mVodHandle, (String)msg.obj);
                if (mCallback != null)
                {
                    mCallback.onVodSnapshotResult(err);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Implemented in native code; nativeOpen takes mJPHandle, and every other native method takes
     * the session handle that nativeOpen returned.
     */
    private native long nativeOpen(long handle, String url, int startAt, String decryptKey);
    private native int nativeClose(long handle);
    
    private native int nativeSeekTo(long handle, int pos);
    private native int nativePause(long handle, boolean pause);
    private native void nativeSetMute(long handle, boolean mute);

    private native int nativeSetVideoView(long handle, long oleHandle, int distortType);
    
    private native int nativeSnapshot(long handle, String dstFile);
}
