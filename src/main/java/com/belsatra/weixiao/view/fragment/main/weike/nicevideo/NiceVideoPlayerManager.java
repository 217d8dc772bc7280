/*
 * Keeps one process-wide record of the current NiceVideoPlayer, so that making another player
 * current first releases the old one; the back-key handler also uses this record to leave full
 * screen.
 */
package com.belsatra.weixiao.view.fragment.main.weike.nicevideo;

/**
 * 记住当前正在用的播放器，保证同一时间只有一个在播：换播放器时释放旧的。
 */
public class NiceVideoPlayerManager {

    private static NiceVideoPlayerManager sInstance;
    private NiceVideoPlayer mVideoPlayer;

    private NiceVideoPlayerManager() {
    }

    /**
     * Creates the single instance on first use; synchronized so that concurrent first calls still
     * create only one.
     */
    public static synchronized NiceVideoPlayerManager instance() {
        if (sInstance == null) {
            sInstance = new NiceVideoPlayerManager();
        }
        return sInstance;
    }

    public NiceVideoPlayer getCurrentNiceVideoPlayer() {
        return mVideoPlayer;
    }

    /** 设为当前播放器；原来的另一个播放器被释放 */
    public void setCurrentNiceVideoPlayer(NiceVideoPlayer videoPlayer) {
        // Passing the player that is already current does nothing, so that player is not released.
        if (mVideoPlayer != videoPlayer) {
            releaseNiceVideoPlayer();
            mVideoPlayer = videoPlayer;
        }
    }

    /** 释放当前播放器（停止播放、回到未开始状态），并清掉记录 */
    public void releaseNiceVideoPlayer() {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
    }

    /**
     * 返回键：当前播放器全屏时退出全屏并返回 true（页面不再处理返回），否则返回 false。
     */
    public boolean onBackPressd() {
        if (mVideoPlayer != null && mVideoPlayer.isFullScreen()) {
            return mVideoPlayer.exitFullScreen();
        }
        return false;
    }
}
