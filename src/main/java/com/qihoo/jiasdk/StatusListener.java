/*
 * Forwards the video view's ready callback to the owning CameraVideoView by setting its viewReady
 * flag.
 */
package com.qihoo.jiasdk;

import com.qihoo.jia.play.oper.GL2VideoView;

final class StatusListener implements GL2VideoView.StatusChangeListener
{
	final CameraVideoView view;

	StatusListener(CameraVideoView cameraView)
	{
		this.view = cameraView;
	}
	
	@Override
	public final void onViewIsReady()
	{
		this.view.viewReady = true;
	}
}
