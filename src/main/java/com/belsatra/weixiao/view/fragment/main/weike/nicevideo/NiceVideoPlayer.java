/*
 * Plays a video from a URL with the platform MediaPlayer drawing into a TextureView, with a
 * TxVideoPlayerController laid over it. setUp only stores the URL and headers. start registers
 * this player with NiceVideoPlayerManager, and openMediaPlayer creates the player and texture;
 * prepare then runs once a Surface exists, either at once or from onSurfaceTextureAvailable. Every
 * state change goes through setState so the controller hears it, and player callbacks drive the
 * later states. Full screen moves one inner container, holding texture and controller, into the
 * activity's content view and back, keeping the same SurfaceTexture so the picture survives the
 * move.
 */
package com.belsatra.weixiao.view.fragment.main.weike.nicevideo;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * 视频播放器（android.media.MediaPlayer + TextureView），上面盖一层控制条 TxVideoPlayerController。
 * setUp 只记下地址，start 时才开始准备并播放；可暂停、继续、拖动进度、进入/退出全屏。
 */
public class NiceVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    /** 播放内核类型，两种都用系统 MediaPlayer 播放 */
    public static final int TYPE_IJK = 111;
    public static final int TYPE_NATIVE = 222;

    /**
     * The values are ordered so that "at least STATE_PREPARED" means media is loaded: PREPARED
     * through COMPLETED pass that test, while ERROR, IDLE and PREPARING fail it. seekTo,
     * getDuration and getCurrentPosition rely on this order.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    public static final int MODE_NORMAL = 10;
    public static final int MODE_FULL_SCREEN = 11;

    private int mPlayerType = TYPE_IJK;
    private int mCurrentState = STATE_IDLE;
    private int mCurrentMode = MODE_NORMAL;

    /**
     * Black container holding the texture at index 0 with the controller above it; it is the one
     * view moved in and out of full screen, so this player holds it as a child only in normal
     * mode.
     */
    private final FrameLayout mContainer;
    private TextureView mTextureView;
    /**
     * Kept across full-screen moves and handed back to the view when the texture becomes available
     * again; only release() frees it.
     */
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private MediaPlayer mMediaPlayer;
    private TxVideoPlayerController mController;
    private String mUrl;
    private Map<String, String> mHeaders;
    /**
     * Last value from the buffering-update callback; release sets it back to 0.
     */
    private int mBufferPercentage;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new FrameLayout(context);
        mContainer.setBackgroundColor(0xff000000);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The listener sits on the container rather than on this view, because in full screen the
        // container leaves this view and is sized by the activity's content frame.
        mContainer.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 进出全屏后容器大小变了：画面按新大小重新缩放
                if (mMediaPlayer != null && (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop)) {
                    // Runs only when width or height really changed, so ordinary relayouts leave
                    // the texture's params alone; moving from a small slot to the full screen
                    // changes both and refits to the video's size.
                    fitTexture(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
                }
            }
        });
    }

    /** 设置播放内核类型（TYPE_IJK / TYPE_NATIVE） */
    public void setPlayerType(int playerType) {
        mPlayerType = playerType;
    }

    /** 设置视频地址（和请求头），不开始播放 */
    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    /** 设置控制条，控制条盖在画面上 */
    public void setController(TxVideoPlayerController controller) {
        // The old controller is removed first so only one overlay sits in the container; the new
        // one is reset and bound to this player before it is added above the texture.
        if (mController != null) {
            mContainer.removeView(mController);
        }
        mController = controller;
        mController.reset();
        mController.setNiceVideoPlayer(this);
        mContainer.addView(mController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 从头开始播放（仅在未开始、出错或已释放时有效） */
    public void start() {
        // Accepted only from IDLE, ERROR or COMPLETED; a second start while preparing or playing
        // does nothing. Registering with the manager comes first, so it already names this player
        // when preparation begins.
        if (mCurrentState == STATE_IDLE || mCurrentState == STATE_ERROR || mCurrentState == STATE_COMPLETED) {
            NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
            openMediaPlayer();
        }
    }

    /** 暂停后继续；播放完后从头再播 */
    public void restart() {
        // With no MediaPlayer, because it was never started or has been released, this falls back
        // to a fresh start.
        if (mMediaPlayer == null) {
            start();
            return;
        }
        // Each paused state resumes into its playing twin, so a later buffering-end info can turn
        // BUFFERING_PLAYING into PLAYING.
        if (mCurrentState == STATE_PAUSED) {
            mMediaPlayer.start();
            setState(STATE_PLAYING);
        } else if (mCurrentState == STATE_BUFFERING_PAUSED) {
            mMediaPlayer.start();
            setState(STATE_BUFFERING_PLAYING);
        } else if (mCurrentState == STATE_COMPLETED || mCurrentState == STATE_ERROR) {
            // After completion or an error the same MediaPlayer is reset and reopened; its
            // listeners survive because openMediaPlayer only sets them on a new player. PLAYING,
            // PREPARING and the other states are left untouched.
            mMediaPlayer.reset();
            openMediaPlayer();
        }
    }

    public void pause() {
        if (mMediaPlayer == null) {
            return;
        }
        // Only the two playing states pause, each into its paused twin, so buffering info keeps
        // mapping correctly.
        if (mCurrentState == STATE_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_PAUSED);
        } else if (mCurrentState == STATE_BUFFERING_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_BUFFERING_PAUSED);
        }
    }

    public void seekTo(int pos) {
        // Seeks are dropped in IDLE (0), PREPARING (1) and ERROR (-1), when the player has no
        // media loaded.
        if (mMediaPlayer != null && mCurrentState >= STATE_PREPARED) {
            mMediaPlayer.seekTo(pos);
        }
    }

    public boolean isIdle() {
        return mCurrentState == STATE_IDLE;
    }

    public boolean isPlaying() {
        return mCurrentState == STATE_PLAYING || mCurrentState == STATE_BUFFERING_PLAYING;
    }

    public boolean isPaused() {
        return mCurrentState == STATE_PAUSED || mCurrentState == STATE_BUFFERING_PAUSED;
    }

    public boolean isFullScreen() {
        return mCurrentMode == MODE_FULL_SCREEN;
    }

    public int getDuration() {
        // Returns 0 until prepared, so the controller may poll at any time.
        return mMediaPlayer != null && mCurrentState >= STATE_PREPARED ? mMediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return mMediaPlayer != null && mCurrentState >= STATE_PREPARED ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    /**
     * The single place states change and the controller is told; release is the one path that sets
     * mCurrentState directly and calls controller.reset instead.
     */
    private void setState(int state) {
        mCurrentState = state;
        if (mController != null) {
            mController.onPlayStateChanged(state);
        }
    }

    private void openMediaPlayer() {
        // A null or empty URL goes straight to ERROR without creating a player or a texture.
        if (mUrl == null || mUrl.length() == 0) {
            setState(STATE_ERROR);
            return;
        }
        // Listeners are attached only when the player is created, so reusing it after reset keeps
        // them.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Reports PREPARED, starts playback at once and reports PLAYING, so the
                    // controller sees both states in that order.
                    setState(STATE_PREPARED);
                    mp.start();
                    setState(STATE_PLAYING);
                }
            });
            mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    // Each size report refits the texture to the video's new aspect ratio.
                    fitTexture(width, height);
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    setState(STATE_COMPLETED);
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error handled, so MediaPlayer does not go on to
                    // call the completion listener and the state stays ERROR.
                    setState(STATE_ERROR);
                    return true;
                }
            });
            mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        // A buffering start in PAUSED becomes BUFFERING_PAUSED; any other state
                        // becomes BUFFERING_PLAYING.
                        setState(mCurrentState == STATE_PAUSED ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        // The reverse at buffering end: BUFFERING_PAUSED returns to PAUSED and
                        // every other state to PLAYING.
                        setState(mCurrentState == STATE_BUFFERING_PAUSED ? STATE_PAUSED : STATE_PLAYING);
                    }
                    return true;
                }
            });
            mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    mBufferPercentage = percent;
                }
            });
        }
        // Index 0 keeps the texture below a controller already in the container.
        if (mTextureView == null) {
            mTextureView = new TextureView(getContext());
            mTextureView.setSurfaceTextureListener(this);
            mContainer.addView(mTextureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                    Gravity.CENTER));
        }
        // The Surface exists only after the texture has been laid out; until then PREPARING tells
        // onSurfaceTextureAvailable to call prepare.
        if (mSurface != null) {
            prepare();
        } else {
            // 画面还没准备好：等 onSurfaceTextureAvailable 再开始
            setState(STATE_PREPARING);
        }
    }

    private void prepare() {
        try {
            // reset returns a reused player to the idle state that setDataSource requires,
            // clearing any earlier source.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(getContext().getApplicationContext(), Uri.parse(mUrl), mHeaders);
            mMediaPlayer.setSurface(mSurface);
            // prepareAsync returns at once; onPrepared carries on when loading finishes.
            mMediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (Exception e) {
            // Any failure while setting up, such as a source that cannot be opened, ends in ERROR
            // instead of reaching the caller.
            setState(STATE_ERROR);
        }
    }

    /** 按视频宽高比缩放画面，居中显示 */
    private void fitTexture(int videoWidth, int videoHeight) {
        // Non-positive sizes, or a container not yet laid out, leave the texture as it is; the
        // layout listener retries once the container has a size.
        if (mTextureView == null || videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        int viewWidth = mContainer.getWidth();
        int viewHeight = mContainer.getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // The smaller ratio fits the whole picture inside the container. Example: container
        // 1080x608 and video 1280x720 give min(0.84375, 0.8444) = 0.84375, so the texture becomes
        // 1080x607, 607.5 truncated, centered.
        float scale = Math.min((float) viewWidth / videoWidth, (float) viewHeight / videoHeight);
        LayoutParams lp = new LayoutParams((int) (videoWidth * scale), (int) (videoHeight * scale), Gravity.CENTER);
        mTextureView.setLayoutParams(lp);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The first texture is kept and wrapped in a Surface; a prepare waiting in PREPARING
        // starts now.
        if (mSurfaceTexture == null) {
            mSurfaceTexture = surfaceTexture;
            mSurface = new Surface(surfaceTexture);
            if (mCurrentState == STATE_PREPARING && mMediaPlayer != null) {
                prepare();
            }
        } else {
            // On later availability, as after the container moved between parents, the kept
            // texture is set back on the view so the player keeps drawing into the same Surface.
            mTextureView.setSurfaceTexture(mSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Returning false while a texture is kept tells TextureView not to release it; release() frees
     * it instead.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // 自己保留 SurfaceTexture，进出全屏时画面不断
        return mSurfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private Activity getActivity() {
        Context context = getContext();
        // Walks the ContextWrapper chain until an Activity turns up; null if the chain ends first,
        // in which case both full-screen methods do nothing.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** 横屏全屏播放 */
    public void enterFullScreen() {
        Activity activity = getActivity();
        // Already full screen, or no hosting activity: nothing changes.
        if (mCurrentMode == MODE_FULL_SCREEN || activity == null) {
            return;
        }
        // Orientation and full-screen flag are set, then the container moves out of this view into
        // the activity's content frame, filling it; its resize triggers the refit listener.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        removeView(mContainer);
        contentView.addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCurrentMode = MODE_FULL_SCREEN;
        if (mController != null) {
            mController.onPlayModeChanged(mCurrentMode);
        }
    }

    /** 退出全屏，回到竖屏小窗；原来不是全屏时返回 false */
    public boolean exitFullScreen() {
        Activity activity = getActivity();
        // Returns false with no change when not full screen or without an activity; otherwise it
        // undoes enterFullScreen step by step and reports MODE_NORMAL.
        if (mCurrentMode != MODE_FULL_SCREEN || activity == null) {
            return false;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        contentView.removeView(mContainer);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCurrentMode = MODE_NORMAL;
        if (mController != null) {
            mController.onPlayModeChanged(mCurrentMode);
        }
        return true;
    }

    /** 停止并释放播放器，回到未开始状态 */
    public void release() {
        // Leaving full screen first puts the container back in this view before its contents are
        // torn down.
        if (mCurrentMode == MODE_FULL_SCREEN) {
            exitFullScreen();
        }
        if (mMediaPlayer != null) {
            // The player goes before the Surface and SurfaceTexture it draws into; every field is
            // nulled so the next start builds new ones.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mTextureView != null) {
            mContainer.removeView(mTextureView);
            mTextureView = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        mBufferPercentage = 0;
        // Set directly, not through setState, so the controller gets reset() rather than a state
        // change.
        mCurrentState = STATE_IDLE;
        if (mController != null) {
            mController.reset();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the manager's current player releases on detach, and not while full screen, when
        // the container lives in the activity's content view.
        if (NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer() == this && mCurrentMode != MODE_FULL_SCREEN) {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        }
        super.onDetachedFromWindow();
    }
}
