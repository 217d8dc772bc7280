/*
 * One-shot listener that waits for a recording player's GL view to become ready, removes itself
 * from the view, then hands that view to the VodPlayer.
 */
package com.qihoo.jiasdk.play;

import com.qihoo.jia.play.oper.GL2VideoView;
import com.qihoo.jiasdk.CameraVideoView;

final class RecordViewReadyListener implements GL2VideoView.StatusChangeListener {
	final CameraRecordPlayer  player;
    final CameraVideoView view;
    RecordViewReadyListener(CameraRecordPlayer player, CameraVideoView view) {
		this.player = player;
		this.view = view;
	}
	@Override
	public final void onViewIsReady() {
		view.getGlVideoView().setStatusChangeListener(null);
		player.mRecordManager.setVideoView(view.getGlVideoView());
	}
	
}
