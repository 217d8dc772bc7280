/*
 * Draws a pill-shaped track over the padded area and, from its left edge, a bar of the same height
 * whose length is progress over max, capped at full. The setters redraw through invalidate, which
 * belongs on the UI thread.
 */
package com.belsatra.weixiao.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆角横条进度条（今日积分 / 每日上限）。
 */
public class RoundCornerProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private int backgroundColor = 0xffe5e5e5;
	private int progressColor = 0xffff9900;
	private float max = 100;
	private float progress;

	public RoundCornerProgressBar(Context context) {
		super(context);
	}

	public RoundCornerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundCornerProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMax(float max) {
		this.max = max;
		invalidate();
	}


	/** 进度超过 max 时画满 */
	public void setProgress(float progress) {
		// Negative progress is stored as 0. Values above max are kept and capped when drawn.
		this.progress = progress < 0 ? 0 : progress;
		invalidate();
	}




	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		// A radius of half the height gives fully round ends.
		float radius = (bottom - top) / 2;

		paint.setColor(backgroundColor);
		rect.set(left, top, right, bottom);
		canvas.drawRoundRect(rect, radius, radius, paint);

		// A max of 0 or less draws no bar instead of dividing by zero. Example: progress 30 of 120
		// on a 200 wide track gives a ratio of 0.25 and a 50 wide bar.
		float ratio = max > 0 ? Math.min(progress / max, 1f) : 0f;
		if (ratio > 0) {
			paint.setColor(progressColor);
			float progressRight = left + (right - left) * ratio;
			// 进度很短时至少画一个圆点宽
			rect.set(left, top, Math.max(progressRight, left + radius * 2), bottom);
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
	}
}
