/*
 * Holds the settings shared by both chart axes: whether grid lines and the axis line are drawn,
 * and the axis, grid and text colors, each read back through a getter.
 */
package com.belsatra.weixiao.view.customview.charting.components;

/**
 * 坐标轴的公共设置：是否画网格线、轴线及轴线颜色。
 */
public abstract class AxisBase {

	private boolean mDrawGridLines = true;
	private boolean mDrawAxisLine = true;
	private int mAxisLineColor = 0xff999999;
	/**
	 * Grid and text colors are private and have no setter, so they always keep these initial
	 * values.
	 */
	private int mGridColor = 0x33999999;
	private int mTextColor = 0xff999999;

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return mDrawGridLines;
	}

	public void setDrawAxisLine(boolean enabled) {
		mDrawAxisLine = enabled;
	}

	public boolean isDrawAxisLineEnabled() {
		return mDrawAxisLine;
	}

	public void setAxisLineColor(int color) {
		mAxisLineColor = color;
	}

	public int getAxisLineColor() {
		return mAxisLineColor;
	}

	public int getGridColor() {
		return mGridColor;
	}

	public int getTextColor() {
		return mTextColor;
	}
}
