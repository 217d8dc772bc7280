/*
 * Shows the user's favorite wiki classes as a paged pull-to-refresh list that also reloads when a
 * "paid_class" local broadcast arrives. The first load, pull-to-refresh, load-more and the
 * broadcast all go through getData. Its callback either rebuilds the list from page zero or
 * appends a later page to the held entity, then hides the loading overlay and stops the list's
 * indicators. The receiver is registered in onCreate before the first fetch and unregistered in
 * onDestroy.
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
import android.widget.RelativeLayout;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.WikiCoreController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.WikiClassListEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.WikiClassAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 微课堂点击收藏夹
 */
public class WikiMyFavoriteClassActivity extends BaseActivity {

	private XListView lv_wiki;
	private RelativeLayout rl_loading;
	/**
	 * Pages merged so far. Its list size is the offset for the next load-more, and it stays null
	 * until the first non-null page arrives.
	 */
	private WikiClassListEntity entity;
	private WikiClassAdapter adapter;
	private PayBroadcastReceiver payBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_COLLECT_ARTICLE);

		registerMyReceivers();

		initUI();
		initData();
	}

	private void initUI() {
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_my_wiki_subscribed_class);
		String title = getIntent().getStringExtra("title");
		updateSubTitleBar(title, -1, null);
		lv_wiki = (XListView) findViewById(R.id.lv_wiki);
		lv_wiki.setPullRefreshEnable(true);
		lv_wiki.setPullLoadEnable(false);
		lv_wiki.setXListViewListener(ixListViewListener);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
	}


	private void initData() {
		// 得到数据
		getData(0);
	}


	/**
	 * 从服务器上获取数据
	 */
	private void getData(final int index) {
		// Page size comes from a string resource; Integer.valueOf throws NumberFormatException if
		// that resource is not a plain integer.
		int size = Integer.valueOf(getString(R.string.size));
		WikiCoreController.getInstance().getFavoriteWiki(index, size, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				// A list entity means success and a ResultEntity carries the server's error
				// message. Anything else, null included, is reported as a network or server error.
				if(data instanceof WikiClassListEntity) {
					WikiClassListEntity entity = (WikiClassListEntity)data;
					setUI(index, entity);
				}else if(data instanceof ResultEntity) {// 错误
					ResultEntity resultEntity = (ResultEntity) data;
					showTipsView(resultEntity.getMessage());
				}else { // 网络错误
					showTipsView(getString(R.string.network_or_server_error));
				}
				// Runs on every outcome, so neither the overlay nor the pull indicators stay up
				// after a failure.
				rl_loading.setVisibility(View.GONE);
				onLoad();
			}
		});
	}


	/**
	 * 刷新完毕
	 */
	private void onLoad() {
		// 设置刷新完成
		lv_wiki.stopRefresh();
		// 设置加载更多完成
		lv_wiki.stopLoadMore();
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm",
				getResources().getConfiguration().locale);
		String time = temp.format(new Date());
		lv_wiki.setRefreshTime(time);
	}

	private void setUI(int index, WikiClassListEntity entity) {
		if(entity != null) {
			// Index 0 replaces the list with a new adapter. The null check also routes a later
			// page here when no first page was stored, so the append branch never dereferences a
			// null entity.
			if (index == 0 || this.entity == null) {
				this.entity = entity;
				adapter = new WikiClassAdapter(this, entity.list);
				lv_wiki.setAdapter(adapter);
				lv_wiki.setPullLoadEnable(this.entity.hasNext);
				if(adapter.getCount() == 0) {
					showTipsView("您还未收藏任何知识点");
				}else {
					hideTipsView();
				}
			}else {
				// Later pages are appended and their paging fields overwrite the held ones, so the
				// newest hasNext decides whether load-more stays enabled.
				this.entity.list.addAll(entity.list);
				this.entity.count = entity.count;
				this.entity.last = entity.last;
				this.entity.hasNext = entity.hasNext;
				this.entity.page = entity.page;
				this.entity.size = entity.size;
				adapter.notifyDataSetChanged();
				lv_wiki.setPullLoadEnable(this.entity.hasNext);
				hideTipsView();
			}

			// Set after both branches because the first-page branch builds a fresh adapter each
			// time.
			adapter.setNeedDelFavorite(true);
		}
	}

	/**
	 * getData时，index参数传0 否则传集合的大小
	 */
	private IXListViewListener ixListViewListener = new IXListViewListener() {
		@Override
		public void onRefresh() {
			getData(0);
		}
		@Override
		public void onLoadMore() {
			// The offset is the count already held. With a page size of 20, two full pages give 40
			// items and the next request passes 40; with nothing held it falls back to 0.
			if(entity != null && entity.list != null) {
				getData(entity.list.size());
			}else {
				getData(0);
			}
		}
	};

	private void registerMyReceivers() {
		// Keeps the same receiver from being registered twice.
		if(payBroadcastReceiver == null) {
			IntentFilter orderFilter = new IntentFilter();
			orderFilter.addAction("paid_class");
			payBroadcastReceiver = new PayBroadcastReceiver();
			LocalBroadcastManager.getInstance(MainApplication.getContext()).registerReceiver(payBroadcastReceiver, orderFilter);
		}
	}

	private void unRegisterMyReceivers() {
		if (payBroadcastReceiver != null) {
			LocalBroadcastManager.getInstance(MainApplication.getContext()).unregisterReceiver(payBroadcastReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		unRegisterMyReceivers();
		super.onDestroy();
	}

	private class PayBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context mContext, Intent intent) {
			// A broadcast reloads from page zero, dropping any appended pages.
			if (intent != null) {
				getData(0);
			}
		}

	}
}
