/*
 * Shows one short video full width, either from a local file passed as "path" or from a "url" that
 * is first downloaded to a local file and then played from there. onResume waits for the
 * SurfaceView's surface to exist before initVideo picks the source: it plays the file at once,
 * plays a copy already on disk, or starts a DownloadTask whose callbacks reach the main-thread
 * handler, which plays the file once the download finishes. MediaPlayer position is kept in
 * curIndex across pause and surface loss, and onDestroy releases the player and deletes an
 * unfinished download. A long press offers a "save video" menu that registers the file with the
 * media scanner. An optional delete button returns the path to the caller.
 */
package com.belsatra.weixiao.view.activity.smallvideo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.DownloadTask;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.PopWindowFromBottom;
import com.belsatra.weixiao.view.customview.RoundProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * State shared by all callbacks: path is always the file that is played, saved or deleted;
 * isActive and isSurfaceCreated gate when playback may start; downloadAccess, isSucceed and isNew
 * track the download.
 */
public class SmallVideoDetailActivity extends BaseActivity {

    /**
     * Value of the "type" extra that plays the video muted; dynamicAddItem also uses it as a loop
     * bound that yields one menu entry.
     */
    public static final int    MUTE_SOUNDS            = 1;

    /**
     * Message codes posted by the download callbacks and handled in handler; ID_HAS_CACHE is
     * accepted but does nothing.
     */
    private static final int   ID_HAS_CACHE           = 1;
    private static final int   ID_START_DOWNLOAD      = 2;
    private static final int   ID_UPDATE_PROGRESS     = 3;
    private static final int   ID_LOAD_FINISH         = 4;

    private static final int   ID_SET_Thumbnail       = 5;       // 设置图片缩略图
    private static final String TAG = "SmallVideoDetailActivit";
    private int                type;
    private FrameLayout        video;
    /**
     * For the url case, initVideo overwrites path with the local download target, so playback,
     * saving and deletion all use that file.
     */
    private String             path, url;              ;
    private RoundProgressBar   pb_progress;
    private AudioManager       audioManager;
    /**
     * When false while a download task exists, onDestroy treats the file at path as partial,
     * cancels the task and deletes the file.
     */
    private boolean            downloadAccess         = false;           // 下载是否完毕
    private MediaPlayer        mediaPlayer;
    private SurfaceHolder      surfaceHolder;
    private SurfaceView        surfaceViewPlay;
    private int                screenWidth;
    private boolean            isActive;                          // 当前页面是否处于活动状态
    private String             videoName              = null;     // 保存文件名
    private boolean            isSucceed              = false;    // 检测是否已经下载
    private boolean            isNew                  = false;    // 是否是刚下载完成的视频
    private boolean            isUploadIn             = false;
    private ListView           mLv;
    private PopWindowFromBottom mPW;
    AsyncTask                  task;
    private boolean            isSurfaceCreated       = false;           // surface状态参数，防止在surface尚未建立好就调用初始化
    /**
     * Playback position in milliseconds, saved by Pause or surfaceDestroyed and restored with
     * seekTo in onPrepared; 0 on first play.
     */
    private int                curIndex               = 0;               // 视频播放进度

    private boolean            needDeleteBtn;                            // 页面上是否需要"删除"按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because it assigns surfaceViewPlay, which CreateSurface reads;
        // initMediaPlayer must precede it because surfaceCreated calls setDisplay on mediaPlayer.
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        initView();
        initMediaPlayer();
        CreateSurface();
    }

    /**
     * 初始化各种View
     */
    private void initView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_video_detail, null);
        setContentView(view);

        // Tapping anywhere on the page closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Returning true consumes the long press, so the tap listener's finish() does not also
        // fire.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 长按弹出本地保存
                if (mediaPlayer.isPlaying() && !isUploadIn) {
                    showPop();
                }
                return true;
            }
        });

        // Stored screen width becomes the displayed video width in setVideoView.
        screenWidth = ConfigDao.getInstance().getScreenWidth();
        video = (FrameLayout) findViewById(R.id.fl_video);
        surfaceViewPlay = (SurfaceView) findViewById(R.id.video);
        pb_progress = (RoundProgressBar) findViewById(R.id.pb_progress);

        // 获取播放模式：有/无声音
        type = getIntent().getIntExtra("type", 0);
        // 如果需要删除按钮，由上一个页面传需要删除的视频所在路径过来
        needDeleteBtn = getIntent().getBooleanExtra("needDeleteBtn", false);
        // 浏览的视频路径 来自文件夹内
        path = getIntent().getStringExtra("path");
        // When true, the long-press save menu is never offered.
        isUploadIn = getIntent().getBooleanExtra("isUpload", false);
        Log.e(TAG, "initView: path is " + path);
        // 从网络得到的视频路径
        url = getIntent().getStringExtra("url");

        // The drawable for the delete icon depends on RegisterController's isBureau flag.
        if (needDeleteBtn) {
            // 初始化TitleBar
            int res = RegisterController.getInstance().isBureau() ? R.drawable.btn_delete_v3_white : R.drawable.btn_delete_v3;
            findViewById(R.id.rl_title_parent).setVisibility(View.VISIBLE);
            updateSubTitleBar("", res, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog();
                }
            });
        } else {
            findViewById(R.id.rl_title_parent).setVisibility(View.GONE);
        }
        // 获取系统声音管理服务
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Transient focus is requested with no listener and given back in onDestroy.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        UsageReportManager.getInstance().putHit(UsageConstant.ID_SMALL_MOVIE);
    }


    /**
     * 弹出长按菜单
     */
    private void showPop() {
        // The popup and its list are rebuilt on every long press.
        View mPoPView = LayoutInflater.from(this).inflate(R.layout.custom_pop_score, null);
        mLv = (ListView) mPoPView.findViewById(R.id.choose_score_lv);
        dynamicAddItem();
        mPW = new PopWindowFromBottom(mPoPView);
        TextView cancelTv = (TextView) mPoPView.findViewById(R.id.pop_score_cancel_tv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPW.dismiss();
            }
        });
    }

    /**
     * 动态添加长按菜单选项
     */
    private void dynamicAddItem() {
        List<String> data = new ArrayList<>();
        // The bounds run i from 1 to 1, so the list always holds exactly one "保存视频" entry.
        for (int i = MUTE_SOUNDS; i < MUTE_SOUNDS + 1; i++) {
            data.add("保存视频");
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, data) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return setCentered(super.getView(position, convertView, parent));
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return setCentered(super.getDropDownView(position, convertView, parent));
            }

            // Restyles the built-in text1 view of simple_spinner_item: vertical padding, larger
            // centered black text.
            private View setCentered(View view) {
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                textView.setPadding(0, 24, 0, 24);
                textView.setTextSize(18.0f);
                textView.setTextColor(SmallVideoDetailActivity.this.getResources().getColor(R.color.text_black));
                textView.setGravity(Gravity.CENTER);
                return view;
            }

        };

        mLv.setAdapter(dataAdapter);

        // 设置Item的监听器
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // isSucceed is set only when a download reaches 100 or a cached copy is found. A
                // video opened by "path" alone keeps it false, so this branch always runs for it.
                if (!isSucceed) {
                    Toast.makeText(SmallVideoDetailActivity.this, "保存失败，请重试", Toast.LENGTH_SHORT).show();
                    mPW.dismiss();
                } else {
                    // The file name is the last segment, e.g. "/x/temp_video/clip.mp4" gives
                    // "clip.mp4".
                    String[] paths = path.split("/");
                    videoName = paths[paths.length - 1];
                    if (isNew) {
                        fileScan(path);
                        ToastUtil.showLongToast("视频保存成功：/belsatra/common_data/temp_video/"
                                + videoName);
                        mPW.dismiss();
                    } else {
                        // An older download is acted on only if it exists under temp_video;
                        // otherwise nothing is shown and the popup stays open.
                        if (FileUtil.fileIsExists("temp_video/" + videoName)) {
                            ToastUtil.showShortToast("已下载，请到相册中查找");
                            fileScan(path);
                            mPW.dismiss();
                        }
                    }
                }
            }
        });
    }

    /**
     * 将某一个文件加入到系统媒体文件中
     * @param file
     */
    public void fileScan(String file) {
        Uri data = Uri.parse("file://" + file);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
    }

    // 显示删除Dialog
    private void showDeleteDialog() {
        CustomDialog.createCustomDialogCommon(SmallVideoDetailActivity.this, "是否删除",
                "删除", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface anInterface, int i) {
                        // Only the first button ("删除") returns the path with RESULT_OK; this
                        // activity deletes nothing itself.
                        if (i == CustomDialog.FIRST_BUTTON_CLICK) {
                            Intent intent = new Intent();
                            intent.putExtra("path", path);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        anInterface.dismiss();
                    }
                }).show();
    }

    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
    }

    /**
     * 检测视频的存储路径，并决定从哪块区域获取视频信息
     */
    private void initVideo() {
        // A local path takes priority over a url; with neither, a dialog offers only closing the
        // page.
        if (path != null) {
            startPlay();
        } else if (url == null) {
            CustomDialog.createCustomDialogCommon(SmallVideoDetailActivity.this,
                    "找不到视频", "确定", null,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        } else {
            String mediaPath = path;
            // The download target is derived from the url, so a second visit finds the same file.
            path = FileUtil.getVideoPathFromUrl(url);
            File mediaFile = new File(path);
            if (mediaFile.exists()) { // 已经下载了
                startPlay();
                // A cached file counts as complete, so onDestroy will not delete it and saving is
                // allowed.
                downloadAccess = true;
                isSucceed = true;
            } else { // 没下载过
                downLoadFile();
            }
        }
    }

    /**
     * 从本地文件播放视频
     */
    private void startPlay() {
        // Playback never starts while paused or after ReleasePlayer; a download finishing in the
        // background is picked up by the next onResume, which finds the file on disk.
        if (!isActive || mediaPlayer == null) {
            return;
        }
        try {
            FileInputStream fis = new FileInputStream(new File(path));
            mediaPlayer.reset();
            mediaPlayer.setDataSource(fis.getFD());
            // The clip repeats until the page leaves.
            mediaPlayer.setLooping(true);
            if (type == MUTE_SOUNDS) {
                mediaPlayer.setVolume(0, 0);
            } else {
                mediaPlayer.setVolume(1, 1);
            }
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Resizes the views before starting, then resumes from curIndex.
                    setVideoView(mp.getVideoWidth(), mp.getVideoHeight());
                    surfaceViewPlay.getHolder().setFixedSize(mp.getVideoWidth(), mp.getVideoHeight());
                    mediaPlayer.seekTo(curIndex);
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private android.widget.RelativeLayout.LayoutParams fl_video_layoutParams;

    /**
     * 修改视频的大小
     *
     * @param width
     * @param height
     */
    private void setVideoView(int width, int height) {
        fl_video_layoutParams = (android.widget.RelativeLayout.LayoutParams) video.getLayoutParams();
        // Keeps aspect ratio at full screen width, e.g. 1080 wide and a 640x480 video gives
        // 1080*480/640 = 810. Integer division throws if the reported width is 0.
        fl_video_layoutParams.height = screenWidth * height / width;
        video.setLayoutParams(fl_video_layoutParams);

        // The surface gets the same size as its container.
        surfaceView_layoutParams = new android.widget.FrameLayout.LayoutParams(screenWidth, screenWidth * height / width);
        surfaceViewPlay.setLayoutParams(surfaceView_layoutParams);
    }

    private FrameLayout.LayoutParams surfaceView_layoutParams;

    /**
     * 下载视频
     */
    private void downLoadFile() {
        // The task downloads url into path; each callback is turned into a message so the progress
        // view and playback are handled by handler.
        task = new DownloadTask(path, new DownloadTask.DownloadCallback() {
            @Override
            public void onStart() {
                handler.sendMessage(handler.obtainMessage(ID_START_DOWNLOAD));
            }

            @Override
            public void onProgress(Integer... values) {
                // values[0] is the percent and travels as arg1.
                handler.sendMessage(handler.obtainMessage(ID_UPDATE_PROGRESS, values[0], 0));
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFinished(String result) {
                // Finishing is signalled whatever the result string holds.
                handler.sendMessage(handler.obtainMessage(ID_LOAD_FINISH));
            }
        }).execute(url);
    }

    /**
     * 创建SurfaceHolder相关对象，设置surfaceView相关属性和回调函数
     */
    private void CreateSurface() {
        /**
         * 对于Android的视频播放要用到SurfaceView与SurfaceHolder,
         * 这两个类是专门用于处理偏底层绘图或专门用于视图显示的东东
         */
        surfaceHolder = surfaceViewPlay.getHolder();
        /**
         * 设置surfaceview不维护自己的缓冲区，而是等待屏幕的渲染引擎将内容推送到用户面前
         * 这样可以使surfaceview内容更新的速度变快
         */
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        /**
         * 接口回调，SurfaceHolder, 有了SurfaceHolder，刚我们就有了控制Surface的一个接口，所以下面我们加入一个回调函数，看一下surface是否被创建成功
         */
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Position is saved here only if still playing; after onPause, Pause has already
                // stored it.
                isSurfaceCreated = false;
                if (mediaPlayer.isPlaying()) {
                    curIndex = mediaPlayer.getCurrentPosition();
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                isSurfaceCreated = true;
                // Attaches the player to the new surface; the flag releases the wait loop in
                // onResume.
                mediaPlayer.setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                    int width, int height) {

            }
        });
    }

    /**
     * 释放MediaPlayer
     */
    private void ReleasePlayer() {
        // Nulling the field makes startPlay and Pause no-ops afterwards.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * pause()MediaPlayer，不是释放
     */
    private void Pause() {
        // Saves the position so onPrepared can seek back to it when playback restarts.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            curIndex = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isActive is set before the post so the retry loop below keeps running.
        isActive = true;
        // The short delay gives surfaceCreated a chance to run first; if the surface is still
        // missing after 10 ms, the check is posted again while the page stays resumed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checks every 10 ms; a surface ready after 25 ms is seen on the third check. The
                // loop stops once the page pauses.
                if (isSurfaceCreated) {
                    initVideo();
                } else if (isActive) {
                    new Handler().postDelayed(this, 10);
                }
            }
        }, 10);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Registers the surface callback again when returning from the background without a
        // surface.
        if (!isSurfaceCreated) {
            CreateSurface();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing isActive ends the onResume retry loop and blocks startPlay until the next
        // resume.
        isActive = false;
        Pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReleasePlayer();
        audioManager.abandonAudioFocus(null);
        isActive = false;
        // An unfinished download is cancelled and its partial file removed.
        if (!downloadAccess) {
            if (task != null) {
                task.cancel(true);
                FileUtil.delete(path);
            }
        }
    }

    /**
     * Created with the activity, so its messages are handled on the main thread that owns the
     * views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case ID_HAS_CACHE:
                break;
            case ID_START_DOWNLOAD:
                pb_progress.setVisibility(View.VISIBLE);
                pb_progress.setProgress(0);
                break;
            case ID_UPDATE_PROGRESS:
                pb_progress.setProgress(msg.arg1);
                // Reaching 100 percent marks the file saveable and new, so the save menu reports
                // the temp_video location.
                if (msg.arg1 == 100) {
                    isSucceed = true;
                    isNew = true;
                }
                break;
            case ID_LOAD_FINISH:
                // Marks the file complete before playing it, so onDestroy keeps it.
                downloadAccess = true;
                pb_progress.setVisibility(View.GONE);
                startPlay();
                break;
            }
        }
    };
}
