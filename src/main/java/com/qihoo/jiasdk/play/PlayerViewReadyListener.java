/*
 * One-shot listener that waits for a live player's GL view to become ready, removes itself from
 * the view, then hands that view to the real-time manager.
 */
package com.qihoo.jiasdk.play;

import com.qihoo.jia.play.oper.GL2VideoView;
import com.qihoo.jiasdk.CameraVideoView;

final class PlayerViewReadyListener implements GL2VideoView.StatusChangeListener {
	final CameraPlayer  player;
    final CameraVideoView view;
    PlayerViewReadyListener(CameraPlayer player, CameraVideoView view) {
		this.player = player;
		this.view = view;
	}
	@Override
	public final void onViewIsReady() {
		view.getGlVideoView().setStatusChangeListener(null);
		player.mRealTimeManager.setVideoView(view.getGlVideoView());
	}
	
}
