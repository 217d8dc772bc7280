/*
 * Draws a track circle at the view's centre, then a progress arc starting at the top and sweeping
 * clockwise by 360 * progress / max degrees. STROKE draws a ring with a centred percent label;
 * FILL draws a filled wedge with no label. One Paint is reset and reconfigured for each part, so
 * the order of settings inside onDraw matters. The setters redraw through postInvalidate, so they
 * can be called off the UI thread.
 */
package com.belsatra.weixiao.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：底圈 + 按进度画的弧，中间可显示百分比。
 * style 为 STROKE 时画圆环，FILL 时画扇形。
 */
public class RoundProgressBar extends View {

	public static final int STROKE = 0;
	public static final int FILL = 1;

	private final Paint paint = new Paint();
	private final RectF oval = new RectF();

	private int roundColor = 0xffdddddd;
	private int roundProgressColor = 0xff3399ff;
	private int textColor = 0xff3399ff;
	private float textSize = 30;
	private float roundWidth = 10;
	private int max = 100;
	private int progress;
	private boolean textIsDisplayable = true;
	private int style = STROKE;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centre = getWidth() / 2;
		// Half the stroke width is subtracted so the ring stays inside the smaller side. Example:
		// 200 by 200 with width 10 gives 95. The centre is width/2 across and height/2 down.
		int radius = (int) (Math.min(getWidth(), getHeight()) / 2 - roundWidth / 2);

		// 底圈
		paint.reset();
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setAntiAlias(true);
		canvas.drawCircle(centre, getHeight() / 2, radius, paint);

		// 百分比文字
		int percent = max > 0 ? (int) (((float) progress / (float) max) * 100) : 0;
		if (textIsDisplayable && style == STROKE) {
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
			String text = percent + "%";
			float textWidth = paint.measureText(text);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Shifting the baseline by -(ascent + descent) / 2 centres the glyph box on the middle
			// of the view.
			canvas.drawText(text, centre - textWidth / 2, getHeight() / 2 - (fm.ascent + fm.descent) / 2, paint);
		}

		// 进度弧
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundProgressColor);
		oval.set(centre - radius, getHeight() / 2 - radius, centre + radius, getHeight() / 2 + radius);
		float sweep = max > 0 ? 360f * progress / max : 0;
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (progress != 0) {
				// useCenter true closes the arc to the centre, giving a wedge. Zero progress draws
				// nothing here.
				canvas.drawArc(oval, -90, sweep, true, paint);
			}
		} else {
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawArc(oval, -90, sweep, false, paint);
		}
	}




	/** 设置进度，超过 max 按 max；可在非 UI 线程调用 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		// Progress is clamped into 0..max. Example: with max 100, 130 becomes 100 and -5 becomes
		// 0.
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		postInvalidate();
	}

	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
		postInvalidate();
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
		postInvalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		postInvalidate();
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
		postInvalidate();
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
		postInvalidate();
	}

	public void setTextIsDisplayable(boolean textIsDisplayable) {
		this.textIsDisplayable = textIsDisplayable;
		postInvalidate();
	}

	/** STROKE(0) 圆环，FILL(1) 扇形 */
	public void setStyle(int style) {
		// Any value other than FILL draws a ring, but the label appears only for STROKE exactly.
		this.style = style;
		postInvalidate();
	}
}
