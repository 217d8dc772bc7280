/*
 * Shows the body records as a pull-to-refresh list that loads more pages as the user scrolls.
 * getData(page) requests records from the controller, with the page size read from a string
 * resource. A request with page 0 replaces the stored entity and builds a new adapter, while any
 * other value appends to the stored list and reuses the adapter. onLoadMore passes the number of
 * records already loaded, so the value sent acts as an offset. Tapping a row opens the detail
 * screen, and a local "ACTION_EDIT_OK" broadcast reloads from the start.
 */
package com.belsatra.weixiao.view.activity.growthspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.GrowthController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.BodyListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.BodyListAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BodyListActivity extends BaseActivity {
	private GrowthController controller;
	private UpdateReceiver receiver;

	private RelativeLayout rl_loading;
	private XListView lv_list;
	private BodyListAdapter adapter;

	private long cid, number;
	private BodyListEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initData();
		registerReceiver();
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_BODY_LIST);
	}

	private void initView() {
		setContentView(R.layout.activity_body_list);
		updateSubTitleBar("历史记录", -1, null);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		lv_list = (XListView) findViewById(R.id.lv_list);
		lv_list.setOnItemClickListener(onItemClickListener);
		lv_list.setXListViewListener(ixListViewListener);
		lv_list.setPullRefreshEnable(true);
		lv_list.setHeaderBackgroundResource(R.drawable.bg_main_common);
		cid = getIntent().getLongExtra("cid", 0);
		number = getIntent().getLongExtra("number", 0);
		controller = new GrowthController();
	}

	private void initData() {
		getData(0);
	}

	private void getData(final int page) {
		// The string resource must hold a plain integer, or parseInt throws.
		int size = Integer.parseInt(getString(R.string.size));
		controller.getBodyList(cid, page, size, number, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				rl_loading.setVisibility(View.GONE);
				if (data instanceof BodyListEntity) {
					// A later page is merged into the stored entity, and hasNext is taken from the
					// newest response.
					if (page != 0 && entity != null) {
						BodyListEntity tempEntity = (BodyListEntity) data;
						entity.list.addAll(tempEntity.list);
						entity.hasNext = tempEntity.hasNext;
					} else {
						entity = (BodyListEntity) data;
					}
					// An empty result shows the tips view and leaves the list as it was.
					if (entity.list == null || entity.list.size() == 0) {
						showTipsView("暂无相关数据");
					} else {
						setUI(page);
					}
				} else if (data instanceof ResultEntity) {
					ResultEntity entity = (ResultEntity) data;
					ToastUtil.showShortToast(entity.getMessage());
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}

				// Runs whatever the outcome, so the refresh and load-more indicators always stop.
				onLoad();
			}
		});
	}

	private void setUI(int page) {
		if (entity != null) {
			// A later page keeps the current adapter and passes it the merged list; a first page,
			// or a missing adapter, gets a new adapter.
			if (page != 0 && adapter != null) {
				adapter.setList(entity.list);
			} else {
				adapter = new BodyListAdapter(this, entity.list);
				lv_list.setAdapter(adapter);
			}
			// Load-more is offered only while the server reports further records.
			lv_list.setPullLoadEnable(entity.hasNext);
		}

	}

	// 下拉刷新和加载更多
	private XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			getData(0);
		}

		@Override
		public void onLoadMore() {
			int page = 0;
			if (entity != null && entity.list != null) {
				// The offset is the count already held, so after 20 records the next request is
				// getData(20); with nothing loaded it falls back to 0.
				page = entity.list.size();
			}
			getData(page);
		}
	};

	// 刷新，停止下拉刷新和加载更多，并记录刷新时间
	private void onLoad() {
		lv_list.stopRefresh();
		lv_list.stopLoadMore();
		// The time is stamped as month-day hour:minute, for example 03-07 14:05.
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
		String time = temp.format(new Date());
		lv_list.setRefreshTime(time);
	}

	// 点击进入详情
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(BodyListActivity.this, BodyDetailActivity.class);
			intent.putExtra("cid", cid);
			intent.putExtra("number", number);
			// The item id is used as the index into entity.list, so this relies on the adapter's
			// ids matching list positions.
			intent.putExtra("pid", entity.list.get((int) id).pid);
			startActivity(intent);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
		controller = null;
	}

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_EDIT_OK");
		receiver = new UpdateReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
	}

	private void unregisterReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	/**
	 * 接收广播（修改成功刷新界面）
	 */
	private class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter admits only "ACTION_EDIT_OK", so any delivery reloads from the first
			// page.
			getData(0);
		}
	}

}
