// Stand-in for the 360 camera SDK's missing live player (com.qihoo.jiasdk.play.RealTimePlayManager): plays
// a camera's live stream through a LiveSession of the shared JPlayer and turns the session's callbacks into
// the actions CameraPlayer hands on (status, resolution, flow, play time, snapshot, record, talk volume).
// The relay data the 360 cloud would give for a stream is not known here: the session is opened with the
// camera's serial number and token only. A quality change is sent to the camera as the "resolution"
// device setting (this stand-in's own key).
package com.qihoo.jiasdk.play;

import android.os.Build;

import com.qihoo.jia.play.jnibase.JPlayer;
import com.qihoo.jia.play.jnibase.LiveSession;
import com.qihoo.jiasdk.entity.Camera;
import com.qihoo.jiasdk.entity.Head;
import com.qihoo.jiasdk.executor.TaskExecutor;
import com.qihoo.jiasdk.json.ContextHolder;
import com.qihoo.jiasdk.json.Logger;
import com.qihoo.jiasdk.net.ErrorCode;

import java.io.File;

public class RealTimePlayManager extends APlayManager {
	static final int EVENT_QUALITY = 629145604;
	static final int EVENT_STREAM_FLOW = 629145606;
	static final int EVENT_RECORD_STATUS = 629145608;
	static final int EVENT_RECORD_TIME = 629145609;
	static final int EVENT_VOLUME = 629145610;
	static final int EVENT_STREAM_BRAKE = 629145611;

	/** Time (ms) to play the camera's recording from; 0 plays the live picture. */
	public long playTime;
	/** Resolution of the picture, as the stream last reported it. */
	public int currentReso;

	private final Camera camera;
	private final String title;
	private LiveSession liveSession;
	private boolean startRequested;
	private boolean talking;
	private boolean recording;
	private String recordName;
	/** 0 no talk, 1 half duplex, 2 full duplex (LiveSession.open). */
	private int talkMode = LiveSession.PTT_HALF_DUPLEX;
	private long receivedKb;

	public RealTimePlayManager(Camera camera, String title, PlayEnums.PlayTypes type) {
		super(type);
		this.camera = camera;
		this.title = title;
		sn = camera.getSn();
	}

	public void setTalkMode(int mode) {
		talkMode = mode;
	}

	public void setPlayTime(long playTime) {
		this.playTime = playTime;
	}

	public boolean isRecording() {
		return recording;
	}

	public boolean isTalking() {
		return talking;
	}

	private boolean isOpened() {
		return liveSession != null && liveSession.isOpened();
	}

	/** Starts playing once the player is ready; without a network it fails at once. */
	public void start() {
		startRequested = true;
		updateStatus(PlayEnums.PlayStatus.MasterConnecting, "");
		if (!ContextHolder.isNetworkAvailable(ContextHolder.context)) {
			updateStatus(PlayEnums.PlayStatus.MasterFailed, "Network is unavailable");
			return;
		}
		if (initStatus == InitStatus.InitSucceed && player != null) {
			handler.post(new PlayStartTask(this));
		} else {
			prepare();
		}
	}

	public void startTalk() {
		if (isOpened() && !talking) {
			liveSession.startTalk();
		}
	}

	public void stopTalk() {
		if (isOpened() && talking) {
			liveSession.stopTalk();
		}
		talking = false;
	}

	/** Records the stream to path/snapName. */
	public void startRecord(String path, String snapName) {
		if (!isOpened()) {
			sendEvent(EVENT_RECORD_STATUS, false, snapName, -1, "not playing");
			return;
		}
		recordName = snapName;
		liveSession.startRecord(new File(path, snapName).getAbsolutePath());
		recording = true;
		sendEvent(EVENT_RECORD_STATUS, true, snapName, 0);
	}

	public void stopRecord() {
		if (recording && isOpened()) {
			liveSession.stopRecord();
		}
		if (recording) {
			recording = false;
			sendEvent(EVENT_RECORD_STATUS, false, recordName, 0);
		}
	}

	/** Asks the camera for the quality; it is sent off the main thread. */
	public void setQuality(int quality) {
		TaskExecutor.submit(new ActionCall("setQuality", quality));
	}

	private LiveSession.JSessionInfo buildSessionInfo() {
		LiveSession.JSessionInfo info = new LiveSession.JSessionInfo();
		info.mSN = camera.getSn();
		info.mStreamKey = camera.getSnToken();
		// A play time asks for the camera's recording rather than the live picture.
		info.mIsRecord = playTime > 0;
		return info;
	}

	private void openLive() {
		updateStatus(PlayEnums.PlayStatus.PlayerConnecting, "");
		liveSession.open(buildSessionInfo(), LiveSession.AudioRecordSourceType.TYPE_VOICE_COMMUNICATION, talkMode);
	}

	@Override
	protected void createSession() {
		if (player == null) {
			return;
		}
		liveSession = player.createLiveSession();
		if (liveSession == null) {
			updateStatus(PlayEnums.PlayStatus.PlayerFailed, "no live session");
			return;
		}
		liveSession.setAppContext(ContextHolder.context);
		liveSession.setCallback(new LiveCallback());
		if (startRequested) {
			openLive();
		}
	}

	@Override
	protected void releaseSession() {
		if (liveSession != null) {
			liveSession.close();
			player.destroyLiveSession(liveSession);
			liveSession = null;
		}
	}

	@Override
	protected void onReady() {
		JPlayer.setDeviceInfo(Build.BRAND, Build.MODEL);
	}

	@Override
	protected void onDetach() {
		startRequested = false;
		talking = false;
		recording = false;
	}

	@Override
	protected void setMute(boolean isMute) {
		muted = isMute;
		if (isOpened()) {
			liveSession.mute(isMute);
		}
	}

	@Override
	protected void bindVideoView() {
		if (isOpened() && videoView != null) {
			liveSession.setVideoView(videoView, getViewType());
		}
	}

	@Override
	protected void stopPlayback() {
		startRequested = false;
		if (isOpened()) {
			stopRecord();
			stopTalk();
			liveSession.stopLive();
			liveSession.close();
		} else {
			notifyStopped();
		}
	}

	@Override
	protected void takeSnapshot(String path) {
		if (isOpened()) {
			liveSession.snapshot(path);
		} else {
			notifySnapshotResult(-1);
		}
	}

	@Override
	protected void onCustomEvent(String name, Object... args) {
		if ("setQuality".equals(name)) {
			int quality = (Integer) args[0];
			Head result = CameraCmdApi.setCmd(camera, "resolution", quality);
			if (result != null && result.getErrorCode() == ErrorCode.ERROR_CODE_SUCCEED) {
				currentReso = quality;
				sendEvent(EVENT_QUALITY, quality);
			} else {
				Logger.error(title + " quality " + quality + " refused: " + (result == null ? "null" : result.getErrorCode()));
			}
		} else {
			Logger.error(title + " unknown command " + name);
		}
	}

	@Override
	protected void onPlayerReset() {
		liveSession = null;
		talking = false;
		recording = false;
	}

	private final class LiveCallback implements LiveSession.LiveSessionCallback {
		@Override
		public void onLiveSessionConnected() {
			Logger.debug("Debug Play - live connected " + playId);
		}

		@Override
		public void onLiveSessionCloseResult() {
			if (playStatus == PlayEnums.PlayStatus.Stopping) {
				notifyStopped();
			}
		}

		@Override
		public void onLiveSessionOpenResult(boolean success) {
			if (playStatus != PlayEnums.PlayStatus.PlayerConnecting) {
				return;
			}
			if (success) {
				bindVideoView();
				liveSession.startLive();
				updateStatus(PlayEnums.PlayStatus.PlayerWaiting, "");
			} else {
				updateStatus(PlayEnums.PlayStatus.PlayerFailed, "");
				liveSession.checkLastError();
				checkPlayState();
			}
		}

		@Override
		public void onLiveRecordStartResult(long param) {
			Logger.debug("Debug Play - record handle " + param);
		}

		/** 0 idle, 1 ready, 2 caching, 3 pause. */
		@Override
		public void onLiveVideoStatusChanged(int iStatus) {
			if (iStatus == 1) {
				if (playStatus != PlayEnums.PlayStatus.Playing) {
					liveSession.mute(muted);
				}
				updateStatus(PlayEnums.PlayStatus.Playing, "");
				notifyPlaying();
			} else if (iStatus == 2) {
				sendEvent(EVENT_STREAM_BRAKE);
			} else if (iStatus == 3) {
				notifyPaused();
			}
		}

		@Override
		public void onLiveVideoResolutionChanged(int iResolution) {
			currentReso = iResolution;
			sendEvent(EVENT_QUALITY, iResolution);
		}

		@Override
		public void onLiveVideoPlayProgress(long msTimestamp) {
			sendEvent(EVENT_PLAY_TIME, msTimestamp);
		}

		@Override
		public void onLiveAudioIsSilent(boolean isSilent) {
			Logger.debug("Debug Play - silent " + isSilent);
		}

		@Override
		public void onLiveIsCloudRecord(int isIframe) {
			Logger.debug("Debug Play - cloud record " + isIframe);
		}

		@Override
		public void onLiveSnapshotResult(int ret) {
			notifySnapshotResult(ret);
		}

		@Override
		public void onLiveStartTalkResult(int ret) {
			talking = ret == 0;
		}

		@Override
		public void onLiveTalkRecordError() {
			stopTalk();
		}

		@Override
		public void onLiveStartResult(int ret) {
			if (ret == 0) {
				notifyOpened();
			} else {
				updateStatus(PlayEnums.PlayStatus.PlayerFailed, "start " + ret);
				checkPlayState();
			}
		}

		/** A camera that is offline or switched off is reported so; nothing is retried then. */
		@Override
		public void onLiveLastError(int errorCode) {
			if (errorCode == ErrorCode.ERROR_CAM_OFFLINE || errorCode == ErrorCode.IPC_IS_NOT_ONLINE) {
				updateStatus(PlayEnums.PlayStatus.CameraOffline, String.valueOf(errorCode));
			} else if (errorCode == ErrorCode.ERROR_SOFT_SWITCH_OFF) {
				updateStatus(PlayEnums.PlayStatus.SoftSwitchOff, String.valueOf(errorCode));
			} else {
				Logger.error("live error " + errorCode);
			}
		}

		@Override
		public void onLiveSetVideoViewResult(boolean success) {
			Logger.debug("Debug Play - set video view " + success);
		}

		@Override
		public void onLiveRecordProgress(long handle, int recordTimeTotal) {
			sendEvent(EVENT_RECORD_TIME, recordTimeTotal);
		}

		@Override
		public void onLiveRecordError(long handle, int ret) {
			recording = false;
			sendEvent(EVENT_RECORD_STATUS, false, recordName, ret, "record error");
		}

		@Override
		public void onLiveRecordEndStream(long handle, boolean autoCloseRecord) {
			if (recording) {
				recording = false;
				sendEvent(EVENT_RECORD_STATUS, false, recordName, 0);
			}
		}

		@Override
		public void onLiveVoiceTalkVolume(float volume) {
			sendEvent(EVENT_VOLUME, volume);
		}

		/** Speed as KB/s and the KB received so far; the session reports about once a second. */
		@Override
		public void onLiveBandWidthStatistic(int dvbps, int dabps, int dvfps, int dafps) {
			int kbPerSecond = (dvbps + dabps) / 8 / 1024;
			receivedKb += kbPerSecond;
			sendEvent(EVENT_STREAM_FLOW, kbPerSecond, (int) receivedKb);
		}
	}
}
