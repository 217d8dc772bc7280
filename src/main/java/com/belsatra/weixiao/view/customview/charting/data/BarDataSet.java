/*
 * A list of bar entries plus the gap between bars, stored as a fraction of one slot's width.
 */
package com.belsatra.weixiao.view.customview.charting.data;

import java.util.List;

/**
 * 一组柱子：柱间空隙占每格宽度的百分比。
 */
public class BarDataSet extends DataSet<BarEntry> {

	private float mBarSpace = 0.15f;

	public BarDataSet(List<BarEntry> yVals, String label) {
		super(yVals, label);
	}

	/** 柱子之间空隙占一格的百分比（0 到 100） */
	public void setBarSpacePercent(float percent) {
		// Clamps to 0..100, then divides by 100; for example 30 stores 0.3 and 150 stores 1.0. The
		// default 0.15 is the same as 15 percent.
		mBarSpace = Math.max(0f, Math.min(percent, 100f)) / 100f;
	}

	public float getBarSpace() {
		return mBarSpace;
	}
}
