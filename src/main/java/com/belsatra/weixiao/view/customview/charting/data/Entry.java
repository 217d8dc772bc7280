/*
 * One chart point: a float value, an index into the x labels and an optional data object; it is
 * set once in the constructor and cannot change afterwards.
 */
package com.belsatra.weixiao.view.customview.charting.data;

/**
 * 图表上的一个点：数值、在 x 轴上的序号，以及附带的数据（作为该点上显示的文字）。
 */
public class Entry {

	private float mVal;
	private int mXIndex;
	private Object mData;

	/**
	 * The two-argument form leaves the attached data null.
	 */
	public Entry(float val, int xIndex) {
		this(val, xIndex, null);
	}

	public Entry(float val, int xIndex, Object data) {
		mVal = val;
		mXIndex = xIndex;
		mData = data;
	}

	public float getVal() {
		return mVal;
	}

	public int getXIndex() {
		return mXIndex;
	}

	public Object getData() {
		return mData;
	}
}
