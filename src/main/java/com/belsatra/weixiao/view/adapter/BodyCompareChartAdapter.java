/*
 * Draws the comparison rows as bar charts. It reuses BodyChartAdapter's row binding with its own
 * row layout and chart id. It overrides setChart to build a single white bar series, while sharing
 * the parent's sizing, value labels, value style and min-to-max axis.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.BodyChartEntity;
import com.belsatra.weixiao.view.customview.charting.charts.BarChart;
import com.belsatra.weixiao.view.customview.charting.charts.Chart;
import com.belsatra.weixiao.view.customview.charting.data.BarData;
import com.belsatra.weixiao.view.customview.charting.data.BarDataSet;
import com.belsatra.weixiao.view.customview.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 体质测评对比的柱状图列表：每个 BodyChartEntity 一行，显示标题、单位和一张柱状图，
 * 纵轴范围取服务器给的 min/max。最后一行显示底部说明。
 */
public class BodyCompareChartAdapter extends BodyChartAdapter {

	public BodyCompareChartAdapter(Context context, List<BodyChartEntity> list) {
		super(context, list, R.layout.item_body_compare_chart, R.id.bc_chart);
	}

	/** 柱状图 */
	@Override
	protected void setChart(BodyChartEntity entity, Chart<?> chart) {
		// Cast holds because the constructor passes the bar-chart layout and id.
		BarChart bc_chart = (BarChart) chart;
		// 宽度为 0、权重 5，与同一行的其他视图按权重分宽
		setChartSize(entity, bc_chart, new LinearLayout.LayoutParams(0, height, 5));
		ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
		if (hasData(entity)) {
			for (int i = 0; i < entity.data.size(); i++) {
				// Same parsing and labelling as the line chart: y must be numeric text, and the
				// label falls back to y when level is empty.
				yVals.add(new BarEntry(Float.valueOf(entity.data.get(i).y), i, valueLabel(entity.data.get(i))));
			}
		}
		ArrayList<BarDataSet> sets = new ArrayList<BarDataSet>();
		BarDataSet set1 = new BarDataSet(yVals, "1");
		set1.setColor(Color.rgb(255, 255, 255));
		// Half of each bar's slot is left as space between bars.
		set1.setBarSpacePercent(50f);
		setValueStyle(set1);
		sets.add(set1);
		// Axis setup, data binding and animation are shared with the line chart through showChart.
		showChart(entity, bc_chart, new BarData(xValues(entity), sets));
	}
}
