/*
 * Drives push-to-talk voice recording. startPTT sets the path and flags, then starts two threads:
 * a timer thread that ticks every 100 ms, and a recorder thread that begins capture after a 200 ms
 * delay. It also requests transient audio focus. Ticks and failures are posted to a Handler on the
 * constructing thread's looper, which reports volume and remaining seconds, checks the file once,
 * and shows a permission dialog on failure. stopPTT and cancelPTT share pttlock and isRecording,
 * so only the first of them after a start stops the recorder, releases focus, interrupts the timer
 * and reports a result.
 */
package com.belsatra.weixiao.controller.media;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.belsatra.weixiao.controller.custom.MsgChatV1Controller;
import com.belsatra.weixiao.view.customview.CustomDialog;

public class PTTEngine {

    
    public final static int WAIT_BEGIN = 700; //按住多久才开始录音
    /**
     * 100 ms per tick.
     */
    private final int SLEEP_TIME = 1000 / 10;// 采样间隔， 1秒10次采样
    /**
     * 1800 ticks of 100 ms, which is 180 seconds.
     */
    private final int MAX_COUNTER = 3 * 60 * 10;//3分钟
    /**
     * 11 ticks, about 1.1 seconds.
     */
    public final static int MIN_TIME = 5 * 2 + 1; // 录音最短时间，单位为采样间隔
    
    public enum PTTRecordResult {
        Success,
        TooShort,
        TimeOut,
        Filed,
        Cancel
    }

    private final int MSG_RECORD_TIMEOUT = 0;
    private final int MSG_RECORD_RECORDING = 3;
    private final int MSG_RECORD_FILED = 4;

    private Context context;
    private HiAudioRecorder mHiAudioRecorder;
    private AudioManager mAudioManager;
    private Thread mTimerThread;
    private onPttRecordingListener mListener;
    private String path;
    
    private boolean isRecording = false;
    private int mTimerCounter = 0;
    private boolean showErrorDialog;

    @SuppressWarnings("deprecation")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RECORD_TIMEOUT:
                    // At this point the counter is at least MIN_TIME, so stopPTT first reports
                    // Success or Filed and the listener then also receives TimeOut.
                    stopPTT();
                    if (mListener != null) {
                        mListener.onRecordFinish(PTTRecordResult.TimeOut);
                    }
                    break;
                case MSG_RECORD_RECORDING:
                    if(isRecording && mListener != null && mHiAudioRecorder!= null){
                        // The second argument is the remaining whole seconds; at tick 50 it is
                        // (1800 - 50) * 100 / 1000 = 175.
                        mListener.OnRecording(mHiAudioRecorder.getVolume(), (MAX_COUNTER - mTimerCounter) * SLEEP_TIME / 1000);
                    }
                    
                    if (showErrorDialog) {
                        // The file is checked only on the tick where the counter equals exactly
                        // 11.
                        if (mTimerCounter == MIN_TIME) {
                            if(!MsgChatV1Controller.getInstance().checkPttFile(path))
                                mHandler.sendEmptyMessage(MSG_RECORD_FILED);
                        }
                    }
                    break;
                case MSG_RECORD_FILED:
                    if (showErrorDialog) {
                        CustomDialog.createCustomDialogCommon(context, "权限提示", "麦克风访问被限制，请尝试在手机应用授权管理中开启录音权限。" , "确定", null, new  DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).show();
                        // Clearing the flag limits the dialog to one per session and keeps later
                        // failure messages from being acted on; cancelPTT then reports Cancel.
                        showErrorDialog = false;
                        cancelPTT();
                    }
                    break;
            }
        }
    };

    public PTTEngine(Context context) {
        this.context = context;
        mAudioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
    }

    public void registerListener(onPttRecordingListener listener) {
        mListener = listener;
    }

    public void unregisterListener() {
        mListener = null;
    }

    public boolean isRecording() {
        return isRecording;
    }
    
    /**
     * 开始柏录音
     */
    public void startPTT(String path) {
        synchronized (pttlock) {
            this.path = path;
            // isRecording must be true before either thread starts, because both read it to decide
            // whether to keep going.
            isRecording = true;
            showErrorDialog = true;
            startTimerThread();
            startRecord(path);
            mAudioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * 停止按柏
     */
    public synchronized void stopPTT() {
        synchronized (pttlock) {
            if (isRecording) {
                if (mHiAudioRecorder != null)
                    mHiAudioRecorder.stop();
                isRecording = false;
                if (mListener != null){
                    // For example, a release after 0.8 seconds leaves the counter at 8, so the
                    // result is TooShort without checking the file.
                    if(mTimerCounter < MIN_TIME){
                        mListener.onRecordFinish(PTTRecordResult.TooShort);
                    }else{
                        if(!MsgChatV1Controller.getInstance().checkPttFile(path))
                            mListener.onRecordFinish(PTTRecordResult.Filed);
                        else
                            mListener.onRecordFinish(PTTRecordResult.Success);
                    }
                }
                mAudioManager.abandonAudioFocus(afChangeListener);
                // The interrupt breaks the timer out of its sleep so its loop ends at once;
                // because the counter is below MAX_COUNTER, no timeout message follows.
                mTimerThread.interrupt();
            }
        }
    }
    
    /**
     * A zero-length array used only as a monitor, so all use of it is as a lock.
     */
    byte[] pttlock = new byte[0];

    public synchronized void cancelPTT() {
        synchronized (pttlock) {
            // The isRecording guard makes a cancel after a stop, or a second cancel, do nothing.
            if (isRecording) {
                if (mHiAudioRecorder != null)
                    mHiAudioRecorder.stop();
                isRecording = false;
                if (mListener != null)
                    mListener.onRecordFinish(PTTRecordResult.Cancel);
                mAudioManager.abandonAudioFocus(afChangeListener);
                mTimerThread.interrupt();
            }
        }
    }

    public interface onPttRecordingListener {
        public void OnRecording(int volume, int time);

        public void onRecordFinish(PTTRecordResult result);
    }

    private void startTimerThread() {

            mTimerThread = new Thread("PttTimerThread") {

            public void run() {
                // The counter is reset inside the new thread, so the handler may briefly read the
                // previous session's value.
                mTimerCounter = 0;
                final long startTime = System.currentTimeMillis();
                while (isRecording && mTimerCounter < MAX_COUNTER) {
                    try {
                        sleep(SLEEP_TIME);
                    } catch (InterruptedException e) {
                        break;
                    }
                    // The counter comes from elapsed wall time rather than loop passes, so late
                    // wakeups don't add up; 350 ms elapsed gives 3.
                    mTimerCounter = (int) ((System.currentTimeMillis() - startTime) / SLEEP_TIME);
                    mHandler.sendEmptyMessage(MSG_RECORD_RECORDING);
                }
                // This is true only when the loop ran to the limit rather than ending on a stop or
                // an interrupt.
                if (MAX_COUNTER <= mTimerCounter) {
                    mHandler.sendEmptyMessage(MSG_RECORD_TIMEOUT);
                }
            }
        };
        mTimerThread.start();
    }

    private void startRecord(String path) {
        // A new recorder is made for each session, replacing the previous reference.
        mHiAudioRecorder = new HiAudioRecorder(path);
        Thread t = new Thread("PTTSndThread"){
            public void run() {
                try{
                    // If stop or cancel arrives during this delay, isRecording is false and the
                    // recorder is released without ever starting.
                    Thread.sleep(200);
                    if (isRecording) {
                        int ret = mHiAudioRecorder.start();
                        // A nonzero return from start is treated as failure.
                        if (ret != 0)
                        {
                            mHiAudioRecorder.release();
                            if (showErrorDialog) {
                                mHandler.sendEmptyMessage(MSG_RECORD_FILED);
                            }
                        }
                    }else{
                        mHiAudioRecorder.release();
                    }
                }catch(Exception e){
                    // Any exception from the sleep or the recorder raises the permission dialog
                    // while it is still allowed.
                    if (showErrorDialog) {
                        mHandler.sendEmptyMessage(MSG_RECORD_FILED);
                    }
                }
        }
        };
        t.setPriority(Thread.MAX_PRIORITY);
        t.start();
    }

    /**
     * Focus is only requested and abandoned; any change, including loss, is ignored.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            // 焦点变化不做处理
        }
    };
}
