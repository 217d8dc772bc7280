// Stand-in for the 360 camera SDK's missing record timeline (com.qihoo.jiasdk.TimeLineView): a strip the
// user drags to choose a time to play from. While it follows playback it shows the time it is given; a drag
// moves the chosen time, and on release TimeLineHandler reports the choice and, 30 s later, returns the
// strip to following playback. Drawn plainly: a base line, the centre mark and the time.
package com.qihoo.jiasdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeLineView extends View {

	public interface OnChooseListener {
		/** The time (ms) the user left the strip at. */
		void onChooseComplete(long time);
	}

	OnChooseListener chooseListener;
	/** Milliseconds the full width of the strip stands for; 0 until set, and nothing is chosen then. */
	long timeSpan;
	/** The time under the centre mark, in ms. */
	long currentTime;
	final TimeLineHandler handler = new TimeLineHandler(this);

	private boolean following = true;
	private float lastX;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TimeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextSize(28);
		paint.setStrokeWidth(2);
	}

	public void setOnChooseListener(OnChooseListener listener) {
		chooseListener = listener;
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
		invalidate();
	}

	/** The playback time; ignored while the user's choice is being held. */
	public void setCurrentTime(long time) {
		if (following) {
			currentTime = time;
			invalidate();
		}
	}

	/** The time as the strip shows it, e.g. "2024-01-01 09:30:00". */
	String formatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
	}

	/** Ends holding the user's choice: the strip follows playback again. */
	void resumeFollowing() {
		following = true;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			following = false;
			handler.removeMessages(1);
			lastX = event.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (getWidth() > 0 && timeSpan > 0) {
				// Dragging right moves back in time, as the strip slides under the centre mark.
				float dx = event.getX() - lastX;
				currentTime -= (long) (dx * timeSpan / getWidth());
				invalidate();
			}
			lastX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handler.sendEmptyMessage(0);
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		canvas.drawLine(0, h - 2, w, h - 2, paint);
		canvas.drawLine(w / 2f, 0, w / 2f, h, paint);
		String text = formatTime(currentTime);
		canvas.drawText(text, w / 2f - paint.measureText(text) / 2f, h / 2f, paint);
	}
}
