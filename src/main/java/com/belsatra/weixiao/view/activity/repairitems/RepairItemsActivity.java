/*
 * Menu screen for repair requests: it lists the labels from the repairitems_manager_list string
 * array through LeaveAdapter and opens the screen matching the tapped label. initData must run
 * before initView, because the adapter and the click handler read dataList and title. The
 * title-bar button opens the application form. Two entries open RepairItemsApplicationListActivity
 * in different type modes and clear red-dot state, and the third opens statistics.
 */
package com.belsatra.weixiao.view.activity.repairitems;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.LeaveAdapter;

public class RepairItemsActivity extends BaseActivity {

	private ListView lv_list;
	private LeaveAdapter adapter;
	private String[] dataList;

	private String title;//标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave);

		initData();
		initView();
	}
	private void initData() {

		// Records a usage hit each time the screen is created.
		UsageReportManager.getInstance().putHit(UsageConstant.ID_ENTER_THING_REPAIR);
		title = getIntent().getStringExtra("title");
		dataList = getResources().getStringArray(R.array.repairitems_manager_list);

	}
	private void initView() {
		updateSubTitleBar(title, R.drawable.icon_edit_for_white_bg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UsageReportManager.getInstance().putHit(UsageConstant.ID_RIGHT_THING_ASK_REPAIR);
				Intent intent = new Intent(RepairItemsActivity.this, RepairItemsApplyActivity.class);
				RepairItemsActivity.this.startActivity(intent);
			}
		});

		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setOnItemClickListener(itemClickListener);
		adapter = new LeaveAdapter(dataList, this);
		adapter.setType(2);
		lv_list.setAdapter(adapter);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

			// The row id is used as the index into dataList. Negative ids are skipped.
			int index = (int) l;
			if (index >= 0) {
				String type = dataList[index];
				// Dispatch compares label text, so these literals must match the string-array
				// entries exactly. Any label that matches none of them does nothing.
				if ("报修受理".equals(type)) {
					UsageReportManager.getInstance().putHit(UsageConstant.ID_ENTER_DID_REPAIR);
					Intent intent = new Intent(RepairItemsActivity.this, RepairItemsApplicationListActivity.class);
					intent.putExtra("type", RepairItemsApplicationListActivity.EXAMINE_AND_ENDORSE);
					RepairItemsActivity.this.startActivity(intent);
					// Red-dot state for repair items is cleared after launching, and the adapter
					// is notified so the rows are redrawn.
					RedDotController.getInstance().clearCarAndRepairAndDApprovalNew(MainConfig.KEY_REPAIR_ITEMS, 1L, 0L);
					adapter.notifyDataSetChanged();
				} else if ("我的报修".equals(type)) {
					UsageReportManager.getInstance().putHit(UsageConstant.ID_ENTER_MY_REPAIR);
					Intent intent = new Intent(RepairItemsActivity.this, RepairItemsApplicationListActivity.class);
					intent.putExtra("type", RepairItemsApplicationListActivity.MY_EXAMINE_AND_ENDORSE);
					RepairItemsActivity.this.startActivity(intent);
					RedDotController.getInstance().clearCarAndRepairAndDApprovalNew(MainConfig.KEY_REPAIR_ITEMS, 2L, 0L);
					adapter.notifyDataSetChanged();
				} else if ("报修统计".equals(type)) {
					UsageReportManager.getInstance().putHit(UsageConstant.ID_ENTER_REPAIR_STATICS);
					Intent intent = new Intent(RepairItemsActivity.this, RepairItemsStatsActivity.class);
					// The statistics screen receives a fixed title instead of the menu's title.
					intent.putExtra("title", "报修申请统计");
					RepairItemsActivity.this.startActivity(intent);
				}
			}
		}
	};
}
