/*
 * Shows a paged, pull-to-refresh list of growth footprints, and gives parents and students a tag
 * filter in a popup. getData(index) requests items starting at offset index, with the page size
 * taken from a string resource. Offset 0 replaces entity; any other offset appends to
 * entity.data.list and updates hasNext. setUI creates or refreshes the adapter, enables load-more
 * according to hasNext and rebuilds the filter popup from the latest tags. The selected tag
 * persists in a field, so refreshes and the ACTION_FOOTPRINTS_CHANGED local broadcast reload with
 * the current filter.
 */
package com.belsatra.weixiao.view.activity.growthspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.GrowthController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.FootprintsEntity;
import com.belsatra.weixiao.model.jentity.FootprintsItemEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.circle.CircleDetailActivity;
import com.belsatra.weixiao.view.adapter.FootprintsAdapter;
import com.belsatra.weixiao.view.adapter.FootprintsPopupAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FootprintsActivity extends BaseActivity {

	private GrowthController controller;

	private XListView lv_list;
	private RelativeLayout rl_loading;
	private LinearLayout rightButton;
	private FootprintsAdapter adapter;
	private FootprintsEntity entity;
	private String title; // 标题
	private PopupWindow popup;
	private ListView lv_popup;
	/**
	 * Sent with every request, including refreshes and load-more, until another tag is picked in
	 * the popup.
	 */
	private int tag; // 根据标签筛选条件，默认0

	private UpdateReceiver receiver;

	private long cid;
	private long number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initUI must run first, because initData shows rl_loading and getData's callback touches
		// lv_list.
		initUI();
		initData();
		registerReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
	}

	private void initUI() {
		setContentView(R.layout.activity_space_footprints);
		lv_list = (XListView) findViewById(R.id.lv_list);
		rightButton = (LinearLayout) findViewById(R.id.sub_title_bar_ll_btn_right);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

		lv_list.setHeaderBackgroundResource(R.color.common_growth_bg);
		lv_list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getData(0);
			}

			@Override
			public void onLoadMore() {
				// The number of items already loaded becomes the next offset. For example, with 20
				// loaded the request starts at 20 and its results are appended.
				int size = 0;
				if (null != entity && null != entity.data && null != entity.data.list) {
					size = entity.data.list.size();
				}
				getData(size);
			}
		});

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The row id l is used as the index into the loaded list, and is checked against
				// the list size before get.
				if (null == entity || null == entity.data.list || entity.data.list.size() <= l) {
					return;
				}

				FootprintsItemEntity itemEntity = entity.data.list.get((int) l);
				Intent intent = new Intent(FootprintsActivity.this, CircleDetailActivity.class);
				intent.putExtra("tid", itemEntity.tid);
				intent.putExtra("title", title);
				intent.putExtra("footprints", true);
				intent.putExtra("cid", cid);
				// The item's id travels under the path extra, alongside the flag marking the
				// detail screen as opened from footprints.
				intent.putExtra("path", itemEntity.id);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		this.cid = intent.getLongExtra("cid", 0);
		this.number = intent.getLongExtra("number", 0);
		title = intent.getStringExtra("title");
		// Only parents and students get the filter button in the title bar.
		if (AccountController.isParentOrStudent()) {
			updateSubTitleTextBar(title, getString(R.string.sift), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onMoreClick();
				}
			});
		} else {
			updateSubTitleBar(title, -1, null);
		}
		controller = new GrowthController();
		setTipsIcon(R.drawable.icon_not_have_growth_main_foot);

		rl_loading.setVisibility(View.VISIBLE);
		getData(0);
	}

	/**
	 * 创建筛选条件弹窗
	 */
	private void setMore() {
		// A popup is built only when the response has tags. Otherwise the previous popup, or null,
		// remains, and onMoreClick ignores a null popup.
		if (null != this.entity && null != this.entity.tags && !this.entity.tags.isEmpty()) {
			View view = LayoutInflater.from(this).inflate(R.layout.layout_space_footprints_popup, null);
			this.popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			this.popup.setTouchable(true);
			this.popup.setOutsideTouchable(true);
			this.popup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			lv_popup = (ListView) view.findViewById(R.id.lv_popup);
			FootprintsPopupAdapter adapter = new FootprintsPopupAdapter(this, this.entity.tags);
			lv_popup.setAdapter(adapter);
			lv_popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					popup.dismiss();
					rl_loading.setVisibility(View.VISIBLE);
					// Picking a tag stores its id and reloads from offset 0, so the filtered
					// results replace the list.
					tag = entity.tags.get(i).id;
					getData(0);
				}
			});
		}

	}

	private void onMoreClick() {
		if (null != popup) {
			this.popup.showAsDropDown(rightButton);
		}
	}

	private void getData(final int index) {
		// The page size resource is parsed with Integer.valueOf, so it must hold a plain integer.
		int size = Integer.valueOf(getResources().getString(R.string.size));
		controller.getFootprints(cid, index, size, number, tag, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				rl_loading.setVisibility(View.GONE);
				if (data instanceof FootprintsEntity) {
					FootprintsEntity footprintsEntity = (FootprintsEntity) data;
					// The first page, or a missing entity, replaces the whole response. Later
					// pages merge only hasNext and the new items into the existing entity.
					if (0 == index || null == entity || null == entity.data) {
						entity = footprintsEntity;
					} else {
						entity.data.hasNext = footprintsEntity.data.hasNext;
						entity.data.list.addAll(footprintsEntity.data.list);
					}
					setUI();
				} else if (0 == index) {
					showTipsView(getString(R.string.network_or_server_error));
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
				// Both the refresh and load-more indicators stop on every outcome.
				onLoad();
			}
		});
	}

	private void setUI() {
		if (null != entity && null != entity.data) {
			// The adapter is created once; later loads hand it the current list and notify it.
			if (null == adapter) {
				adapter = new FootprintsAdapter(entity.data.list, this, true);
				lv_list.setAdapter(adapter);
				adapter.setIsFootPrints(true);
				adapter.setTitle("成长足迹");
			} else {
				adapter.setData(entity.data.list);
				adapter.notifyDataSetChanged();

			}
			// hasNext decides whether the load-more footer can fetch another page.
			lv_list.setPullLoadEnable(entity.data.hasNext);
			if (null != entity.data.list && !entity.data.list.isEmpty()) {
				hideTipsView();
			} else {
				showTipsView("暂无内容");
			}

			// The popup is rebuilt after each successful load so that it reflects the latest tag
			// list.
			setMore();
		}
	}

	private void setTitle() {
	}

	private void onLoad() {
		lv_list.stopRefresh();
		lv_list.stopLoadMore();
		// The last refresh time is shown as month-day hour:minute, for example 03-07 14:05.
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
		String time = temp.format(new Date());
		lv_list.setRefreshTime(time);
	}

	/**
	 * Public so that other screens can broadcast this action to make the list reload.
	 */
	public static final String ACTION_FOOTPRINTS_CHANGED = "ACTION_FOOTPRINTS_CHANGED";

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction(ACTION_FOOTPRINTS_CHANGED);

		this.receiver = new UpdateReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
	}

	private void unregisterReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	private class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any matching broadcast reloads the first page with the currently selected tag.
			getData(0);
		}
	}
}
