/*
 * Loads the monitor list once and shows it. initUI shows the loading layout and attaches the click
 * listener, then initData asks a new MonitorController for the list. On success the callback
 * stores the result, hides the loading layout and binds a MonitorListAdapter. The stored entity is
 * shared with the click listener, which reads the tapped entry's url from it.
 */
package com.belsatra.weixiao.view.activity.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.MonitorController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.MonitorEntity;
import com.belsatra.weixiao.model.jentity.MonitorListEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.other.VideoActivity;
import com.belsatra.weixiao.view.adapter.MonitorListAdapter;

/**
 * Shows the monitor list fetched through MonitorController. Tapping an entry opens
 * VideoActivity with that entry's url.
 */
public class MonitorListActivity extends BaseActivity {

	private ListView lv_monitor;

	private MonitorListEntity monitorListEntity;

	private MonitorController monitorController;

	private RelativeLayout rl_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monitor_list);
		// initUI must run before initData, because the callback writes to lv_monitor and
		// rl_loading, which are looked up there.
		initUI();
		initData();
	}

	private void initUI() {
		lv_monitor = (ListView) findViewById(R.id.lv_monitor);

		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_loading.setVisibility(View.VISIBLE);

		lv_monitor.setOnItemClickListener(onItemClickListener);

		String title = getIntent().getStringExtra("title");
		updateSubTitleBar(title, -1, null);
	}

	private void initData() {
		monitorController = new MonitorController();
		monitorController.getMonitorList(new SimpleCallback() {

			@Override
			public void onCallback(Object object) {
				// Any result that is not a MonitorListEntity, null included, counts as a failure
				// and only shows the error tip.
				if (object instanceof MonitorListEntity) {
					monitorListEntity = (MonitorListEntity) object;
					rl_loading.setVisibility(View.GONE);
					lv_monitor.setAdapter(new MonitorListAdapter(monitorListEntity.list, MonitorListActivity.this));
				} else {
					showTipsView(getString(R.string.network_or_server_error));
				}
			}
		});

	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes the same list handed to the adapter; rows exist only after the
			// success branch has set monitorListEntity, so it is set here.
			MonitorEntity entity = monitorListEntity.list.get(position);
			Intent i = new Intent(MonitorListActivity.this, VideoActivity.class);
			i.putExtra("url", entity.url);
			startActivity(i);
		}
	};

}
