/*
 * Bar-chart data: x labels and bar data sets, passed straight to ChartData with nothing added.
 */
package com.belsatra.weixiao.view.customview.charting.data;

import java.util.List;

/**
 * 柱状图数据。
 */
public class BarData extends ChartData<BarDataSet> {

	public BarData(List<String> xVals, List<BarDataSet> dataSets) {
		super(xVals, dataSets);
	}
}
