/*
 * Groups three enums used by the players: PlayTypes picks the manager's mode, and PlayStatus
 * values reach PlayerCallback.updatePlayStatus through the players' event handling.
 */
package com.qihoo.jiasdk.play;

public class PlayEnums {

	public enum PlayerCmd {
		SnapShot, Quality, Record
	};

	public enum PlayTypes {
		RealMine, RealShare, RealDemo, RealLive, RealSD, RecordCloud, RecordLive
	}

	public enum PlayStatus {
		Unknown,
		JPlayerFailed,
		// 长连主控：连接中，交互失败，离线
		MasterConnecting, MasterFailed, CameraOffline, SoftSwitchOff,
		// 流媒体服务：连接中，交互失败，播放结束
		PlayerConnecting, PlayerWaiting, PlayerFailed, PlaybackOver,
		// 正常播放
		Playing, Buffering,
		Stopping, Stopped
	};
}
