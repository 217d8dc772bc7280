// Stand-in for the 360 camera SDK's missing video renderer (com.qihoo.jia.play.oper.GL2VideoView), an
// OpenGL view drawn by the native player. This plain view has no native renderer: it reports itself ready
// once laid out, hands taps to its touch listener, and its native handle is 0, which the sessions skip.
package com.qihoo.jia.play.oper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class GL2VideoView extends View {

	/** Told once the view can be drawn into. */
	public interface StatusChangeListener {
		void onViewIsReady();
	}

	public interface VideoViewTouchListener {
		void DoubleTouch();

		void SingleTouch();

		void ZoomPanTouch();
	}

	private StatusChangeListener statusChangeListener;
	private VideoViewTouchListener touchListener;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	private boolean ready;
	private boolean paused;

	public GL2VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStatusChangeListener(StatusChangeListener listener) {
		statusChangeListener = listener;
	}

	public void setTouchListener(VideoViewTouchListener listener) {
		touchListener = listener;
	}

	/**
	 * Starts handing touches to the touch listener: single and double taps, and with zoomPan also pinch
	 * gestures.
	 */
	public void addListener(boolean zoomPan) {
		gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (touchListener != null) {
					touchListener.SingleTouch();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (touchListener != null) {
					touchListener.DoubleTouch();
				}
				return true;
			}
		});
		scaleDetector = !zoomPan ? null : new ScaleGestureDetector(getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						if (touchListener != null) {
							touchListener.ZoomPanTouch();
						}
						return true;
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A paused view, like a paused renderer, answers no gestures.
		if (paused) {
			return super.onTouchEvent(event);
		}
		boolean handled = false;
		if (scaleDetector != null) {
			handled = scaleDetector.onTouchEvent(event);
		}
		if (gestureDetector != null) {
			handled = gestureDetector.onTouchEvent(event) || handled;
		}
		return handled || super.onTouchEvent(event);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!ready && w > 0 && h > 0) {
			ready = true;
			if (statusChangeListener != null) {
				statusChangeListener.onViewIsReady();
			}
		}
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
	}

	/** Handle of the native renderer; 0 here, as there is none. */
	public long getNativeHandle() {
		return 0L;
	}
}
