/*
 * Line-chart data: x labels and line data sets, passed straight to ChartData with nothing added.
 */
package com.belsatra.weixiao.view.customview.charting.data;

import java.util.List;

/**
 * 折线图数据。
 */
public class LineData extends ChartData<LineDataSet> {

	public LineData(List<String> xVals, List<LineDataSet> dataSets) {
		super(xVals, dataSets);
	}
}
