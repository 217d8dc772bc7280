/*
 * Holds one series of entries with its label and drawing options: line color, highlight color,
 * whether values are drawn, and value text size and color. It also scans its own entries for the y
 * range.
 */
package com.belsatra.weixiao.view.customview.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组数据点及其画法（颜色、是否标数值、数值文字样式）。
 */
public abstract class DataSet<T extends Entry> {

	protected List<T> mYVals;
	private String mLabel;
	private int mColor = 0xff3399ff;
	private int mHighLightColor = 0xff000000;
	private boolean mDrawValues = true;
	private float mValueTextSize = 10f;
	private int mValueTextColor = 0xff000000;

	public DataSet(List<T> yVals, String label) {
		// A null list becomes an empty one, so getYVals never returns null; a given list is kept
		// by reference, so later changes to it show up here.
		mYVals = yVals == null ? new ArrayList<T>() : yVals;
		mLabel = label;
	}

	public List<T> getYVals() {
		return mYVals;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	public void setHighLightColor(int color) {
		mHighLightColor = color;
	}

	public int getHighLightColor() {
		return mHighLightColor;
	}

	public void setDrawValues(boolean enabled) {
		mDrawValues = enabled;
	}

	public boolean isDrawValuesEnabled() {
		return mDrawValues;
	}

	/** 数值文字大小，单位 dp */
	public void setValueTextSize(float size) {
		mValueTextSize = size;
	}

	public float getValueTextSize() {
		return mValueTextSize;
	}

	public void setValueTextColor(int color) {
		mValueTextColor = color;
	}

	public int getValueTextColor() {
		return mValueTextColor;
	}

	/**
	 * On an empty list the loop never runs and Float.MAX_VALUE comes back. ChartData skips empty
	 * sets for this reason.
	 */
	public float getYMin() {
		float min = Float.MAX_VALUE;
		for (T e : mYVals) {
			min = Math.min(min, e.getVal());
		}
		return min;
	}

	/**
	 * On an empty list this returns -Float.MAX_VALUE. For entries 3, -2 and 7 the result is 7.
	 */
	public float getYMax() {
		float max = -Float.MAX_VALUE;
		for (T e : mYVals) {
			max = Math.max(max, e.getVal());
		}
		return max;
	}
}
