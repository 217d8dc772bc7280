/*
 * Shows the body-record trend list for one child id. onCreate sets the layout, reads the "cid"
 * extra and starts a single GrowthController.getBodyChart request. The callback handles three
 * outcomes: null shows a network/server error toast, a ResultEntity shows its message, and
 * anything else is treated as a list of BodyChartEntity for BodyChartAdapter. The loading overlay
 * is hidden after every outcome.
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
import com.belsatra.weixiao.view.adapter.BodyChartAdapter;

import java.util.List;

public class BodyChartActivity extends BaseActivity {
	
	/*---variables---*/
	private long cid;
	/**
	 * Sent with cid on the request; nothing here changes it, so the request always uses 0.
	 */
	private long number = 0;
	
	/*---controlers---*/
	private GrowthController controller;
	
	/*---ui---*/
	private ListView lv_list;
	private RelativeLayout rl_loading;
	
	// data
	private List<BodyChartEntity> list;
	private BodyChartAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initData();
		// Recorded once per creation, right after the request is issued and whatever its result
		// turns out to be.
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_BODY_CHART);
	}

	
	private void initUI() {
		setContentView(R.layout.activity_score_chart);
		
		// A missing extra becomes 0, and that 0 is still sent to the server.
		cid = getIntent().getLongExtra("cid", 0);
		
		updateSubTitleBar("身体记录走势图", -1, null);
		lv_list = (ListView) findViewById(R.id.lv_list);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		controller = new GrowthController();
	}
	
	private void initData() {
		getData();
	}
	
	// 体貌特征 (获取数据)
	private void getData() {
		// The unchecked cast below relies on the controller passing a List<BodyChartEntity>
		// whenever the result is neither null nor a ResultEntity.
		controller.getBodyChart(cid, number, new SimpleCallback() {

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

				// Runs after all three branches, so the spinner is cleared on error, on a message
				// and on success alike.
				rl_loading.setVisibility(View.GONE);
			}

		});
	}
	
	private void drawCharts() {
		// The adapter is created on the first non-empty result, and later results only swap its
		// list instead of resetting the ListView.
		if (adapter == null) {
			adapter = new BodyChartAdapter(this, list);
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
