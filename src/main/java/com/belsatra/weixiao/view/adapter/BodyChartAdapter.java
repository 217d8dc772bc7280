/*
 * Lists chart rows, one per BodyChartEntity, each with a title, a unit and a chart whose left axis
 * runs from the entity's min to its max; only the last row shows the bottom block. getView binds
 * the shared fields and hands drawing to setChart, which here builds a one-series line chart. The
 * protected constructor and static helpers let a subclass swap the row layout and chart type while
 * sharing sizing, value labels, value styling and axis setup. The chart height is worked out once
 * in the constructor from the screen width.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.BodyChartEntity;
import com.belsatra.weixiao.model.jentity.ChartPointEntity;
import com.belsatra.weixiao.view.customview.charting.charts.Chart;
import com.belsatra.weixiao.view.customview.charting.charts.LineChart;
import com.belsatra.weixiao.view.customview.charting.components.XAxis;
import com.belsatra.weixiao.view.customview.charting.components.YAxis;
import com.belsatra.weixiao.view.customview.charting.data.ChartData;
import com.belsatra.weixiao.view.customview.charting.data.DataSet;
import com.belsatra.weixiao.view.customview.charting.data.Entry;
import com.belsatra.weixiao.view.customview.charting.data.LineData;
import com.belsatra.weixiao.view.customview.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 体质测评的折线图列表：每个 BodyChartEntity 一行，显示标题、单位和一张折线图，
 * 纵轴范围取服务器给的 min/max。最后一行显示底部说明。
 * 对比的柱状图列表（BodyCompareChartAdapter）换用自己的行布局并重写 setChart。
 */
public class BodyChartAdapter extends BaseAdapter {

	private Context context;
	private List<BodyChartEntity> list;
	/**
	 * Example: a 720 px wide screen gives (720 - 60) / 2 = 330 px.
	 */
	protected int height;
	/**
	 * Row layout and the id of the chart view inside it; that view must be the chart type the
	 * current setChart casts to.
	 */
	private final int layoutId;
	private final int chartViewId;

	public BodyChartAdapter(Context context, List<BodyChartEntity> list) {
		this(context, list, R.layout.item_body_chart, R.id.lc_chart);
	}

	protected BodyChartAdapter(Context context, List<BodyChartEntity> list, int layoutId, int chartViewId) {
		this.context = context;
		this.list = list;
		this.layoutId = layoutId;
		this.chartViewId = chartViewId;
		// 图表高度为（屏幕宽度 - 60px）的一半
		height = (ConfigDao.getInstance().getScreenWidth() - 60) / 2;
	}

	/**
	 * Replaces the list and redraws; the new list is held by reference.
	 */
	public void setDataList(List<BodyChartEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(layoutId, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
			holder.chart = (Chart<?>) convertView.findViewById(chartViewId);
			holder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BodyChartEntity entity = list.get(position);
		holder.tv_title.setText(entity.title);
		holder.tv_unit.setText(entity.unit);
		// Visibility is set for every row because rows are recycled, so the bottom block shows
		// only on the current last row.
		holder.ll_bottom.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
		setChart(entity, holder.chart);
		return convertView;
	}

	/** 折线图，宽度占满一行 */
	protected void setChart(BodyChartEntity entity, Chart<?> chart) {
		// The cast holds because the default layout and chart id supply a LineChart.
		LineChart lc_chart = (LineChart) chart;
		setChartSize(entity, lc_chart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		if (hasData(entity)) {
			for (int i = 0; i < entity.data.size(); i++) {
				// Float.valueOf parses y and throws NumberFormatException for text that is not a
				// number; x index i follows list order.
				yVals.add(new Entry(Float.valueOf(entity.data.get(i).y), i, valueLabel(entity.data.get(i))));
			}
		}
		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
		// A single set is always added; with no data it simply holds no entries.
		LineDataSet set1 = new LineDataSet(yVals, "1");
		set1.setLineWidth(1f);
		set1.setCircleSize(2f);
		set1.setCircleColor(Color.rgb(255, 255, 255));
		set1.setColor(Color.rgb(255, 255, 0));
		setValueStyle(set1);
		sets.add(set1);
		// X labels come from each point's x in the same order as the entries, so entry i sits
		// under label i.
		showChart(entity, lc_chart, new LineData(xValues(entity), sets));
	}

	protected static boolean hasData(BodyChartEntity entity) {
		return entity.data != null && entity.data.size() > 0;
	}

	// 有数据时图表下移 24px 压住横轴下的空白
	protected void setChartSize(BodyChartEntity entity, View chart, LinearLayout.LayoutParams params) {
		// The negative margin applies only when there are points; an empty chart keeps a zero
		// margin.
		params.setMargins(0, 0, 0, hasData(entity) ? -24 : 0);
		chart.setLayoutParams(params);
	}

	protected static ArrayList<String> xValues(BodyChartEntity entity) {
		ArrayList<String> xVals = new ArrayList<String>();
		if (hasData(entity)) {
			for (ChartPointEntity point : entity.data) {
				xVals.add(point.x);
			}
		}
		return xVals;
	}

	// 数值标签为空时显示 y 本身
	protected static String valueLabel(ChartPointEntity point) {
		// Example: level empty and y "12.5" gives the label "12.5"; a non-empty level is shown
		// instead of y.
		return StringUtil.isEmpty(point.level) ? point.y : point.level;
	}

	protected static void setValueStyle(DataSet<?> set) {
		set.setHighLightColor(Color.rgb(0, 0, 0));
		set.setDrawValues(true);
		set.setValueTextSize(10f);
		set.setValueTextColor(Color.rgb(255, 255, 255));
	}

	// 纵轴范围取 min/max，横轴在底部、无网格线
	protected static <T extends ChartData<? extends DataSet<? extends Entry>>> void showChart(BodyChartEntity entity,
			Chart<T> chart, T data) {
		chart.setDescription("");
		chart.setDrawGridBackground(false);

		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);
		xAxis.setAxisLineColor(Color.rgb(157, 232, 255));

		YAxis leftAxis = chart.getAxisLeft();
		// Both bounds come from the server-provided values, not from the plotted points.
		leftAxis.setAxisMaxValue(entity.max);
		leftAxis.setAxisMinValue(entity.min);

		chart.setData(data);
		chart.invalidate();
		chart.animateX(750);
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_unit;
		Chart<?> chart;
		LinearLayout ll_bottom;
	}
}
