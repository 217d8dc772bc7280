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
import com.belsatra.weixiao.view.customview.charting.charts.BarChart;
import com.belsatra.weixiao.view.customview.charting.components.XAxis;
import com.belsatra.weixiao.view.customview.charting.components.YAxis;
import com.belsatra.weixiao.view.customview.charting.data.BarData;
import com.belsatra.weixiao.view.customview.charting.data.BarDataSet;
import com.belsatra.weixiao.view.customview.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 体质测评对比的柱状图列表：每个 BodyChartEntity 一行，显示标题、单位和一张柱状图，
 * 纵轴范围取服务器给的 min/max。最后一行显示底部说明。
 */
public class BodyCompareChartAdapter extends BaseAdapter {

	private Context context;
	private List<BodyChartEntity> list;
	private int height;

	public BodyCompareChartAdapter(Context context, List<BodyChartEntity> list) {
		this.context = context;
		this.list = list;
		height = (ConfigDao.getInstance().getScreenWidth() - 60) / 2;
	}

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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_body_compare_chart, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
			holder.bc_chart = (BarChart) convertView.findViewById(R.id.bc_chart);
			holder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BodyChartEntity entity = list.get(position);
		holder.tv_title.setText(entity.title);
		holder.tv_unit.setText(entity.unit);
		holder.ll_bottom.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
		setCompareChart(entity, holder.bc_chart);
		return convertView;
	}

	private void setCompareChart(BodyChartEntity entity, BarChart bc_chart) {
		// 宽度为 0、权重 5，与同一行的其他视图按权重分宽
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, height, 5);
		boolean hasData = entity.data != null && entity.data.size() > 0;
		params.setMargins(0, 0, 0, hasData ? -24 : 0);
		bc_chart.setLayoutParams(params);

		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
		if (hasData) {
			for (int i = 0; i < entity.data.size(); i++) {
				xVals.add(entity.data.get(i).x);
				yVals.add(new BarEntry(Float.valueOf(entity.data.get(i).y), i,
						StringUtil.isEmpty(entity.data.get(i).level) ? entity.data.get(i).y : entity.data.get(i).level));
			}
		}
		ArrayList<BarDataSet> sets = new ArrayList<BarDataSet>();
		BarDataSet set1 = new BarDataSet(yVals, "1");
		set1.setHighLightColor(Color.rgb(0, 0, 0));
		set1.setColor(Color.rgb(255, 255, 255));
		set1.setDrawValues(true);
		set1.setValueTextSize(10f);
		set1.setValueTextColor(Color.rgb(255, 255, 255));
		set1.setBarSpacePercent(50f);
		sets.add(set1);

		bc_chart.setDescription("");
		bc_chart.setDrawGridBackground(false);

		XAxis xAxis = bc_chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);
		xAxis.setAxisLineColor(Color.rgb(157, 232, 255));

		YAxis leftAxis = bc_chart.getAxisLeft();
		leftAxis.setAxisMaxValue(entity.max);
		leftAxis.setAxisMinValue(entity.min);

		bc_chart.setData(new BarData(xVals, sets));
		bc_chart.invalidate();
		bc_chart.animateX(750);
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_unit;
		BarChart bc_chart;
		LinearLayout ll_bottom;
	}
}
