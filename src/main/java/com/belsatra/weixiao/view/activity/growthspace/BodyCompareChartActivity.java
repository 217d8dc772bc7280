/*
 * Shows the latest-record comparison list for one child id, in the same way as the trend screen
 * but through getBodyCompareChart and BodyCompareChartAdapter. onCreate sets the shared
 * activity_score_chart layout, reads the "cid" extra and issues one request. A null result shows a
 * network/server error toast, a ResultEntity shows its message, and a non-empty list fills the
 * adapter. The loading overlay is hidden in every case.
 */
package com.belsatra.weixiao.view.activity.growthspace;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.GrowthController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.BodyChartEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.BodyCompareChartAdapter;

import java.util.List;

public class BodyCompareChartActivity extends BaseActivity {
	
	/*---variables---*/
	private long cid;
	/**
	 * Sent with cid on the request and never changed here, so the request always uses 0.
	 */
	private long number = 0;
	
	/*---controlers---*/
	private GrowthController controller;
	
	/*---ui---*/
	private ListView lv_list;
	private RelativeLayout rl_loading;
	
	// data
	private List<BodyChartEntity> list;
	private BodyCompareChartAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initData();
		// Counted once per creation, right after the request starts and regardless of whether it
		// succeeds.
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_BODY_COMPARE);
	}

	
	private void initUI() {
		setContentView(R.layout.activity_score_chart);
		
		// Defaults to 0 when the extra is absent, and that value is still sent.
		cid = getIntent().getLongExtra("cid", 0);
		
		updateSubTitleBar("最新记录对比图", -1, null);
		lv_list = (ListView) findViewById(R.id.lv_list);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		controller = new GrowthController();
	}
	
	private void initData() {
		getData();
	}
	
	// 体貌特征 (获取数据)
	private void getData() {
		// The cast of the result relies on the controller passing a List<BodyChartEntity> whenever
		// it is neither null nor a ResultEntity.
		controller.getBodyCompareChart(cid, number, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				if(data == null) {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}else if(data instanceof ResultEntity) {
					ResultEntity entity = (ResultEntity)data;
				
					ToastUtil.showShortToast(entity.getMessage());
				}else {
					list = (List<BodyChartEntity>) data;
					
					if (list != null && list.size() != 0) {
						drawCharts();
					}else {
						showTipsView("暂无相关数据");
					}
				}

				// Placed after every branch so the overlay never stays up, whether the request
				// fails, returns a message or returns data.
				rl_loading.setVisibility(View.GONE);
			}

		});
	}
	
	private void drawCharts() {
		// The adapter is built on the first non-empty result; later results replace its data list
		// without setting a new adapter.
		if (adapter == null) {
			adapter = new BodyCompareChartAdapter(this, list);
			lv_list.setAdapter(adapter);
		} else {
			adapter.setDataList(list);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		controller = null;
	}
}
