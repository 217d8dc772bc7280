/*
 * Records a short video while the shoot button is held, then plays it back in a loop and lets the
 * user either retake it or pass it on. A long press starts the recorder, whose onStart callback
 * starts a Handler tick that adds 33 ms to shootTime on each pass until the button is lifted or 10
 * seconds is reached. onFinish stores the file path and finishVideo either keeps the clip and
 * plays it, or discards it. isShootOver, shootTime and videoPath are the state these callbacks
 * share. A tap on a finished clip returns its path to the caller or opens VideoUploadActivity, and
 * then closes this screen.
 */
package com.belsatra.weixiao.view.activity.smallvideo;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.ShootVideoView;
import com.belsatra.weixiao.view.customview.VideoShootButton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShootVideoActivity extends BaseActivity {
    private static final String TAG = "ShootVideoActivity";

    private SurfaceView surfaceViewPlay;

    /**
     * Both limits are in milliseconds and are compared against shootTime; MAX_DURATION is also the
     * button's progress maximum.
     */
    private static final int MAX_DURATION = 10000;
    private static final int MIN_DURATION = 1000;
    /**
     * Tick length in ms: after 303 ticks shootTime is 9999, so the 304th tick (10032) is the first
     * to reach MAX_DURATION and stop recording.
     */
    private static final int period = 33;

    private RelativeLayout sub_title_bar_ll_left, sub_title_bar_img_ll_left;
    private ShootVideoView sv_video;
    private VideoShootButton btn_start;
    private String videoPath;
    /**
     * True from a finished, kept recording until resetShootSetting runs; it gates tap handling,
     * long press, retake and the title bar.
     */
    private boolean isShootOver = false;
    private RelativeLayout rl_video_play;
    private int tag = 0;
    /**
     * Built up from handler ticks rather than read from the recorder, so it measures how long the
     * tick loop ran.
     */
    private int shootTime = 0;// 录制的视频时长
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;

    /**
     * These values come from the launching intent and are only forwarded to VideoUploadActivity.
     */
    private int sendType;
    private int type;
    private long cid;
    private String title;// 录制视频的标题

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTransparentContentView(R.layout.activity_shoot_video);
        // The user handle's hash is only logged here.
        int user = android.os.Process.myUserHandle().hashCode();
        Log.e(TAG, "onCreate: ------->>user is " + user);
        initData();
        initView();
        // Must follow initView, because it registers a callback on surfaceViewPlay, which initView
        // looks up.
        initMediaPlayer();
    }

    private void initData() {
        sendType = getIntent().getIntExtra("sendType", 0);
        type = getIntent().getIntExtra("type", 0);
        cid = getIntent().getLongExtra("cid", 0);
        title = getIntent().getStringExtra("title");
        tag = getIntent().getIntExtra("tag", 0);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        sub_title_bar_ll_left = (RelativeLayout) findViewById(R.id.sub_title_bar_ll_left);
        sub_title_bar_ll_left.setOnClickListener(mClickListener);
        sub_title_bar_img_ll_left = (RelativeLayout) findViewById(R.id.sub_title_bar_img_ll_left);
        sub_title_bar_img_ll_left.setOnClickListener(mClickListener);
        sv_video = (ShootVideoView) findViewById(R.id.sv_video);
        sv_video.setSurfaceViewListener(surfaceViewListener);
        btn_start = (VideoShootButton) findViewById(R.id.btn_start);
        btn_start.setMax(MAX_DURATION);
        btn_start.setBackgroundResource(R.drawable.btn_video_ready);
        btn_start.setVideoShootListener(mVideoShootListener);
        rl_video_play = (RelativeLayout) findViewById(R.id.rl_video_play);
        surfaceViewPlay = (SurfaceView) findViewById(R.id.video);
        rl_video_play.setVisibility(View.GONE);
        sv_video.setVisibility(View.VISIBLE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);// 获取音频服务
        // Focus is requested with a null listener, and onDestroy abandons it with the same null
        // listener.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);// 请求音频焦点

        setTitleUI();
    }

    private void setTitleUI() {
        // After a kept recording, show the retake control; otherwise show the control that closes
        // the screen.
        if (isShootOver) {
            sub_title_bar_ll_left.setVisibility(View.VISIBLE);
            sub_title_bar_img_ll_left.setVisibility(View.GONE);
        } else {
            sub_title_bar_ll_left.setVisibility(View.GONE);
            sub_title_bar_img_ll_left.setVisibility(View.VISIBLE);
        }
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sub_title_bar_ll_left:// 左上角重录
                    // Retake only acts when a clip exists; the title bar is refreshed either way.
                    if (isShootOver) {
                        resetShootSetting();
                    }
                    setTitleUI();
                    break;
                case R.id.sub_title_bar_img_ll_left:// 取消左上角
                    finish();
                    break;
            }
        }
    };

    private VideoShootButton.videoShootListener mVideoShootListener = new VideoShootButton.videoShootListener() {
        @Override
        public void onClick() {// 点击拍摄的监听函数
            Log.e(TAG, "onClick: ------->>>>onClick");
            // Taps before a recording has finished do nothing.
            if (isShootOver) {//录制结束
                // For type 20002 the path is returned as this activity's result; any other type
                // forwards the path and the intent extras to the upload screen.
                if (type == 20002) {
                    Log.e(TAG, "onClick: ------->>>>if");
                    Intent intent = new Intent();
                    intent.putExtra("path", videoPath);
                    setResult(RESULT_OK, intent);
                } else {
                    Log.e(TAG, "onClick: ------->>>>else");
                    Intent intent = new Intent(ShootVideoActivity.this, VideoUploadActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("path", videoPath);
                    intent.putExtra("sendType", sendType);
                    intent.putExtra("cid", cid);
                    intent.putExtra("title", title);
                    intent.putExtra("tag", tag);
                    startActivity(intent);
                }
                finish();
            }
        }

        @Override
        public void onLongClick() {// 长按拍摄的监听函数
            // Ignored while a finished clip is shown, so the user must retake before recording
            // again.
            if (!isShootOver) {
                sv_video.start();
            }
        }

        @Override
        public void onLift() {
            // Stopping the tick loop here freezes shootTime at the length that finishVideo later
            // checks.
            sv_video.stop();
            timerHandler.removeMessages(0);
        }

        @Override
        public void onOver() {

        }
    };

    private ShootVideoView.SurfaceViewListener surfaceViewListener = new ShootVideoView.SurfaceViewListener() {
        @Override
        public void onStart() {
            // Discards any previous clip and zeroes shootTime before the new tick loop starts from
            // zero.
            if (isShootOver) {
                resetShootSetting();
            }
            timerHandler.sendEmptyMessage(0);
        }

        @Override
        public void onStartError() {
        }

        @Override
        public void onStopError() {
            // Only the tick loop is stopped; shootTime and the UI are left as they were.
            timerHandler.removeMessages(0);
        }

        @Override
        public void onCancelError() {
            timerHandler.removeMessages(0);
        }

        @Override
        public void onFinish(String path) {
            // The path is stored first because finishVideo reads it; setTitleUI runs last because
            // finishVideo may clear isShootOver again.
            videoPath = path;
            finishVideo();
            setTitleUI();
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void onOpenCameraError(Exception e) {
            Log.e(TAG, "onOpenCameraError: Exception is " + e.toString());
            String msg = "摄像头访问被限制，请尝试在手机应用授权管理中开启摄像头权限。";
            // The dialog cannot be cancelled by Back or an outside touch, so its single button,
            // which closes the activity, is the only way out.
            Dialog dialog = CustomDialog.createCustomDialogCommon(ShootVideoActivity.this, "权限提示", msg, "确定", null, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    ShootVideoActivity.this.finish();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    };

    private void finishVideo() {
        // The playback view is shown before the checks; both failure branches hide it again
        // through resetShootSetting.
        timerHandler.removeMessages(0);
        isShootOver = true;
        btn_start.setBackgroundResource(R.drawable.btn_video_shoot_over);
        rl_video_play.setVisibility(View.VISIBLE);
        sv_video.setVisibility(View.GONE);
        // A clip under one second, for example 30 ticks giving 990 ms, is treated as a failure,
        // and its file is deleted.
        if (shootTime < MIN_DURATION) {
            ToastUtil.showShortToast("请检查录音权限是否授予");
            resetShootSetting();
        } else if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
            startPlay();
        } else {
            ToastUtil.showShortToast("录制失败");
            resetShootSetting();
        }
    }

    public void resetShootSetting() {// 重录

        // Playback is stopped before the clip file is deleted and the views are switched back to
        // the camera.
        mediaPlayer.stop();
        if (!StringUtil.isEmpty(videoPath)) {
            FileUtil.delete(videoPath);
        }
        // Clearing the path means a second reset will not try to delete the file again.
        videoPath = "";
        isShootOver = false;
        rl_video_play.setVisibility(View.GONE);
        sv_video.setVisibility(View.VISIBLE);
        btn_start.setBackgroundResource(R.drawable.btn_video_ready);
        shootTime = 0;

    }

    /**
     * Each message adds one period to shootTime and, below the limit, posts the next message,
     * which keeps the loop running until removeMessages(0) is called.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            shootTime = shootTime + period;
            // At the limit no further tick is posted and the recorder is stopped, just as when the
            // button is lifted.
            if (shootTime >= MAX_DURATION) {// 超过最大时长，自动停止录制
                timerHandler.removeMessages(0);
                sv_video.stop();
            } else {
                // The button's progress is set to shootTime, matching the setMax(MAX_DURATION)
                // range.
                btn_start.setProgress(shootTime);
                timerHandler.sendEmptyMessageDelayed(0, period);
            }
        }
    };

    /**
     * 初始化视频播放器
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        // The display and the prepared listener are attached only once the playback surface
        // exists.
        surfaceViewPlay.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(final SurfaceHolder holder) {
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Fixes the surface buffer to the clip's own width and height before
                        // playback starts.
                        surfaceViewPlay.getHolder().setFixedSize(mp.getVideoWidth(), mp.getVideoHeight());
                        mediaPlayer.start();
                    }
                });
                mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.e(TAG, "surfaceChanged: ");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.e(TAG, "surfaceDestroyed: ");
            }
        });
    }

    /**
     * 开始播放
     */
    private void startPlay() {
        if (mediaPlayer != null) {
            try {
                // reset returns the player to its idle state, so a new data source can be set
                // after each retake.
                mediaPlayer.reset();
                FileInputStream fis = new FileInputStream(new File(videoPath));
                // The player reads the clip through the stream's file descriptor.
                mediaPlayer.setDataSource(fis.getFD());
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(1, 1);
                // Preparation is asynchronous; the onPrepared listener set in surfaceCreated
                // starts playback.
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling the player makes startPlay's null check skip playback after destruction.
            mediaPlayer = null;
        }
        // The recording view's own teardown runs here as well.
        sv_video.onDestory();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }

    // 通过 shell 启动系统相机，失败时输出错误日志并提示
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void soleException(boolean userRealCamera) {
        String command = "am start -n com.android.camera/com.android.camera.Camera";
        // With userRealCamera set, the am start command gets a --user argument taken from the
        // current user handle's hash.
        if (userRealCamera) {
            int user = android.os.Process.myUserHandle().hashCode();
            command = command + " --user " + user;
        }
        Process process = null;
        // Starting at -1 means that if waitFor is interrupted, the run still counts as failed and
        // stderr is logged.
        int waitWord = -1;
        BufferedReader errorResult = null;
        try {
            // If exec throws, process stays null and the rest of the method is skipped.
            process = Runtime.getRuntime().exec(command);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (process != null) {
            try {
                waitWord = process.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A non-zero exit status logs every stderr line at debug level and then shows a toast.
            if (0 != waitWord) {
                errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                String line;
                try {
                    while ((line = errorResult.readLine()) != null) {
                        Log.d(TAG, line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Toast.makeText(ShootVideoActivity.this, "出错了，请查看 log", Toast.LENGTH_LONG).show();
            }
            // The reader exists only on the failure path, so it is closed only there.
            if (null != errorResult) {
                try {
                    errorResult.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != process) {
                process.destroy();
            }
        }
    }
}
