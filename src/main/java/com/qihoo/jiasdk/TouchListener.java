/*
 * Receives touch gestures from the GL video view on behalf of a CameraVideoView; all three
 * callbacks are empty, so touches trigger nothing here.
 */
package com.qihoo.jiasdk;

import com.qihoo.jia.play.oper.GL2VideoView;

final class TouchListener implements GL2VideoView.VideoViewTouchListener
{
	final CameraVideoView view;

	TouchListener(CameraVideoView cameraView)
	{
		this.view = cameraView;
	}
	
	@Override
	public final void DoubleTouch()
	{
	}
	
	@Override
	public final void SingleTouch()
	{
	}
	
	@Override
	public final void ZoomPanTouch()
	{
	}
}
