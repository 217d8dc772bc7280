/*
 * A series of line entries with a line width and circle size and color, kept alongside the base
 * DataSet options.
 */
package com.belsatra.weixiao.view.customview.charting.data;

import java.util.List;

/**
 * 折线：线宽、各点圆圈的大小和颜色（单位 dp）。
 */
public class LineDataSet extends DataSet<Entry> {

	private float mLineWidth = 1f;
	private float mCircleSize = 3f;
	/**
	 * Starts at the same literal as DataSet's default color, so the circles match the line until
	 * one of them is changed.
	 */
	private int mCircleColor = 0xff3399ff;

	public LineDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	public void setLineWidth(float width) {
		mLineWidth = width;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setCircleSize(float size) {
		mCircleSize = size;
	}

	public float getCircleSize() {
		return mCircleSize;
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
	}

	public int getCircleColor() {
		return mCircleColor;
	}
}
