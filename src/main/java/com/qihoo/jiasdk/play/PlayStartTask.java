/*
 * Runnable that connects the given manager and then checks its play state, in that order.
 */
package com.qihoo.jiasdk.play;

final class PlayStartTask implements Runnable {
	final APlayManager manager;
	PlayStartTask(APlayManager manager) {
		this.manager = manager;
	}
	@Override
	public final void run() {
		manager.connect();
		manager.checkPlayState();
	}
	
}
