/*
 * Shows knowledge items matching the keyword passed in the launching intent, as a pull-to-refresh
 * list. getData asks WikiCoreController for a page that starts at a row offset. Its callback hands
 * list results to setUI, which either replaces the list (offset 0 or nothing stored yet) or
 * appends to the stored entity. The stored entity's row count supplies the next offset for
 * load-more. A local "paid_class" broadcast is registered in onCreate and unregistered in
 * onDestroy, and each one reloads the list from offset 0.
 */
package com.belsatra.weixiao.view.activity.wiki;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.WikiCoreController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.WikiClassListEntity;
import com.belsatra.weixiao.model.jentity.WikiTagsEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.WikiClassAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 知识搜索结果
 */
public class WikiClassResultsActivity extends BaseActivity {

	private XListView listView;
	private WikiClassListEntity entity;
	private WikiClassAdapter adapter;
	private RelativeLayout rl_loading;
	private String keyword;
	private WikiTagsEntity tagsEntity;
	private PayBroadcastReceiver payBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerMyReceivers();
		initUI();
		initData();
	}
	
	private void initUI() {

		// Keeps the soft keyboard hidden when the screen opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		setContentView(R.layout.activity_wiki_class_results);

		String title = "知识点";
		updateSubTitleBar(title, -1, null);

		listView = (XListView) findViewById(R.id.lv_wiki);
		listView.setPullRefreshEnable(true);
		// Load-more starts off, and setUI turns it on only when a response has hasNext set.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(ixListViewListener);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

		LinearLayout ll_search = (LinearLayout) findViewById(R.id.ll_search);
		ll_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WikiClassResultsActivity.this, WikiSearchClassActivity.class);
				intent.putExtra("tags", tagsEntity);
				// With FLAG_ACTIVITY_CLEAR_TOP, if the search screen is already in the task, the
				// activities above it, this one included, are finished instead of a new copy being
				// stacked.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				WikiClassResultsActivity.this.startActivity(intent);
			}
		});
	}

	private void initData() {

		Intent intent = this.getIntent();
		keyword = intent.getStringExtra("keyword");
		// The tags are only carried back to the search screen when it is reopened; the request
		// itself uses just the keyword.
		tagsEntity = (WikiTagsEntity) intent.getSerializableExtra("tags");

		getData(0);
	}

	private void getData(final int index) {

		// The size string resource must hold a decimal integer, otherwise Integer.valueOf throws
		// NumberFormatException.
		int size = Integer.valueOf(getString(R.string.size));

		// Only keyword is supplied; the three other string arguments are passed empty.
		WikiCoreController.getInstance().getWikiItems(index, size, "", "", "", keyword, new SimpleCallback() {
				@Override
				public void onCallback(Object object) {
	
					if(object instanceof WikiClassListEntity) {
						WikiClassListEntity entity = (WikiClassListEntity) object;
						setUI(index, entity);
					} else if(object instanceof ResultEntity){
						ResultEntity resultEntity = (ResultEntity) object;
						showTipsView(resultEntity.getMessage());
					} else {
						showTipsView(getString(R.string.network_or_server_error));
					}
					// Runs on every outcome, so the loading overlay and any pull spinner stop even
					// after an error.
					rl_loading.setVisibility(View.GONE);
					onLoad();
				}
			});
	}

	private XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			getData(0);
		}

		@Override
		public void onLoadMore() {
			if (entity != null && entity.list != null) {
				// The number of rows already held becomes the offset: with 20 rows loaded this
				// calls getData(20), and any non-zero offset makes setUI append.
				getData(entity.list.size());
			} else {
				getData(0);
			}

		}
	};

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm", getResources().getConfiguration().locale);
		String time = temp.format(new Date());
		listView.setRefreshTime(time);
	}

	private void setUI(int index, WikiClassListEntity entity) {

		if (entity != null) {
			// A fresh load replaces the stored entity and builds a new adapter over its list. The
			// append branch below adds rows to that same list object and then calls
			// notifyDataSetChanged.
			if (index == 0 || this.entity == null) {
				this.entity = entity;
				adapter = new WikiClassAdapter(this, entity.list);
				listView.setAdapter(adapter);
				listView.setPullLoadEnable(this.entity.hasNext);
				
				// An empty first page shows a no-results tip with its icon instead of a blank
				// list.
				if(adapter.getCount() == 0) {
					showTipsView("没有相关的内容");
					setTipsIcon(R.drawable.icon_no_search_results);
				} else {
					hideTipsView();
				}

			} else {
				this.entity.list.addAll(entity.list);
				// The paging fields are copied from the latest page, so hasNext reflects the most
				// recent response.
				this.entity.count = entity.count;
				this.entity.last = entity.last;
				this.entity.hasNext = entity.hasNext;
				this.entity.page = entity.page;
				this.entity.size = entity.size;
				adapter.notifyDataSetChanged();
				listView.setPullLoadEnable(this.entity.hasNext);
				hideTipsView();
			}
		}

	}
	
	private void registerMyReceivers() {
		// The null check keeps repeated calls from registering a second receiver.
		if (payBroadcastReceiver == null) {
			IntentFilter orderFilter = new IntentFilter();
			orderFilter.addAction("paid_class");
			payBroadcastReceiver = new PayBroadcastReceiver();
			LocalBroadcastManager.getInstance(MainApplication.getContext())
					.registerReceiver(payBroadcastReceiver, orderFilter);
		}
	}

	private void unRegisterMyReceivers() {

		if (payBroadcastReceiver != null) {
			LocalBroadcastManager.getInstance(MainApplication.getContext()).unregisterReceiver(payBroadcastReceiver);
		}
	}
	
	private class PayBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context mContext, Intent intent) {
			if (intent == null)
				return;
			// Any broadcast with this action reloads from offset 0, which replaces the list.
			getData(0);
		}

	}
	
	@Override
	protected void onDestroy() {
		unRegisterMyReceivers();
		super.onDestroy();
	}
}
