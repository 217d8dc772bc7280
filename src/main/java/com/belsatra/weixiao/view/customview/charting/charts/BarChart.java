/*
 * Draws a bar for each entry of each data set inside the plot area that Chart lays out, splitting
 * every x cell among the sets.
 */
package com.belsatra.weixiao.view.customview.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.belsatra.weixiao.view.customview.charting.data.BarData;
import com.belsatra.weixiao.view.customview.charting.data.BarDataSet;
import com.belsatra.weixiao.view.customview.charting.data.BarEntry;

/**
 * 柱状图：每个 x 格一根柱子（多组时并排），柱顶标出数值。
 */
public class BarChart extends Chart<BarData> {

	public BarChart(Context context) {
		super(context);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void drawData(Canvas canvas) {
		int setCount = mData.getDataSets().size();
		int xCount = Math.max(mData.getXValCount(), 1);
		// Example: a content width of 600 and 6 x values give 100 px cells; barSpace 0.2 and 2
		// sets leave 80 px usable and 40 px bars, set 0 starting 10 px into the cell and set 1 at
		// 50 px.
		float cell = mContentRect.width() / xCount;
		for (int s = 0; s < setCount; s++) {
			BarDataSet set = mData.getDataSets().get(s);
			float usable = cell * (1 - set.getBarSpace());
			float barWidth = usable / setCount;
			// 柱子从 y 轴最小值（倒置时为顶部）长出
			float base = valueToPixelY(Math.max(getYChartMin(), Math.min(0, getYChartMax())));
			for (BarEntry e : set.getYVals()) {
				float left = mContentRect.left + cell * e.getXIndex() + (cell - usable) / 2 + barWidth * s;
				float y = valueToPixelY(e.getVal());
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(set.getColor());
				// Taking the min and max of the two y coordinates keeps the rectangle valid for
				// negative values and for inverted axes.
				canvas.drawRect(left, Math.min(y, base), left + barWidth, Math.max(y, base), mPaint);
				// The value label sits above the upper edge of the bar.
				drawValue(canvas, set, e, left + barWidth / 2, Math.min(y, base));
			}
		}
	}
}
