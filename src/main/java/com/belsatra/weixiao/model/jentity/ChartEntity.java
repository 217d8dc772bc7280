/*
 * Chart data (options plus a list of string points). The first getLineData call builds one yellow
 * line dataset from it and caches the result. Each point's x becomes a label and its y is parsed
 * as a float. Its value label is level, or y itself when level is empty per StringUtil.isEmpty.
 */
package com.belsatra.weixiao.model.jentity;

import android.graphics.Color;

import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.view.customview.charting.data.Entry;
import com.belsatra.weixiao.view.customview.charting.data.LineData;
import com.belsatra.weixiao.view.customview.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

public class ChartEntity {

	public ChartOptionEntity options;

	public List<ChartPointEntity> data;

	private LineData lineData;

	/** 由数据点懒加载生成折线图数据 */
	public LineData getLineData() {
		// The result is cached after the first build, so later changes to data do not appear in
		// the returned LineData.
		if (lineData == null) {
			ArrayList<String> xValues = new ArrayList<String>();
			ArrayList<Entry> yValues = new ArrayList<Entry>();

			for (int i = 0; i < data.size(); i++) {
				xValues.add(data.get(i).x);
				// For example, point {x:"Mon", y:"3.5", level:""} becomes Entry(3.5f, 0, "3.5") at
				// index 0.
				yValues.add(new Entry(Float.valueOf(data.get(i).y), i, StringUtil.isEmpty(data.get(i).level) ? data.get(i).y : data.get(i).level));
			}

			ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();

			LineDataSet d1 = new LineDataSet(yValues, "1");

			d1.setLineWidth(1f);
			d1.setCircleSize(2f);
			d1.setCircleColor(Color.rgb(0xff, 0xff, 0));
			d1.setHighLightColor(Color.rgb(0x00, 0x00, 0x00));
			d1.setColor(Color.rgb(0xff, 0xff, 0));

			d1.setDrawValues(true);
			d1.setValueTextSize(10f);
			d1.setValueTextColor(Color.rgb(0xff, 0xff, 0xff));

			dataSets.add(d1);

			lineData = new LineData(xValues, dataSets);
		}
		return lineData;
	}

}
