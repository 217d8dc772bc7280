/*
 * Shows the leave menu as a list built from a string array resource, with a title-bar button that
 * logs a usage hit and opens the leave application screen. Tapping a row picks an action by the
 * row's text. It opens the leave list in approval mode or own-requests mode, clears the matching
 * red-dot key and refreshes the list, or it opens the statistics screen. initData must run before
 * initView, because the title and adapter use the values it loads.
 */
package com.belsatra.weixiao.view.activity.leave;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.LeaveAdapter;

public class LeaveActivity extends BaseActivity {

	private LeaveAdapter adapter;
	private String title;
	private String url;
	private String[] dataList;

	private ListView lv_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_leave);
		// Order matters: initView passes title to the title bar and dataList to the adapter, so
		// both must already be set.
		initData();
		initView();
	}

	private void initData() {
		// 初始化intent传值
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		dataList = getResources().getStringArray(R.array.leave_list);
	}

	private void initView() {
		updateSubTitleBar(title, R.drawable.icon_edit_for_white_bg, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 打开请假申请页面
				UsageReportManager.getInstance().putHit(UsageConstant.ID_I_WANGT_LEAVE);
				Intent intent = new Intent(LeaveActivity.this, LeaveApplyActivity.class);
				startActivity(intent);
			}
		});

		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setOnItemClickListener(itemClickListener);

		adapter = new LeaveAdapter(dataList, this);
		lv_list.setAdapter(adapter);
	}

	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// The row id, not pos, indexes dataList, so this relies on the adapter reporting ids
			// that equal array indexes; negative ids are ignored.
			if (id >= 0) {
				String show = dataList[(int) id];
				Intent intent = null;
				// Entries are matched by their displayed text, so a row whose text matches none of
				// the three strings does nothing.
				if ("请假审批".equals(show)) {
					UsageReportManager.getInstance().putHit(UsageConstant.ID_ENTER_LEAVE_APPROVE);
					intent = new Intent(LeaveActivity.this, LeaveListActivity.class);
					intent.putExtra("type", LeaveListActivity.EXAMINE_AND_ENDORSE);
					startActivity(intent);
					RedDotController.getInstance().clearLeaveNew(MainConfig.KEY_SCHOOL_LEAVE_APPROVAL, 0L);
					// Redraws the rows after the red-dot key is cleared, so the adapter can
					// reflect the change.
					adapter.notifyDataSetChanged();
				} else if ("我的请假".equals(show)) {
					UsageReportManager.getInstance().putHit(UsageConstant.ID_ENTER_MY_LEAVE);
					intent = new Intent(LeaveActivity.this, LeaveListActivity.class);
					intent.putExtra("type", LeaveListActivity.MY_EXAMINE_AND_ENDORSE);
					startActivity(intent);
					RedDotController.getInstance().clearLeaveNew(MainConfig.KEY_SCHOOL_LEAVE_MINE, 0L);
					adapter.notifyDataSetChanged();
				} else if ("请假统计".equals(show)) {
					UsageReportManager.getInstance().putHit(UsageConstant.ID_ENTER_LEAVE_STATISTICS);
					intent = new Intent(LeaveActivity.this, LeaveStatsActivity.class);
					// The statistics screen receives the tapped entry's text as its title.
					intent.putExtra("title", show);
					startActivity(intent);
				}
			}
		}
	};

}
