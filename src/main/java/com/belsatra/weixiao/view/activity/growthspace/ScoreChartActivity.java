/*
 * Shows score trend charts in a list, either for one course named by the "course" extra or, when
 * that extra is absent, for the combined score with a sift button in the title bar. getData asks
 * GrowthController for a list of ChartEntity and hands it to drawCharts, which creates the adapter
 * once and updates it afterwards. The sift button opens ScoreChartSiftActivity for a result, and
 * onActivityResult retitles the page and reloads data for the chosen course.
 */
package com.belsatra.weixiao.view.activity.growthspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.GrowthController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ChartEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.ScoreChartAdapter;

import java.util.List;

/**
 * 成绩走势图
 */
public class ScoreChartActivity extends BaseActivity{
	
	// 参数
	private long cid;
	private long course;
	private long number;
	
	// UI控件
	private ListView lv_list;
	private ScoreChartAdapter adapter;
	private RelativeLayout rl_loading;
	
	// 控制器
	private GrowthController controller;
	
	// 数据
	private List<ChartEntity> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initData();
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_SCORE_CHART);
	}
	
	/** 页面初始化 */
	private void initUI(){
		setContentView(R.layout.activity_score_chart);
		lv_list = (ListView) findViewById(R.id.lv_list);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		controller = new GrowthController();
	}
	
	/** 数据初始化 */
	private void initData(){
		cid = this.getIntent().getLongExtra("cid", 0);
		number = this.getIntent().getLongExtra("number", 0);
		// A default of -1 marks a missing course extra. That selects combined mode, which requests
		// course 0 and leaves the field at -1.
		course = this.getIntent().getLongExtra("course", -1);
		String name = this.getIntent().getStringExtra("name");
		
		// 设置标题
		if (course != -1) {
			updateSubTitleBar(name + "成绩走势", -1, null);
			getData(course);
		}else{
			updateSubTitleTextBar("综合成绩走势", getString(R.string.sift), onClickListener);
			getData(0);
		}
	}
	
	/**
	 * The course parameter shadows the field, and cid is sent as a string. On a null result a
	 * network error is shown; a ResultEntity shows its message; anything else is cast unchecked to
	 * List<ChartEntity>. The overlay is hidden in every case.
	 */
	private void getData(long course){
		// 获取列表数据
		controller.getScoreChart(cid + "", course, number, new SimpleCallback() {
			
			@Override
			public void onCallback(Object data) {
				if (data == null) {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}else if (data instanceof ResultEntity) {
					ResultEntity entity = (ResultEntity) data;
					ToastUtil.showShortToast(entity.getMessage());
				}else{
					list = (List<ChartEntity>) data;
					// 无数据
					if (list == null || list.size() == 0) {
						showTipsView("暂无相关数据");
					}else{
						drawCharts();
					}
				}
				rl_loading.setVisibility(View.GONE);
			}
		});
	}
	
	private void drawCharts() {
		// The first non-empty result creates the adapter, and later ones reuse it. An empty later
		// result shows the tip but leaves the adapter's earlier data in place.
		if (adapter == null) {
			adapter = new ScoreChartAdapter(this, list);
			lv_list.setAdapter(adapter);
		}else{
			adapter.setDataList(list);
		}
	}
	
	/**
	 * Sends the current course, which is -1 in combined mode, so the sift page can mark it.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ScoreChartActivity.this, ScoreChartSiftActivity.class);
			intent.putExtra("cid", cid);
			intent.putExtra("course", course);
			intent.putExtra("number", number);
			startActivityForResult(intent, 0);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, and then data is read without a null check. The overlay is
		// shown again until getData's callback hides it.
		if (resultCode == RESULT_OK) {
			rl_loading.setVisibility(View.VISIBLE);
			course = data.getLongExtra("course", 0);
			String name = data.getStringExtra("name");
			updateTitleText(name + "成绩走势");
			getData(course);
		}
	}
	
}
