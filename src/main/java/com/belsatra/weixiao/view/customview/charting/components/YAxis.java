/*
 * Adds an optional fixed value range, an inverted flag and a top-label switch to the shared axis
 * settings; each is stored here and only read back through getters.
 */
package com.belsatra.weixiao.view.customview.charting.components;

/**
 * 左侧 y 轴：取值范围（不设时按数据自动）、是否倒置（大值在下）、是否画最上面的刻度值。
 */
public class YAxis extends AxisBase {

	/**
	 * Each custom flag becomes true on the first matching setter call and nothing here clears it.
	 * Until then the matching getAxis...Value returns the float default 0, so callers should check
	 * hasCustomMax/hasCustomMin first.
	 */
	private boolean mCustomMax = false;
	private boolean mCustomMin = false;
	private float mAxisMaximum;
	private float mAxisMinimum;
	private boolean mInverted = false;
	private boolean mDrawTopYLabelEntry = true;

	public void setAxisMaxValue(float max) {
		mCustomMax = true;
		mAxisMaximum = max;
	}

	public void setAxisMinValue(float min) {
		mCustomMin = true;
		mAxisMinimum = min;
	}

	public boolean hasCustomMax() {
		return mCustomMax;
	}

	public boolean hasCustomMin() {
		return mCustomMin;
	}

	public float getAxisMaxValue() {
		return mAxisMaximum;
	}

	public float getAxisMinValue() {
		return mAxisMinimum;
	}

	public void setInverted(boolean enabled) {
		mInverted = enabled;
	}

	public boolean isInverted() {
		return mInverted;
	}

	public void setDrawTopYLabelEntry(boolean enabled) {
		mDrawTopYLabelEntry = enabled;
	}

	public boolean isDrawTopYLabelEntryEnabled() {
		return mDrawTopYLabelEntry;
	}
}
