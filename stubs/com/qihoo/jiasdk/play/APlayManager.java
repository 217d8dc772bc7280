// Stand-in for the 360 camera SDK's missing player base (com.qihoo.jiasdk.play.APlayManager): the part of
// a live or record player that owns the shared native JPlayer, the play status and its retry/timeout
// timers, and hands player events to the player's listeners (CameraPlayer, CameraRecordPlayer) on the main
// thread. Where the native player library is not installed, creating the JPlayer fails and the status
// becomes JPlayerFailed.
package com.qihoo.jiasdk.play;

import android.os.Handler;
import android.os.Looper;

import com.qihoo.jia.play.jnibase.JPlayer;
import com.qihoo.jia.play.oper.GL2VideoView;
import com.qihoo.jiasdk.core.callback.dispatch.Dispatcher;
import com.qihoo.jiasdk.json.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class APlayManager extends Dispatcher {

	/** State of the one JPlayer all managers share. */
	enum InitStatus {
		NotInit, Initializing, InitSucceed, InitFailed
	}

	/** Action ids the listeners receive (see CameraPlayer.actionPerformed). */
	static final int EVENT_PLAY_STATUS = 629145601;
	static final int EVENT_SNAPSHOT = 629145603;
	static final int EVENT_PLAY_TIME = 629145607;

	/** A connecting player with no answer for this long gets TimeoutTask. */
	static final long CONNECT_TIMEOUT_MS = 10000L;
	static final long RETRY_DELAY_MS = 3000L;
	static final int MAX_RETRIES = 3;

	static volatile InitStatus initStatus = InitStatus.NotInit;
	/** The manager that asked for the player last; PlayerInitListener reports to it. */
	static APlayManager activeManager;
	private static JPlayer sharedPlayer;
	/** Other managers that asked while the player was starting. */
	private static final List<APlayManager> waiting = new ArrayList<APlayManager>();
	private static int playCount;

	protected final PlayEnums.PlayTypes playType;
	/** Number of this manager among those created, for the logs. */
	final int playId;
	/** Serial number of the camera played. */
	public String sn;
	/** Position of a record in ms, from the last play time event. */
	public int progressMs;

	protected JPlayer player;
	protected GL2VideoView videoView;
	protected volatile PlayEnums.PlayStatus playStatus = PlayEnums.PlayStatus.Unknown;
	protected boolean muted;

	final Handler handler = new Handler(Looper.getMainLooper());
	final Runnable timeoutRunnable = new TimeoutTask(this);
	private final Runnable retryRunnable = new RetryTask(this);
	private int retryCount;
	private String snapshotPath;

	protected APlayManager(PlayEnums.PlayTypes playType) {
		this.playType = playType;
		synchronized (APlayManager.class) {
			playId = ++playCount;
		}
	}

	/** Opens the subclass's session on the ready player (player is set). */
	protected abstract void createSession();

	protected abstract void releaseSession();

	/** The player became ready for this manager. */
	protected abstract void onReady();

	/** The manager is being released. */
	protected abstract void onDetach();

	protected abstract void setMute(boolean isMute);

	/** Binds videoView to the open session. */
	protected abstract void bindVideoView();

	protected abstract void stopPlayback();

	protected abstract void takeSnapshot(String path);

	/** A named command run off the main thread through an ActionCall. */
	protected abstract void onCustomEvent(String name, Object... args);

	/** The shared player failed and is being made again; sessions of the old one are gone. */
	protected abstract void onPlayerReset();

	@Override
	protected final void dispatch(String name, Object... args) {
		onCustomEvent(name, args);
	}

	/** Makes sure the shared player exists; this manager is told through onJPlayerReady when it is. */
	protected void prepare() {
		synchronized (APlayManager.class) {
			APlayManager previous = activeManager;
			activeManager = this;
			switch (initStatus) {
			case InitSucceed:
				if (player == null) {
					onJPlayerReady();
				}
				return;
			case Initializing:
				// The manager that asked before is told in onInitFinished.
				if (previous != null && previous != this && !waiting.contains(previous)) {
					waiting.add(previous);
				}
				return;
			case InitFailed:
				onPlayerReset();
				break;
			default:
				break;
			}
			initStatus = InitStatus.Initializing;
			try {
				JPlayer.setLogPrint(Logger.isVerbose(), false, null);
				sharedPlayer = new JPlayer(new PlayerInitListener());
			} catch (Throwable t) {
				// UnsatisfiedLinkError or NoClassDefFoundError: the native player is not installed.
				initStatus = InitStatus.InitFailed;
				Logger.error("JPlayer unavailable: " + t);
				updateStatus(PlayEnums.PlayStatus.JPlayerFailed, String.valueOf(t.getMessage()));
			}
		}
	}

	/** Called on the player's thread once the shared player started. */
	void onJPlayerReady() {
		player = sharedPlayer;
		createSession();
		onReady();
		if (videoView != null) {
			bindVideoView();
		}
	}

	/** Readies, or fails, the managers other than the active one that waited for the player. */
	static void onInitFinished() {
		List<APlayManager> ready;
		synchronized (APlayManager.class) {
			ready = new ArrayList<APlayManager>(waiting);
			waiting.clear();
		}
		for (APlayManager manager : ready) {
			if (manager == activeManager || manager.isReleased()) {
				continue;
			}
			if (initStatus == InitStatus.InitSucceed) {
				manager.onJPlayerReady();
			} else {
				manager.updateStatus(PlayEnums.PlayStatus.JPlayerFailed, "");
			}
		}
	}

	/** Re-opens the session (a start or a retry); asks for the player first when there is none. */
	void connect() {
		if (isReleased()) {
			return;
		}
		if (initStatus != InitStatus.InitSucceed || player == null) {
			prepare();
			return;
		}
		releaseSession();
		createSession();
		if (videoView != null) {
			bindVideoView();
		}
	}

	/**
	 * Playing ends the timers; a failed or stalled play is retried up to MAX_RETRIES times, after which a
	 * stalled one is reported failed.
	 */
	void checkPlayState() {
		switch (playStatus) {
		case Playing:
			handler.removeCallbacks(timeoutRunnable);
			handler.removeCallbacks(retryRunnable);
			retryCount = 0;
			break;
		case PlayerFailed:
		case MasterFailed:
		case Buffering:
			handler.removeCallbacks(retryRunnable);
			if (retryCount < MAX_RETRIES) {
				retryCount++;
				handler.postDelayed(retryRunnable, RETRY_DELAY_MS);
			} else if (playStatus == PlayEnums.PlayStatus.Buffering) {
				updateStatus(PlayEnums.PlayStatus.PlayerFailed, "timeout");
			}
			break;
		default:
			break;
		}
	}

	/** Records the status and tells the listeners; a connecting status starts the timeout. */
	protected void updateStatus(PlayEnums.PlayStatus status, String msg) {
		playStatus = status;
		handler.removeCallbacks(timeoutRunnable);
		if (status == PlayEnums.PlayStatus.MasterConnecting || status == PlayEnums.PlayStatus.PlayerConnecting
				|| status == PlayEnums.PlayStatus.PlayerWaiting) {
			handler.postDelayed(timeoutRunnable, CONNECT_TIMEOUT_MS);
		}
		Logger.debug("Debug Play - " + playId + " status " + status + " " + msg);
		sendEvent(EVENT_PLAY_STATUS, status, msg);
	}

	public PlayEnums.PlayStatus getPlayStatus() {
		return playStatus;
	}

	/** The stream answered; earlier failures no longer count towards the retry limit. */
	protected void notifyOpened() {
		handler.removeCallbacks(retryRunnable);
		retryCount = 0;
	}

	protected void notifyPlaying() {
		checkPlayState();
	}

	/** A paused stream sends nothing, so it must not time out. */
	protected void notifyPaused() {
		handler.removeCallbacks(timeoutRunnable);
	}

	protected void notifyStopped() {
		updateStatus(PlayEnums.PlayStatus.Stopped, "");
	}

	/** result 0 is success; the listeners get the path the snapshot was asked for. */
	protected void notifySnapshotResult(int result) {
		sendEvent(EVENT_SNAPSHOT, result, snapshotPath, result == 0 ? "" : "snapshot failed: " + result);
	}

	/** Hands an action to the listeners; a play time also becomes progressMs. */
	protected void sendEvent(int id, Object... args) {
		if (id == EVENT_PLAY_TIME && args.length > 0 && args[0] instanceof Number) {
			progressMs = ((Number) args[0]).intValue();
		}
		postEvent(id, args);
	}

	/** Distortion/black-border handling asked of the renderer: 0, none. */
	protected int getViewType() {
		return 0;
	}

	public boolean isMuted() {
		return muted;
	}

	public void setVideoView(GL2VideoView view) {
		videoView = view;
		if (player != null && view != null) {
			bindVideoView();
		}
	}

	/** Saves a snapshot as path/snapName; the result comes as a snapshot action. */
	public void snapShot(String path, String snapName) {
		snapshotPath = new File(path, snapName).getAbsolutePath();
		takeSnapshot(snapshotPath);
	}

	public void stop() {
		handler.removeCallbacks(retryRunnable);
		updateStatus(PlayEnums.PlayStatus.Stopping, "");
		stopPlayback();
	}

	/** Ends the session and drops the listeners; a second call does nothing. */
	@Override
	public void release() {
		if (isReleased()) {
			return;
		}
		handler.removeCallbacks(timeoutRunnable);
		handler.removeCallbacks(retryRunnable);
		if (player != null) {
			releaseSession();
		}
		onDetach();
		videoView = null;
		synchronized (APlayManager.class) {
			waiting.remove(this);
			if (activeManager == this) {
				activeManager = null;
			}
		}
		super.release();
	}
}
