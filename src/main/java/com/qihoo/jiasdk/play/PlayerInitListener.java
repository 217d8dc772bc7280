/*
 * Receives the JPlayer init result and stores it in the static APlayManager.initStatus. It then
 * either tells the active manager the player is ready, or sets JPlayerFailed and logs the failure.
 * onInitFinished runs in both cases, and APlayManager.activeManager must already be set.
 */
package com.qihoo.jiasdk.play;

import com.qihoo.jia.play.jnibase.JPlayer;
import com.qihoo.jiasdk.json.Logger;

final class PlayerInitListener implements JPlayer.IJPlayerEventListener {
	
	@Override
	public final void onJPlayerInitResult(boolean initStatus) {
		if (initStatus) {
			APlayManager.initStatus = APlayManager.InitStatus.InitSucceed;
			APlayManager.activeManager.onJPlayerReady();
		} else {
			APlayManager.initStatus = APlayManager.InitStatus.InitFailed;
			APlayManager.activeManager.updateStatus(PlayEnums.PlayStatus.JPlayerFailed, "");
			Logger.error("JPlayer init failed!");
		}
		APlayManager.onInitFinished();
	}
	
}
