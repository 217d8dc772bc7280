/*
 * A bar is an Entry with a value, an x index and attached data; it adds nothing.
 */
package com.belsatra.weixiao.view.customview.charting.data;

/**
 * 柱状图的一根柱子。
 */
public class BarEntry extends Entry {

	public BarEntry(float val, int xIndex, Object data) {
		super(val, xIndex, data);
	}
}
