/*
 * Runnable that reconnects the given manager, rechecks its play state, and logs the manager's
 * playId for debugging.
 */
package com.qihoo.jiasdk.play;

import com.qihoo.jiasdk.json.Logger;

final class RetryTask implements Runnable {
	final APlayManager manager;
	RetryTask(APlayManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		manager.connect();
		manager.checkPlayState();
		Logger.debug("Debug Play - Retry: " + manager.playId);
	}
}
