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
import com.belsatra.weixiao.view.customview.charting.charts.LineChart;
import com.belsatra.weixiao.view.customview.charting.components.XAxis;
import com.belsatra.weixiao.view.customview.charting.components.YAxis;
import com.belsatra.weixiao.view.customview.charting.data.Entry;
import com.belsatra.weixiao.view.customview.charting.data.LineData;
import com.belsatra.weixiao.view.customview.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 体质测评的折线图列表：每个 BodyChartEntity 一行，显示标题、单位和一张折线图，
 * 纵轴范围取服务器给的 min/max。最后一行显示底部说明。
 */
public class BodyChartAdapter extends BaseAdapter {

	private Context context;
	private List<BodyChartEntity> list;
	private int height;

	public BodyChartAdapter(Context context, List<BodyChartEntity> list) {
		this.context = context;
		this.list = list;
		// 图表高度为（屏幕宽度 - 60px）的一半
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_body_chart, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
			holder.lc_chart = (LineChart) convertView.findViewById(R.id.lc_chart);
			holder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BodyChartEntity entity = list.get(position);
		holder.tv_title.setText(entity.title);
		holder.tv_unit.setText(entity.unit);
		holder.ll_bottom.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
		setChart(entity, holder.lc_chart);
		return convertView;
	}

	private void setChart(BodyChartEntity entity, LineChart lc_chart) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		boolean hasData = entity.data != null && entity.data.size() > 0;
		params.setMargins(0, 0, 0, hasData ? -24 : 0);
		lc_chart.setLayoutParams(params);

		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		if (hasData) {
			for (int i = 0; i < entity.data.size(); i++) {
				xVals.add(entity.data.get(i).x);
				// 数值标签为空时显示 y 本身
				yVals.add(new Entry(Float.valueOf(entity.data.get(i).y), i,
						StringUtil.isEmpty(entity.data.get(i).level) ? entity.data.get(i).y : entity.data.get(i).level));
			}
		}
		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
		LineDataSet set1 = new LineDataSet(yVals, "1");
		set1.setLineWidth(1f);
		set1.setCircleSize(2f);
		set1.setCircleColor(Color.rgb(255, 255, 255));
		set1.setHighLightColor(Color.rgb(0, 0, 0));
		set1.setColor(Color.rgb(255, 255, 0));
		set1.setDrawValues(true);
		set1.setValueTextSize(10f);
		set1.setValueTextColor(Color.rgb(255, 255, 255));
		sets.add(set1);

		lc_chart.setDescription("");
		lc_chart.setDrawGridBackground(false);

		XAxis xAxis = lc_chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);
		xAxis.setAxisLineColor(Color.rgb(157, 232, 255));

		YAxis leftAxis = lc_chart.getAxisLeft();
		leftAxis.setAxisMaxValue(entity.max);
		leftAxis.setAxisMinValue(entity.min);

		lc_chart.setData(new LineData(xVals, sets));
		lc_chart.invalidate();
		lc_chart.animateX(750);
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_unit;
		LineChart lc_chart;
		LinearLayout ll_bottom;
	}
}
