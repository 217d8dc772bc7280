/*
 * Shows a paged list of notices for one class in a pull-to-refresh XListView, using the cid, title
 * and mid passed in the intent. getData(start) asks ForumsController for a page whose size is read
 * from R.string.size. A start of 0 replaces the list and clears the class's red dot, while a
 * larger start appends to it. Teachers get a title-bar button that opens ClassNewsSendActivity.
 * ACTION_REFRESH_REPLY and ACTION_REFRESH_SEND broadcasts reload from the start. Long-pressing one
 * of your own notices opens a confirm dialog, and on success the row is removed locally.
 */
package com.belsatra.weixiao.view.activity.classes;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.ForumsController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.custom.StatusBarController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ClassForumsListEntity;
import com.belsatra.weixiao.model.jentity.ForumsListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.news.NoticeDetailsActivity;
import com.belsatra.weixiao.view.adapter.ClassThreadListAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ClassNewsActivity extends BaseActivity {
	/**
	 * Created in initView and set to null in onDestroy, after the receiver has been removed.
	 */
	private ForumsController controller;
	// loading view
	private RelativeLayout rl_loading;
	/**
	 * Created once and kept hidden. It is shown only while a delete request is running.
	 */
	private Dialog loadingDialog;
	// xlistView
	private XListView list_view;
	private ClassThreadListAdapter adapter;
	private Dialog delDialog;// 删除对话框
	// data
	private ArrayList<ForumsListEntity> list = new ArrayList<ForumsListEntity>();
	private long cid;
	private long mid;
	private String title;
	/**
	 * Holds an item offset rather than a page number; onLoadMore sets it to list.size().
	 */
	private int currentPage = 0;
	private static final int LOAD_STATE = 0;
	private static final int ADD_STATE = 1;
	private int state = LOAD_STATE;
	/**
	 * toDelId and toDelIndex are set by the long-click handler and read by the delete dialog's
	 * callback.
	 */
	private long toDelId; // 删除的话题ID
	private int toDelIndex; // 删除的话题index

	public final static String ACTION_REFRESH_REPLY = "action_refresh_class_reply";
	public final static String ACTION_REFRESH_SEND = "action_refresh_class_send";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_CLASS_NEWS_LIST);
		initView();
		state = LOAD_STATE;
		rl_loading.setVisibility(View.VISIBLE);
		// Requests the first page, with start 0, before the refresh receiver is registered.
		getData(0);
		registerMyReceiver();
	}

	@Override
	protected void onDestroy() {
		unregisterMyReceiver();
		controller = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_class_news_list, null);
		setContentView(view);
		controller = new ForumsController();

		// 获取intent
		Intent intent = getIntent();
		// cid and mid default to 0 when the intent does not carry them.
		cid = intent.getLongExtra("cid", 0);
		title = intent.getStringExtra("title");
		mid = intent.getLongExtra("mid", 0);
		if (AccountController.isTeacher()) {
			updateSubTitleBar(title, R.drawable.icon_edit_for_white_bg, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ClassNewsActivity.this, ClassNewsSendActivity.class);
					intent.putExtra("cid", cid);
					startActivityForResult(intent, LOAD_STATE);
				}
			});
		} else {
			updateSubTitleBar(title, -1, null);
		}

		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_loading.setVisibility(View.VISIBLE);
		list_view = (XListView) findViewById(R.id.list_view);
		list_view.setXListViewListener(ixListViewListener);
		list_view.setOnItemLongClickListener(longClickListener);
		// Load-more stays enabled until a response reports hasNext as false.
		list_view.setPullLoadEnable(true);
		list_view.setOnItemClickListener(onItemClickListener);
		adapter = new ClassThreadListAdapter(list, this);
		list_view.setAdapter(adapter);
		initDelDialog();
		loadingDialog = CustomDialog.createCustomLoadingDialog(this);
		loadingDialog.hide();
		StatusBarController.getInstance().cancelByType(2);
	}

	//删除留言时的对话框
	private void initDelDialog() {
		String title = getString(R.string.tip_del_inform);
		String ok = getString(R.string.ok);
		String cancel = getString(R.string.cancel);
		Dialog.OnClickListener listener = new Dialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the first button triggers the delete. The dialog is dismissed for either
				// button.
				if (which == CustomDialog.FIRST_BUTTON_CLICK) {
					loadingDialog.show();
					controller.delTask("" + cid, "" + toDelId, new SimpleCallback() {

						@Override
						public void onCallback(Object data) {
							if (data != null) {
								ResultEntity entity = (ResultEntity) data;
								if (!entity.isResult()) {
									loadingDialog.hide();
									ToastUtil.showShortToast(entity.getMessage());
								} else {
									// Removes the row by the index captured at long-press time. If
									// that leaves the list empty, the class-news tip is shown in
									// its place.
									list.remove(toDelIndex);
									adapter.notifyDataSetChanged();
									if (list.size() == 0) {
										showTipsView(getString(R.string.tips_class_news));
									}
									ToastUtil.showShortToast(entity.getMessage());
									loadingDialog.hide();
								}
							} else {
								loadingDialog.hide();
								ToastUtil.showShortToast(R.string.network_or_server_error);
							}
						}
					});
				}
				dialog.dismiss();
			}
		};
		delDialog = CustomDialog.createCustomDialogCommon(this, title, ok, cancel, listener);
	}

	// 跳转到通知详情

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(ClassNewsActivity.this, NoticeDetailsActivity.class);
			// Uses the row id, cast to int, rather than position as the index into list.
			ForumsListEntity entity = list.get((int) id);
			intent.putExtra("forumsId", entity.tid);
			intent.putExtra("type", 0);
			intent.putExtra("type_class_news", MainConfig.KEY_ClassNewsActivity);
			intent.putExtra("cid", cid);
			intent.putExtra("title", title);
			intent.putExtra("mid", mid);
			intent.putExtra("subject", entity.subject);
			startActivity(intent);
		}

	};

	/**
	 * 获取班级通知
	 */
	private void getData(int start) {
		// The page size is parsed from a string resource; a non-numeric value would make
		// Integer.valueOf throw NumberFormatException.
		int size = Integer.valueOf(getString(R.string.size));
		controller.getClassNews("" + cid, start, size, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				// Stops the refresh and load-more indicators and hides the loading view whatever
				// the outcome.
				onLoad();
				rl_loading.setVisibility(View.GONE);
				// Anything other than a ClassForumsListEntity, null included, is treated as a
				// failure.
				if (data instanceof ClassForumsListEntity) {
					ClassForumsListEntity entity = (ClassForumsListEntity) data;
					ArrayList<ForumsListEntity> newList = entity.list;
					// start 0 replaces the list, and any other start appends to it. For example,
					// with 20 items loaded, load-more calls getData(20) and the next page is added
					// after them.
					if (start == 0) {
						list = newList;
					} else {
						list.addAll(newList);
					}
					adapter.setData(list);
					adapter.notifyDataSetChanged();
					// An empty result shows the tip text. Otherwise the tip is hidden, and
					// load-more is turned off when the server reports no further pages.
					if (adapter.getCount() == 0) {
						showTipsView(getString(R.string.tips_class_thread));
					} else if (!entity.hasNext) {
						hideTipsView();
						list_view.setPullLoadEnable(false);
					} else {
						hideTipsView();
						list_view.setPullLoadEnable(true);
					}
					// The red dot is cleared only on a first-page load, using the entity's last
					// value.
					if (start == 0 && entity != null) {
						RedDotController.getInstance().clearClassModuleNew(mid, cid, entity.last);
					}
				} else {
					// A failed first load with nothing shown puts the error text in the tip view.
					// A failed load that already has rows only shows a toast.
					if (start == 0 && adapter.getCount() == 0) {
						showTipsView(getString(R.string.network_or_server_error));
					} else {
						ToastUtil.showShortToast(R.string.network_or_server_error);
					}
				}
			}
		});
	}

	/**
	 * 注册广播
	 */
	private void registerMyReceiver() {
		IntentFilter filter = new IntentFilter(ACTION_REFRESH_REPLY);
		filter.addAction(ACTION_REFRESH_SEND);
		LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshReceiver, filter);
	}

	/**
	 * 取消注册广播
	 */
	private void unregisterMyReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshReceiver);
	}

	/**
	 * 刷新的广播接收者
	 */
	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("refresh", "action :" + action);
			// Both actions reload from start 0 and show the loading view.
			if (ACTION_REFRESH_REPLY.equals(action) || ACTION_REFRESH_SEND.equals(action)) {
				state = LOAD_STATE;
				rl_loading.setVisibility(View.VISIBLE);
				getData(0);
			}
		}
	};

	/**
	 * 上拉下啦的监听者
	 */
	private XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			currentPage = 0;
			state = LOAD_STATE;
			getData(0);
		}

		@Override
		public void onLoadMore() {
			// The offset is the number of items already loaded, so 20 items produce start 20.
			currentPage = list.size();
			state = ADD_STATE;
			getData(currentPage);
		}
	};

	/**
	 * 删除留言
	 */
	AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
			ForumsListEntity entity = list.get((int) id);
			// Only notices posted by the current user can be deleted. For anyone else the method
			// returns false, so the long click is not consumed.
			if (entity.uid == ConfigDao.getInstance().getUID()) {
				toDelId = entity.tid;
				toDelIndex = (int) id;
				delDialog.show();
				return true;
			}

			return false;
		}
	};

	private void onLoad() {
		list_view.stopRefresh();
		list_view.stopLoadMore();
		// The refresh label uses the "MM-dd HH:mm" pattern in the device's default locale.
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
		String time = temp.format(new Date());
		list_view.setRefreshTime(time);
	}

}
