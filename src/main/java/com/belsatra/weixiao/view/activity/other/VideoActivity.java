/*
 * Plays the video named by the "url" extra, in landscape with a MediaController. A cancellable
 * loading dialog stays up until the video is prepared, and a blocking dialog appears if playback
 * fails. onCreate wires the dialogs and listeners. onStart loads the URI, seeks to the saved
 * position and optionally starts. onPause saves the position and onDestroy stops playback. The
 * lifecycle methods share videoView, url, start and position.
 */
package com.belsatra.weixiao.view.activity.other;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

public class VideoActivity extends BaseActivity {
    private VideoView videoView;
    private LinearLayout ll_bg;
    private String url;
    /**
     * From the "start" extra, default true; when false the video is loaded but waits for the user
     * to press play on the controller.
     */
    private boolean start;
    /**
     * Playback position in ms, saved in onPause; it starts at 0, so the first onStart does not
     * seek.
     */
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ll_bg = (LinearLayout)findViewById(R.id.ll_bg);
        url = getIntent().getStringExtra("url");
        start = getIntent().getBooleanExtra("start", true);
        // With an empty url, test-service builds fall back to a test file through
        // MainConfig.server; otherwise a toast is shown and the activity finishes.
        if (StringUtil.isEmpty(url)) {
            if (MainConfig.isTestService) {
                url = MainConfig.server("http://203.0.113.10/anime/j36/1.mp4");
            } else {
                ToastUtil.showShortToast("无效播放地址");
                finish();
            }
        }

        boolean horizontal = getIntent().getBooleanExtra("", true);
        if (horizontal) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Any exception while setting up the view or the dialogs ends in a toast and finish.
        try {
            videoView = (VideoView)findViewById(R.id.video_view);
            videoView.setMediaController(new MediaController(this));
            final Dialog dialog = CustomDialog.createCustomLoadingDialog(this);
            dialog.setCancelable(true);
            // Cancelling the loading dialog before the video is prepared leaves the activity.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            dialog.show();

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Once prepared, the cancel listener is swapped for a no-op so a late cancel
                    // cannot close the player; then the dialog and the background cover are
                    // removed.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
                    dialog.dismiss();
                    ll_bg.setVisibility(View.GONE);
                }
            });
            // Returning true marks the error as handled, so MediaPlayer will not go on to call an
            // OnCompletionListener.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    dialog.dismiss();
                    Dialog errorDialog = CustomDialog.createCustomDialogCommon(R.layout.custom_dialog_common_small, VideoActivity.this, null,
                            "视频无法播放", "确定", null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                    errorDialog.show();
                    // The error dialog ignores back and outside touches; only its button closes
                    // the dialog and the activity.
                    errorDialog.setCancelable(false);
                    errorDialog.setCanceledOnTouchOutside(false);
                    return true;
                }
            });

        } catch (Exception e) {
            ToastUtil.showShortToast("视频无法播放");
            finish();
        }
    }

    @Override
    protected void onStart() {
        // The URI is set again on every onStart, so coming back from the background reloads the
        // video. A saved position such as 42000 ms is then restored by seekTo.
        videoView.setVideoURI(Uri.parse(url));
        if (position > 0) {
            videoView.seekTo(position);
        }
        videoView.requestFocus();
        if (start) {
            videoView.start();
        }
        super.onStart();
    }

    @Override
    protected void onPause() {
        // The position is read before pausing so the next onStart can resume from it.
        position = videoView.getCurrentPosition();
        videoView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        videoView.resume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the player before the activity goes away.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
