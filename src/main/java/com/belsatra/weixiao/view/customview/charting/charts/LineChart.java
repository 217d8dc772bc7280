/*
 * Draws each data set as a polyline through its entries in list order, then a circle and a value
 * label on each point. Chart's conversions supply all the positions.
 */
package com.belsatra.weixiao.view.customview.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.belsatra.weixiao.view.customview.charting.data.Entry;
import com.belsatra.weixiao.view.customview.charting.data.LineData;
import com.belsatra.weixiao.view.customview.charting.data.LineDataSet;

import java.util.List;

/**
 * 折线图：每组数据连成一条线，点上画圆圈并标出数值。
 */
public class LineChart extends Chart<LineData> {

	/**
	 * Reused for every set and reset before each one, so drawing allocates no new path.
	 */
	private final Path mPath = new Path();

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void drawData(Canvas canvas) {
		for (LineDataSet set : mData.getDataSets()) {
			List<Entry> entries = set.getYVals();
			// An empty set is skipped; a set with one entry makes a path with only a moveTo, so
			// only its circle shows.
			if (entries.isEmpty()) {
				continue;
			}
			mPath.reset();
			for (int i = 0; i < entries.size(); i++) {
				Entry e = entries.get(i);
				float x = xIndexToPixelX(e.getXIndex());
				float y = valueToPixelY(e.getVal());
				// Points are joined in list order, not sorted by x index.
				if (i == 0) {
					mPath.moveTo(x, y);
				} else {
					mPath.lineTo(x, y);
				}
			}
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(dp(set.getLineWidth()));
			mPaint.setColor(set.getColor());
			canvas.drawPath(mPath, mPaint);

			// Circles are drawn after the line so they sit on top of it.
			for (Entry e : entries) {
				float x = xIndexToPixelX(e.getXIndex());
				float y = valueToPixelY(e.getVal());
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(set.getCircleColor());
				canvas.drawCircle(x, y, dp(set.getCircleSize()), mPaint);
				// The value label is raised by the circle radius so it clears the circle.
				drawValue(canvas, set, e, x, y - dp(set.getCircleSize()));
			}
		}
	}
}
