/*
 * Image span that centres its drawable on the text's vertical midpoint instead of sitting it on
 * the baseline. getSize widens the line metrics to fit the drawable around that centre, and draw
 * moves the canvas to the same centre.
 */
package com.belsatra.weixiao.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字竖直居中对齐的图片 span（点赞名单前的小图标等）。
 */
public class VerticalImageSpan extends ImageSpan {

	public VerticalImageSpan(Context context, int resourceId) {
		super(context, resourceId);
	}

	public VerticalImageSpan(Drawable drawable) {
		super(drawable);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		android.graphics.Rect rect = d.getBounds();
		if (fm != null) {
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.descent - fmPaint.ascent;
			int drHeight = rect.bottom - rect.top;
			// Centre of the text relative to the baseline, where ascent is negative. Example:
			// ascent -30 and descent 10 give a height of 40 and a centre of -10, so a 24 px
			// drawable gets ascent -22 and descent 2.
			int centerY = fmPaint.ascent + fontHeight / 2;
			fm.ascent = centerY - drHeight / 2;
			fm.top = fm.ascent;
			fm.bottom = centerY + drHeight / 2;
			fm.descent = fm.bottom;
		}
		// The width is the drawable's right bound, which equals its width when its bounds start at
		// 0.
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		Drawable drawable = getDrawable();
		canvas.save();
		Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
		int fontHeight = fmPaint.descent - fmPaint.ascent;
		// The same centre as in getSize, in canvas coordinates: baseline y plus descent, minus
		// half the font height.
		int centerY = y + fmPaint.descent - fontHeight / 2;
		int transY = centerY - (drawable.getBounds().bottom - drawable.getBounds().top) / 2;
		canvas.translate(x, transY);
		drawable.draw(canvas);
		canvas.restore();
	}
}
