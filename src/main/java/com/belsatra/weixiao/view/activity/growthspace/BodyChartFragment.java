/*
 * Builds a vertical stack of per-measurement charts inside ll_chart_bg for one child. onCreateView
 * reads cid, chartType and number from the arguments, registers a local receiver and loads data.
 * chartType 1 fetches getBodyChart and draws line charts, and any other value fetches
 * getBodyCompareChart and draws bar charts. An ACTION_ADD_OK local broadcast triggers a reload.
 * Progress is reported to the host only through the ACTION_LOAD_START, ACTION_LOAD_OVER and
 * ACTION_LOAD_ERRO local broadcasts.
 */
package com.belsatra.weixiao.view.activity.growthspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.GrowthController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.BodyChartEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.customview.charting.charts.BarChart;
import com.belsatra.weixiao.view.customview.charting.charts.LineChart;
import com.belsatra.weixiao.view.customview.charting.components.XAxis;
import com.belsatra.weixiao.view.customview.charting.components.YAxis;
import com.belsatra.weixiao.view.customview.charting.data.BarData;
import com.belsatra.weixiao.view.customview.charting.data.BarDataSet;
import com.belsatra.weixiao.view.customview.charting.data.BarEntry;
import com.belsatra.weixiao.view.customview.charting.data.Entry;
import com.belsatra.weixiao.view.customview.charting.data.LineData;
import com.belsatra.weixiao.view.customview.charting.data.LineDataSet;
import com.belsatra.weixiao.view.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class BodyChartFragment extends BaseFragment {
	
	/*---variables---*/
	private static BodyChartFragment sFragment;
	private long cid;
	/**
	 * 1 selects line trend charts, and any other value, including the default 8, selects bar
	 * compare charts.
	 */
	private int chartType;
	/**
	 * Forwarded unchanged to whichever request chartType selects.
	 */
	private long number;
	
	/*---controlers---*/
	private GrowthController controller;
	
	/*---ui---*/
	private LinearLayout ll_chart_bg;
	
	// data
	private List<BodyChartEntity> list;
	
	/**
	 * Each call overwrites the static reference, so it only ever points at the most recently
	 * created instance until clear() empties it.
	 */
	public static BodyChartFragment newInstance() {
		sFragment  = new BodyChartFragment();
		return sFragment;
	}
	
	public void clear() {
		sFragment = null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_body_chart,null);
		registerNewReceivers();
		Bundle bundle = getArguments();
		// getArguments() is dereferenced directly, so the fragment must be created with an
		// arguments bundle; a missing "cid" key reads as 0.
		cid = bundle.getLong("cid");
		chartType = bundle.getInt("chartType",8);
		number = bundle.getLong("number", 0);
		initUI(view);
		initData();
		return view;
	}
	
	@Override
	protected void initUI(View view) {
		ll_chart_bg = (LinearLayout) view.findViewById(R.id.ll_chart_bg);
		controller = new GrowthController();
	}
	
	@Override
	protected void initData() {
		getData();
	}
	
	private void getData() {
		// The two branches differ only in the request made and the draw method called on success.
		if (chartType==1) {
			controller.getBodyChart(cid, number, new SimpleCallback() {

				@Override
				public void onCallback(Object data) {
					// ACTION_LOAD_OVER is sent first for every result, so the host can end its
					// progress display before any error handling. A null result then also sends
					// ACTION_LOAD_ERRO.
					sendLoadOvewBraodCask();
					if(data == null) {
						// Unlike the activities, a null result shows no toast here; the host is
						// expected to react to ACTION_LOAD_ERRO.
						sendLoadErrorBraodCask();
					}else if(data instanceof ResultEntity) {
						ResultEntity entity = (ResultEntity)data;
					
						ToastUtil.showShortToast(entity.getMessage());
					}else {
						list = (List<BodyChartEntity>) data;
						
						if (list != null && list.size() != 0) {
							drawCharts();
						}else {
							// An empty list only shows a toast; charts from an earlier load stay
							// on screen, because removeAllViews runs only inside the draw methods.
							ToastUtil.showShortToast("暂无相关数据");
						}
					}
				}

			});
		}else{
			controller.getBodyCompareChart(cid, number, new SimpleCallback() {

				@Override
				public void onCallback(Object data) {
					sendLoadOvewBraodCask();
					if(data == null) {
						sendLoadErrorBraodCask();
					}else if(data instanceof ResultEntity) {
						ResultEntity entity = (ResultEntity)data;
					
						ToastUtil.showShortToast(entity.getMessage());
					}else {
						list = (List<BodyChartEntity>) data;
						
						if (list != null && list.size() != 0) {
							drawCompareCharts();
						}else {
							ToastUtil.showShortToast("暂无相关数据");
						}
					}
				}

			});
		}
	}
	
	private void drawCompareCharts() {
		// Clearing first keeps a reload triggered by ACTION_ADD_OK from stacking a second copy of
		// every chart.
		ll_chart_bg.removeAllViews();
		int i = 0;
		// Chart height is half of this value. For example, a 1080 px screen gives 1020, so each
		// chart is 510 px tall.
		int width = ConfigDao.getInstance().getScreenWidth() - 60;
		for (BodyChartEntity entity: list) {
			// i is 1-based, so i == list.size() is true only for the last entity.
			i++;
			// Row building stops once the fragment is both detached and without an activity, and
			// the remaining entities get no row.
			if (!isAdded() && getActivity() == null) {
				break;
			}
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_body_compare_chart, null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_unit = (TextView) view.findViewById(R.id.tv_unit);
			
			BarChart lc_chart = (BarChart) view.findViewById(R.id.bc_chart);
			
			LinearLayout ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
			
			// Only the last row shows its ll_bottom section. With three entities, only the third
			// row shows it.
			if (i == list.size()) {
				ll_bottom.setVisibility(View.VISIBLE);
			}else {
				ll_bottom.setVisibility(View.GONE);
			}
			
			tv_title.setText(entity.title);
			tv_unit.setText(entity.unit);
			setCompareChart(entity, lc_chart, width/2);
			ll_chart_bg.addView(view);
			
		}
	}
	
	private void drawCharts() {
		ll_chart_bg.removeAllViews();
		int i = 0;
		int width = ConfigDao.getInstance().getScreenWidth() - 60;
		for (BodyChartEntity entity: list) {
			i++;
			if (!isAdded() && getActivity() == null) {
				break;
			}
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_body_chart, null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_unit = (TextView) view.findViewById(R.id.tv_unit);
			
			LineChart lc_chart = (LineChart) view.findViewById(R.id.lc_chart);
			
			LinearLayout ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
			
			if (i == list.size()) {
				ll_bottom.setVisibility(View.VISIBLE);
			}else {
				ll_bottom.setVisibility(View.GONE);
			}
			
			tv_title.setText(entity.title);
			tv_unit.setText(entity.unit);
			setChart(entity, lc_chart, false, width/2);
			ll_chart_bg.addView(view);
			
		}
	}
	
	private void setCompareChart(BodyChartEntity entity, BarChart bc_chart, int height) {

		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
		
		// Width 0 with weight 5 lets the bar chart share its row's width by weight, while the
		// height stays fixed.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, height, 5);
		if (entity != null && entity.data != null && entity.data.size() > 0) {
			// The -24 bottom margin pulls the next content 24 px up under a chart that has data;
			// an empty chart keeps a zero margin.
			params.setMargins(0, 0, 0, -24);
		}else {
			params.setMargins(0, 0, 0, 0);
		}
		bc_chart.setLayoutParams(params);
		
		// A row without data (null) gets no bars, as in the margin check above.
		for (int i = 0; entity.data != null && i < entity.data.size(); i ++) {
			xVals.add(entity.data.get(i).x);
			// Float.valueOf parses the y string, so a non-numeric y throws NumberFormatException.
			// The x index is the list position, and the label is level when it is non-empty,
			// otherwise the raw y text.
			yVals.add(new BarEntry(Float.valueOf(entity.data.get(i).y), i ,StringUtil.isEmpty(entity.data.get(i).level) ? entity.data.get(i).y : entity.data.get(i).level));
		}

		ArrayList<BarDataSet> sets = new ArrayList<BarDataSet>();

		BarDataSet set1 = new BarDataSet(yVals, "1");
		set1.setHighLightColor(Color.rgb(0,0,0));
		set1.setColor(Color.rgb(255, 255, 255));
		set1.setDrawValues(true);
		set1.setValueTextSize(10f);
		set1.setValueTextColor(Color.rgb(255,255,255));
		// Half of each bar slot is left as space between bars.
		set1.setBarSpacePercent(50f);
		sets.add(set1);

		BarData cd = new BarData(xVals, sets);
		
		bc_chart.setDescription("");
		bc_chart.setDrawGridBackground(false);
		
		XAxis xAxis = bc_chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);
		xAxis.setAxisLineColor(Color.rgb(157,232,255));

		YAxis leftAxis = bc_chart.getAxisLeft();
		// The Y range comes from the entity's own min and max rather than from the plotted values.
		leftAxis.setAxisMaxValue(entity.max);
		leftAxis.setAxisMinValue(entity.min);
		
		bc_chart.setData(cd);
		bc_chart.invalidate();
		bc_chart.animateX(750);
		bc_chart.setDescription("");
	}
	
	private void setChart(BodyChartEntity entity, LineChart lc_chart, boolean inverted, int height) {

		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		
		// -1 is MATCH_PARENT, so the line chart spans the full width.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, height);
		if (entity != null && entity.data != null && entity.data.size() > 0) {
			params.setMargins(0, 0, 0, -24);
		}else {
			params.setMargins(0, 0, 0, 0);
		}
		lc_chart.setLayoutParams(params);
		
		// Same point construction as the bar chart: position index as x, parsed y as the value,
		// level or raw y as the label.
		for (int i = 0; entity.data != null && i < entity.data.size(); i ++) {
			xVals.add(entity.data.get(i).x);
			yVals.add(new Entry(Float.valueOf(entity.data.get(i).y), i, StringUtil.isEmpty(entity.data.get(i).level) ? entity.data.get(i).y : entity.data.get(i).level));
		}

		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();

		LineDataSet set1 = new LineDataSet(yVals, "1");
		set1.setLineWidth(1f);
		set1.setCircleSize(2f);
		set1.setCircleColor(Color.rgb(255, 255, 255));
		set1.setHighLightColor(Color.rgb(0,0,0));
		set1.setColor(Color.rgb(255, 255, 0));
		set1.setDrawValues(true);
		set1.setValueTextSize(10f);
		set1.setValueTextColor(Color.rgb(255,255,255));
		sets.add(set1);

		LineData cd = new LineData(xVals, sets);
		
		lc_chart.setDescription("");
		lc_chart.setDrawGridBackground(false);
		
		XAxis xAxis = lc_chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);
		xAxis.setAxisLineColor(Color.rgb(157,232,255));

		YAxis leftAxis = lc_chart.getAxisLeft();
		leftAxis.setAxisMaxValue(entity.max);
		leftAxis.setAxisMinValue(entity.min);
		// drawCharts always passes false, so the axis is never inverted on this path.
		leftAxis.setInverted(inverted);
		
		lc_chart.setData(cd);
		lc_chart.invalidate();
		lc_chart.animateX(750);
		lc_chart.setDescription("");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterNewReceivers();
	}
	
	/**
	 * Set by registerNewReceivers and checked for null before unregistering.
	 */
	private BroadcastReceiver newReceiver = null;
	
	private void registerNewReceivers() {
		IntentFilter orderFilter = new IntentFilter();
		orderFilter.addAction("ACTION_ADD_OK");
		newReceiver = new NewBroadcastReceiver();
		// LocalBroadcastManager delivers only within this app process, so only in-app senders of
		// ACTION_ADD_OK trigger reloads.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newReceiver, orderFilter);
	}

	private void unregisterNewReceivers() {
		if (newReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newReceiver);
		}
	}

	private class NewBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				// A reload is bracketed by ACTION_LOAD_START here and the ACTION_LOAD_OVER sent
				// from the fetch callback, and it reuses the chartType the fragment was created
				// with.
				if ("ACTION_ADD_OK".equals(action)) {
					sendLoadStartBraodCask();
					getData();
				}
			}
		}
	}
	
	/**
	 * All three senders call getActivity(), so they need the fragment to be attached when called.
	 * Their action strings are the contract with whatever host listens for them.
	 */
	public void sendLoadStartBraodCask() {
		Intent intentLoad = new Intent("ACTION_LOAD_START");
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intentLoad);
	}
	
	public void sendLoadOvewBraodCask() {
		Intent intentLoad = new Intent("ACTION_LOAD_OVER");
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intentLoad);
	}
	
	public void sendLoadErrorBraodCask() {
		Intent intentLoad = new Intent("ACTION_LOAD_ERRO");
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intentLoad);
	}
	
}
