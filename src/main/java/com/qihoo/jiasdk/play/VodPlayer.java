/*
 * Plays back one camera's recordings through a VodSession that the base class's player creates.
 * open() stores the url, port and auth and calls startPlay(); if the base has not reached
 * InitSucceed yet, startPlay() only sets pendingStart, and createSession() starts playback once
 * the session exists. SessionCallback then moves playStatus from PlayerConnecting to PlayerWaiting
 * to Playing, binds the video view on a successful open, and sends progress, snapshots, pauses and
 * end of playback back through the base class. Methods that call vodSession directly need
 * createSession() to have run first.
 */
package com.qihoo.jiasdk.play;

import com.qihoo.jia.play.jnibase.VodSession;
import com.qihoo.jiasdk.entity.Camera;
import com.qihoo.jiasdk.json.ContextHolder;
import com.qihoo.jiasdk.json.Logger;

public final class VodPlayer extends APlayManager {

    /**
     * Created in createSession() and cleared in releaseSession(); it is null outside that window,
     * and isOpened() then reports false.
     */
    private VodSession vodSession;
    private VodSession.VodSessionCallback sessionCallback;
    /**
     * Set only by onVodTotalDuration; it holds 0 until that callback arrives.
     */
    private int totalDuration;
    private String url;
    private int port;
    private String auth;
    public int position;
    /**
     * Marks a start request that startPlay() could not carry out yet because initialization had
     * not succeeded.
     */
    private boolean pendingStart;

    public VodPlayer(Camera camera, PlayEnums.PlayTypes types) {
        super(types);
        sn = camera.getSn();
    }

    @Override
    protected void createSession() {
        if (player != null) {
            vodSession = player.createVodSession();
            // The callback is installed before startPlay() so that the open callbacks of a
            // deferred start reach SessionCallback.
            sessionCallback = new SessionCallback();
            vodSession.setCallback(sessionCallback);
            if (pendingStart) {
                startPlay();
            }
        }
    }

    @Override
    protected void releaseSession() {
        if (vodSession != null) {
            // The session is closed before it goes back to the player for destruction; clearing
            // both fields afterwards makes isOpened() false, so later bindVideoView() and
            // stopPlayback() calls do nothing.
            vodSession.close();
            player.destroyVodSession(vodSession);
            sessionCallback = null;
            vodSession = null;
        }
    }

    @Override
    protected void onReady() {
    }

    @Override
    protected void onDetach() {
    }

    @Override
    protected void setMute(boolean isMute) {
        // Dereferences vodSession without a check, so it throws NullPointerException before
        // createSession() or after releaseSession(); the same holds for takeSnapshot, seekTo,
        // pausePlayback and resumePlayback.
        vodSession.setMute(isMute);
    }

    @Override
    protected void bindVideoView() {
        // If the session is not open yet, onVodSessionOpen binds the view later when the open
        // succeeds.
        if (isOpened()) {
            vodSession.setVideoView(videoView, getViewType());
        }
    }


    @Override
    protected void stopPlayback() {
        if (isOpened()) {
            vodSession.close();
        }
    }

    @Override
    protected void takeSnapshot(String path) {
        vodSession.snapshot(path);
    }

    @Override
    protected void onCustomEvent(String t, Object... args) {
    }

    public int getDuration() {
        // A negative duration falls back to 2 × 60 × 60 × 1000 = 7,200,000; for example -1 returns
        // 7,200,000, while 0, the value before any duration callback, returns 0.
        return totalDuration < 0 ? 2 * 60 * 60 * 1000 : totalDuration;
    }


    public void seekTo(int pos) {
        // position records only the last requested seek target; progress callbacks do not update
        // it.
        position = pos;
        vodSession.seekTo(pos);
    }

    public void resumePlayback() {
        vodSession.pause(false);
    }

    public boolean isOpened() {
        return vodSession != null && vodSession.isOpened();
    }

    public void open(String url, int port, String auth) {
        updateStatus(PlayEnums.PlayStatus.MasterConnecting, "");
        prepare();
        // The parameters are stored as fields because the immediate start and the deferred start
        // in createSession() both read them from there.
        this.url = url;
        this.port = port;
        this.auth = auth;
        if (ContextHolder.isNetworkAvailable(ContextHolder.context)) {
            startPlay();
        } else {
            updateStatus(PlayEnums.PlayStatus.MasterFailed, "Network is available");
        }
    }

    public void pausePlayback() {
        vodSession.pause(true);
    }

    @Override
    protected void onPlayerReset() {
    }

    private void startPlay() {
        if (initStatus == InitStatus.InitSucceed) {
            pendingStart = false;
            updateStatus(PlayEnums.PlayStatus.PlayerConnecting, "");
            if (ContextHolder.isNetworkAvailable(ContextHolder.context)) {
                if (!pendingStart) {
                    if (vodSession.isOpened()) {
                        vodSession.close();
                    }
                    vodSession.open(url, port, auth);
                    Logger.debug("Debug Play - startPlay mUrl:" + url);
                }
                pendingStart = true;
            } else {
                updateStatus(PlayEnums.PlayStatus.MasterFailed, "Network is available");
            }
        } else {
            // the session is not ready yet; createSession() starts playback later
            pendingStart = true;
        }
    }

    private final class SessionCallback implements VodSession.VodSessionCallback {
        private SessionCallback() {
        }

        @Override
        public void onVodSessionOpen(boolean success) {
            Logger.debug("Debug Play - onVodSessionOpen: " + success);
            // This is ignored unless the player is still PlayerConnecting, so an open result that
            // arrives after a stop or failure leaves the status alone.
            if (playStatus == PlayEnums.PlayStatus.PlayerConnecting) {
                if (success) {
                    if (videoView != null) {
                        vodSession.setVideoView(videoView, getViewType());
                    }
                    updateStatus(PlayEnums.PlayStatus.PlayerWaiting, "");
                } else {
                    updateStatus(PlayEnums.PlayStatus.PlayerFailed, "");
                }
            }
        }

        @Override
        public void onVodSessionOpenResult(int status, int errno) {
            Logger.debug("Debug Play - onVodSessionOpenResult: " + status);
            if (playStatus == PlayEnums.PlayStatus.PlayerWaiting) {
                // A status of 0 counts as success and fires notifyOpened(); any other status is
                // logged with errno and sets PlayerFailed.
                if (status == 0) {
                    updateStatus(PlayEnums.PlayStatus.PlayerWaiting, "");
                    notifyOpened();
                } else {
                    updateStatus(PlayEnums.PlayStatus.PlayerFailed, "");
                    Logger.error("onVodSessionOpenResult result:" + status + " errno:" + errno);
                }
            }
        }

        @Override
        public void onVodSessionStatusChanged(int objsession) {
            Logger.debug("Debug Play - onVodSessionStatusChanged: " + objsession);
            if (vodSession != null) {
                PlayEnums.PlayStatus temp = getPlayStatus();
                // Status 1 means playing and 2 means paused; other values are ignored. The stored
                // muted flag is applied only on the change into Playing, so repeated status-1
                // callbacks do not reapply it.
                if (objsession == 1) {
                    if (temp != PlayEnums.PlayStatus.Playing) {
                        vodSession.setMute(muted);
                    }
                    updateStatus(PlayEnums.PlayStatus.Playing, "");
                    notifyPlaying();
                } else if (objsession == 2) {
                    notifyPaused();
                }
            }
        }

        @Override
        public void onVodSessionCloseResult(int objsession) {
            Logger.debug("Debug Play - onVodSessionCloseResult: " + objsession);
            // notifyStopped() fires only while the status is Stopping; a close result in any other
            // status is only logged.
            if (playStatus == PlayEnums.PlayStatus.Stopping) {
                notifyStopped();
            }
        }

        @Override
        public void onVodPauseResult(boolean status, int objsession) {
            Logger.debug("Debug Play - onVodPauseResult: " + objsession);
        }

        @Override
        public void onVodSeekResult(int objsession) {
            Logger.debug("Debug Play - onVodSeekResult: " + objsession);
        }

        @Override
        public void onVodPlayProgress(long objsession) {
            Logger.debug("Debug Play - onVodPosition: " + objsession);
            // The position goes to listeners through sendEvent as a one-element array holding a
            // boxed Long.
            sendEvent(629145607, new Object[]{objsession});
        }

        @Override
        public void onVodSnapshotResult(int objsession) {
            Logger.debug("Debug Play - onVodSnapshotResult: " + objsession);
            notifySnapshotResult(objsession);
        }

        @Override
        public void onVodTotalDuration(long objsession) {
            Logger.debug("Debug Play - onVodTotalDuration: " + objsession);
            // The cast to int truncates, so a duration above Integer.MAX_VALUE wraps around.
            totalDuration = (int) objsession;
        }

        @Override
        public void onVodPlayOver() {
            Logger.debug("Debug Play - onVodPlayOver");
            // PlaybackOver is set before stopPlayback(), which closes the session only if it is
            // still open.
            updateStatus(PlayEnums.PlayStatus.PlaybackOver, "");
            stopPlayback();
        }
    }
}
