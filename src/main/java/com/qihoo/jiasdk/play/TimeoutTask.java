/*
 * Runnable that marks the manager as Buffering and reposts the manager's timeoutRunnable on its
 * handler to run ten seconds later. It then checks play state and logs the manager's playId.
 */
package com.qihoo.jiasdk.play;

import com.qihoo.jiasdk.json.Logger;

final class TimeoutTask implements Runnable {
	final APlayManager manager;
	TimeoutTask(APlayManager manager) {
		this.manager = manager;
	}
	@Override
	public final void run() {
		manager.updateStatus(PlayEnums.PlayStatus.Buffering, "");
		manager.handler.postDelayed(manager.timeoutRunnable, 10000L);
		manager.checkPlayState();
		Logger.debug("Debug Play - Timeout: " + manager.playId);
	}
	
}
