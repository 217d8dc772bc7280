/*
 * Builds in code an overlay of views that sits over a NiceVideoPlayer and keeps it matched to that
 * player's state. onPlayStateChanged and onPlayModeChanged take the player's state and mode
 * constants and adjust the views. Clicks go either to the player or, for a first play and for back
 * outside full screen, to the OnVideoControlListener. Two runnables on one main-thread Handler do
 * the timing: one refreshes the times and seek bar every 500 ms from PREPARED on, and the other
 * hides the top and bottom bars 5 s after they are shown. Until setNiceVideoPlayer is called,
 * clicks, seeking and progress refresh do nothing, because each checks for a null player.
 */
package com.belsatra.weixiao.view.fragment.main.weike.nicevideo;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * 盖在 NiceVideoPlayer 画面上的控制条：顶部返回 + 标题，中间播放按钮、加载圈和出错/重播提示，
 * 底部 播放/暂停、当前时间、进度条、总时长、全屏。点画面显示/隐藏上下两条。
 * 视频还没开始时点播放交给 OnVideoControlListener.onPlayStart（页面检查后再调 start），
 * 返回键在全屏时退出全屏，否则交给 onBack。
 */
public class TxVideoPlayerController extends FrameLayout implements View.OnClickListener {

    /**
     * Delay in ms before the bars hide by themselves; startHideTimer arms it only while the player
     * reports playing.
     */
    private static final long HIDE_DELAY = 5000;
    /**
     * Refresh period in ms for the time labels and seek bar while mProgressTask is posted.
     */
    private static final long PROGRESS_INTERVAL = 500;

    private NiceVideoPlayer mNiceVideoPlayer;
    private OnVideoControlListener mListener;

    private final LinearLayout mTop;
    private final TextView mBack;
    private final TextView mTitle;
    private final TextView mCenterStart;
    private final ProgressBar mLoading;
    private final TextView mTip;
    private final LinearLayout mBottom;
    private final TextView mRestartPause;
    private final TextView mPosition;
    private final SeekBar mSeek;
    private final TextView mDuration;
    private final TextView mFullScreen;

    /**
     * True only after setTopBottomVisible(true); reset and the error and completed states can show
     * mTop alone while this stays false.
     */
    private boolean mTopBottomVisible = false;
    /**
     * Uses the main looper so both tasks run on the UI thread, where the views may be changed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mHideTask = new Runnable() {
        @Override
        public void run() {
            setTopBottomVisible(false);
        }
    };

    /**
     * Reposts itself after each run, so once posted it keeps ticking until reset, error,
     * completion or detach removes it.
     */
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public TxVideoPlayerController(Context context) {
        super(context);

        mTop = new LinearLayout(context);
        mTop.setOrientation(LinearLayout.HORIZONTAL);
        mTop.setGravity(Gravity.CENTER_VERTICAL);
        mTop.setBackgroundColor(0x66000000);
        mBack = text("‹", 24);
        mBack.setOnClickListener(this);
        mTop.addView(mBack, new LinearLayout.LayoutParams(dp(44), dp(44)));
        mTitle = text("", 15);
        mTitle.setGravity(Gravity.CENTER_VERTICAL);
        mTitle.setSingleLine(true);
        // Zero width with weight 1 lets the title fill all the space to the right of the back
        // button.
        mTop.addView(mTitle, new LinearLayout.LayoutParams(0, dp(44), 1));
        addView(mTop, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mCenterStart = text("▶", 28);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0x88000000);
        mCenterStart.setBackground(circle);
        mCenterStart.setOnClickListener(this);
        // A 56 dp square with an oval background draws the play button as a circle centred on the
        // video.
        addView(mCenterStart, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

        mLoading = new ProgressBar(context);
        mLoading.setVisibility(GONE);
        addView(mLoading, new LayoutParams(dp(40), dp(40), Gravity.CENTER));

        mTip = text("", 14);
        mTip.setVisibility(GONE);
        mTip.setOnClickListener(this);
        addView(mTip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mBottom = new LinearLayout(context);
        mBottom.setOrientation(LinearLayout.HORIZONTAL);
        mBottom.setGravity(Gravity.CENTER_VERTICAL);
        mBottom.setBackgroundColor(0x66000000);
        mRestartPause = text("▶", 16);
        mRestartPause.setOnClickListener(this);
        mBottom.addView(mRestartPause, new LinearLayout.LayoutParams(dp(40), dp(40)));
        mPosition = text("00:00", 12);
        mBottom.addView(mPosition, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mSeek = new SeekBar(context);
        mSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels the pending hide while the user drags, so the bars stay up under the
                // finger.
                mHandler.removeCallbacks(mHideTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mNiceVideoPlayer != null) {
                    // The seek bar runs 0..100, so the target is duration × progress / 100,
                    // computed in long so that duration × progress cannot overflow int. Example:
                    // duration 200000 ms at progress 25 gives 50000 ms.
                    long position = (long) mNiceVideoPlayer.getDuration() * seekBar.getProgress() / 100;
                    mNiceVideoPlayer.seekTo((int) position);
                    // Seeking while paused also resumes playback.
                    if (mNiceVideoPlayer.isPaused()) {
                        mNiceVideoPlayer.restart();
                    }
                }
                // Re-arms auto-hide after the drag; startHideTimer posts nothing unless the player
                // is playing.
                startHideTimer();
            }
        });
        mBottom.addView(mSeek, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mDuration = text("00:00", 12);
        mBottom.addView(mDuration, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mFullScreen = text("⛶", 16);
        mFullScreen.setOnClickListener(this);
        mBottom.addView(mFullScreen, new LinearLayout.LayoutParams(dp(40), dp(40)));
        addView(mBottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // Taps on the overlay itself, outside any child, reach onClick with v == this and toggle
        // the bars.
        setOnClickListener(this);
        // Starts in the not-started look: title bar and centre play button only.
        reset();
    }

    private int dp(float value) {
        // Truncates toward zero. Example: 44 dp at density 2.75 gives 121 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private TextView text(String value, int sp) {
        TextView tv = new TextView(getContext());
        tv.setText(value);
        tv.setTextColor(0xffffffff);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setOnVideoControlListener(OnVideoControlListener listener) {
        mListener = listener;
    }

    /**
     * Until this is set, every click, seek and progress refresh is ignored.
     */
    void setNiceVideoPlayer(NiceVideoPlayer niceVideoPlayer) {
        mNiceVideoPlayer = niceVideoPlayer;
    }

    /** 回到未开始的样子：只显示标题栏和中间的播放按钮 */
    void reset() {
        // Both tasks are removed first so that a pending tick or hide cannot change the views
        // after the reset.
        mHandler.removeCallbacks(mProgressTask);
        mHandler.removeCallbacks(mHideTask);
        mSeek.setProgress(0);
        mSeek.setSecondaryProgress(0);
        mPosition.setText("00:00");
        mDuration.setText("00:00");
        mCenterStart.setVisibility(VISIBLE);
        mLoading.setVisibility(GONE);
        mTip.setVisibility(GONE);
        mTop.setVisibility(VISIBLE);
        mBottom.setVisibility(GONE);
        mTopBottomVisible = false;
        mRestartPause.setText("▶");
    }

    void onPlayStateChanged(int playState) {
        switch (playState) {
        // While preparing, only the loading spinner shows in the centre.
        case NiceVideoPlayer.STATE_PREPARING:
            mCenterStart.setVisibility(GONE);
            mTip.setVisibility(GONE);
            mLoading.setVisibility(VISIBLE);
            break;
        case NiceVideoPlayer.STATE_PREPARED:
            // Removing before posting keeps a repeated PREPARED from starting a second ticking
            // loop.
            mHandler.removeCallbacks(mProgressTask);
            mHandler.post(mProgressTask);
            break;
        case NiceVideoPlayer.STATE_PLAYING:
            mLoading.setVisibility(GONE);
            mCenterStart.setVisibility(GONE);
            mRestartPause.setText("❚❚");
            // Shows both bars; this also arms the hide timer if the player reports playing.
            setTopBottomVisible(true);
            break;
        case NiceVideoPlayer.STATE_PAUSED:
            mLoading.setVisibility(GONE);
            mRestartPause.setText("▶");
            // While paused no hide is pending, so the bars stay as they are; the progress task
            // keeps ticking.
            mHandler.removeCallbacks(mHideTask);
            break;
        case NiceVideoPlayer.STATE_BUFFERING_PLAYING:
            mLoading.setVisibility(VISIBLE);
            mRestartPause.setText("❚❚");
            break;
        case NiceVideoPlayer.STATE_BUFFERING_PAUSED:
            mLoading.setVisibility(VISIBLE);
            mRestartPause.setText("▶");
            break;
        case NiceVideoPlayer.STATE_ERROR:
            mHandler.removeCallbacks(mProgressTask);
            mLoading.setVisibility(GONE);
            mCenterStart.setVisibility(GONE);
            // Hides both bars and then shows only the top one, so back stays reachable next to the
            // retry tip.
            setTopBottomVisible(false);
            mTop.setVisibility(VISIBLE);
            mTip.setText("视频加载失败，点击重试");
            mTip.setVisibility(VISIBLE);
            break;
        case NiceVideoPlayer.STATE_COMPLETED:
            mHandler.removeCallbacks(mProgressTask);
            // Refreshes once more so the bar and times show the final position before ticking
            // stops.
            updateProgress();
            setTopBottomVisible(false);
            mTop.setVisibility(VISIBLE);
            mTip.setText("重新播放");
            mTip.setVisibility(VISIBLE);
            break;
        default:
            break;
        }
    }

    void onPlayModeChanged(int playMode) {
        // The button shows the exit glyph in full screen and the enter glyph in any other mode.
        mFullScreen.setText(playMode == NiceVideoPlayer.MODE_FULL_SCREEN ? "⇲" : "⛶");
    }

    private void updateProgress() {
        if (mNiceVideoPlayer == null) {
            return;
        }
        int position = mNiceVideoPlayer.getCurrentPosition();
        int duration = mNiceVideoPlayer.getDuration();
        // Buffer percentage goes straight in, because it and the seek bar both use a 0..100 scale.
        mSeek.setSecondaryProgress(mNiceVideoPlayer.getBufferPercentage());
        // Example: position 30000 ms of 120000 gives 25. A duration of 0 or less gives 0 instead
        // of dividing by zero.
        mSeek.setProgress(duration > 0 ? (int) (100L * position / duration) : 0);
        mPosition.setText(formatTime(position));
        mDuration.setText(formatTime(duration));
    }

    /**
     * Whole seconds only, and hours appear only from one full hour up. Example: 3725000 ms gives
     * 01:02:05, and 65000 ms gives 01:05.
     */
    private static String formatTime(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds / 60) % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

    private void setTopBottomVisible(boolean visible) {
        mTop.setVisibility(visible ? VISIBLE : GONE);
        mBottom.setVisibility(visible ? VISIBLE : GONE);
        mTopBottomVisible = visible;
        // Drops any pending hide, so it always restarts from the time of this call.
        mHandler.removeCallbacks(mHideTask);
        if (visible) {
            startHideTimer();
        }
    }

    private void startHideTimer() {
        mHandler.removeCallbacks(mHideTask);
        // No hide is posted unless the player is playing, so the bars stay up while paused.
        if (mNiceVideoPlayer != null && mNiceVideoPlayer.isPlaying()) {
            mHandler.postDelayed(mHideTask, HIDE_DELAY);
        }
    }

    @Override
    public void onClick(View v) {
        // Every control acts on the player, so taps do nothing until it is set.
        if (mNiceVideoPlayer == null) {
            return;
        }
        if (v == mCenterStart) {
            // An idle player has not started yet, so the page decides whether to start it; with no
            // listener the tap does nothing.
            if (mNiceVideoPlayer.isIdle()) {
                // 第一次播放由页面决定（会员、网络检查）
                if (mListener != null) {
                    mListener.onPlayStart();
                }
            } else {
                // In any state other than idle, the centre button asks the player to restart.
                mNiceVideoPlayer.restart();
            }
        } else if (v == mBack) {
            // In full screen, back only leaves full screen; otherwise the page handles it.
            if (mNiceVideoPlayer.isFullScreen()) {
                mNiceVideoPlayer.exitFullScreen();
            } else if (mListener != null) {
                mListener.onBack();
            }
        } else if (v == mRestartPause) {
            // Toggles play and pause, and hands a first play to the page as the centre button
            // does.
            if (mNiceVideoPlayer.isPlaying()) {
                mNiceVideoPlayer.pause();
            } else if (mNiceVideoPlayer.isIdle()) {
                if (mListener != null) {
                    mListener.onPlayStart();
                }
            } else {
                mNiceVideoPlayer.restart();
            }
        } else if (v == mFullScreen) {
            if (mNiceVideoPlayer.isFullScreen()) {
                mNiceVideoPlayer.exitFullScreen();
            } else {
                mNiceVideoPlayer.enterFullScreen();
            }
        } else if (v == mTip) {
            // The tip is both the retry after an error and the replay after completion; either way
            // it calls restart.
            mNiceVideoPlayer.restart();
        } else if (v == this) {
            // The bars toggle only while playing or paused; in idle, error or completed states,
            // taps on the overlay leave the layout unchanged.
            if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isPaused()) {
                setTopBottomVisible(!mTopBottomVisible);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes both tasks so the handler stops changing a view that is no longer attached.
        mHandler.removeCallbacks(mProgressTask);
        mHandler.removeCallbacks(mHideTask);
        super.onDetachedFromWindow();
    }
}
