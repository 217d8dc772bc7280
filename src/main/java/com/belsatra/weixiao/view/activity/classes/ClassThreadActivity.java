/*
 * Shows one class's discussion threads in a pull-to-refresh list and lets the signed-in user open,
 * post and delete them. onCreate builds the views and then calls getData(0). Each getData callback
 * either replaces the list (offset 0) or appends to it, rebinds the adapter, and turns load-more
 * on or off from the server's hasNext flag. Pull-to-refresh, load-more and the two local
 * broadcasts all lead into getData. Long-pressing one's own thread stores its id and index for the
 * delete dialog, and confirming removes that entry from the shared list.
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
import com.belsatra.weixiao.controller.custom.ForumsController;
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

public class ClassThreadActivity extends BaseActivity {
	/**
	 * Local broadcast actions that trigger a reload from offset 0; ClassThreadSendActivity sends
	 * ACTION_REFRESH_SEND after a successful post.
	 */
	public final static String ACTION_REFRESH_REPLY = "action_refresh_class_reply";
	public final static String ACTION_REFRESH_SEND = "action_refresh_class_send";
	private static final String TAG = "ClassThreadActivity";
	private long cid;
	private long mid;
	private String title;
	private RelativeLayout rl_loading;
	private XListView list_view;

	private ForumsController controller;
	private ArrayList<ForumsListEntity> list = new ArrayList<ForumsListEntity>();
	private ClassThreadListAdapter adapter;

	private int currentPage = 0;
	private static final int LOAD_STATE = 0;
	private static final int ADD_STATE = 1;
	private int state = LOAD_STATE;

	private Dialog delDialog;
	private Dialog loadingDialog;
	/**
	 * Written by the long-click listener and read by the delete dialog's callback, so they always
	 * describe the thread the user last long-pressed.
	 */
	private long toDelId;
	private int toDelIndex;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_CLASS_THREAD_LIST);
		initView();
		state = LOAD_STATE;
		rl_loading.setVisibility(View.VISIBLE);
		// initView must run first because it creates controller, rl_loading and adapter, which
		// getData and its callback use.
		getData(0);
		// The receiver stays registered until onDestroy, so posts and replies made on other
		// screens reload this list even while it is in the background.
		registerMyReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterMyReceiver();
		controller = null;
		super.onDestroy();
	}

	private void initView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_class_thread_list, null);
		setContentView(view);
		controller = new ForumsController();

		Intent intent = getIntent();
		cid = intent.getLongExtra("cid", 0);
		title = intent.getStringExtra("title");
		// The default is the field's current value, which is 0 on first creation.
		mid = intent.getLongExtra("mid", mid);

		// The title-bar edit icon opens the compose screen for the same class; that screen sends
		// ACTION_REFRESH_SEND once a post succeeds, and the receiver below then reloads this list.
		updateSubTitleBar(title, R.drawable.icon_edit_for_white_bg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClassThreadActivity.this, ClassThreadSendActivity.class);
				intent.putExtra("cid", cid);
				startActivityForResult(intent, 0);
			}
		});
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_loading.setVisibility(View.VISIBLE);
		list_view = (XListView) findViewById(R.id.list_view);
		list_view.setXListViewListener(ixListViewListener);
		list_view.setPullLoadEnable(true);
		list_view.setOnItemClickListener(onItemClickListener);
		list_view.setOnItemLongClickListener(longClickListener);
		adapter = new ClassThreadListAdapter(list, this);
		adapter.setDrop(true);
		list_view.setAdapter(adapter);

		initDelDialog();
		
		// Created once and hidden, so the delete flow can show and hide the same dialog on every
		// request.
		loadingDialog = CustomDialog.createCustomLoadingDialog(this);
		loadingDialog.hide();
	}

	private void initDelDialog() {
		String title = getString(R.string.tip_del_inform);
		String ok = getString(R.string.ok);
		String cancel = getString(R.string.cancel);
		delDialog = CustomDialog.createCustomDialogCommon(this, title, ok, cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the first button starts a delete; whichever button is pressed, the
				// confirmation is dismissed below.
				if (which == CustomDialog.FIRST_BUTTON_CLICK) {
					loadingDialog.show();
					// Ids are sent as strings; the callback treats a null result as a network or
					// server error.
					controller.delTask("" + cid, "" + toDelId, new SimpleCallback() {

						@Override
						public void onCallback(Object data) {
							if (data != null) {
								ResultEntity entity = (ResultEntity) data;
								if (entity.isResult()) {
									// 从列表中移除已删除的帖子
									list.remove(toDelIndex);
									adapter.notifyDataSetChanged();
									// Deleting the last thread replaces the empty list with the
									// tips view.
									if (list.size() == 0) {
										showTipsView(getString(R.string.tips_class_thread));
									}
									ToastUtil.showShortToast(entity.getMessage());
									loadingDialog.hide();
								} else {
									loadingDialog.hide();
									ToastUtil.showShortToast(entity.getMessage());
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
		});

	}

	private void getData(final int start) {
		// Page size comes from a string resource parsed as an integer, so that resource must hold
		// only digits or this throws NumberFormatException.
		int size = Integer.valueOf(getString(R.string.size));
		controller.getClassThreads("" + cid, start, size, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				// Stops the refresh and load-more indicators first, whether the request succeeded
				// or failed.
				onLoad();
				rl_loading.setVisibility(View.GONE);
				if (data instanceof ClassForumsListEntity) {
					ClassForumsListEntity entity = (ClassForumsListEntity) data;
					ArrayList<ForumsListEntity> newList = entity.list;
					// Offset 0 means a fresh load, so the server's list replaces the old one; any
					// other offset appends, e.g. start 20 with 10 new items gives 30 entries.
					if (start == 0) {
						list = newList;
					} else {
						list.addAll(newList);
					}

					// setData is needed because a fresh load changes which ArrayList the field
					// refers to.
					adapter.setData(list);
					adapter.notifyDataSetChanged();
					// An empty result shows the tips view; otherwise hasNext decides whether the
					// footer may trigger another load-more.
					if (adapter.getCount() == 0) {
						showTipsView(getString(R.string.tips_class_thread));
					} else if (!entity.hasNext) {
						hideTipsView();
						list_view.setPullLoadEnable(false);
					} else {
						hideTipsView();
						list_view.setPullLoadEnable(true);
					}
				} else {
					// A failed first load with nothing on screen shows the error in the tips view;
					// a failed refresh or load-more keeps the visible items and only shows a
					// toast.
					if (start == 0 && adapter.getCount() == 0) {
						showTipsView(getString(R.string.network_or_server_error));
					} else {
						ToastUtil.showShortToast(R.string.network_or_server_error);
					}
				}
			}
		});
	}

	// 点击事件
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The id is checked against the list bounds before it is used as an index, so rows
			// with no matching entry open nothing; valid rows open NoticeDetailsActivity with type
			// 3, the class key, cid, mid and title.
			if ((int) id < list.size() && (int) id >= 0) {
				Intent intent = new Intent(ClassThreadActivity.this, NoticeDetailsActivity.class);
				intent.putExtra("forumsId", list.get((int) id).tid);
				intent.putExtra("type", 3);
				intent.putExtra("type_class_news", MainConfig.KEY_ClassThreadActivity);
				intent.putExtra("cid", cid);
				intent.putExtra("mid", mid);
				intent.putExtra("title", title);
				startActivity(intent);
			}
		}
	};

	AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			boolean flag = false;
			// 列表头尾（如加载更多）不对应帖子
			if ((int) id < 0 || (int) id >= list.size()) {
				return flag;
			}
			ForumsListEntity entity = list.get((int) id);
			// Only threads whose uid equals the signed-in user's UID can be deleted; returning
			// true consumes the long press, while other users' threads return false.
			if (entity.uid == ConfigDao.getInstance().getUID()) {
				toDelId = entity.tid;
				toDelIndex = (int) id;
				delDialog.show();
				flag = true;
			}
			return flag;
		}
	};

	// 下拉刷新与加载更多事件
	private XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// Refresh restarts at offset 0, so getData replaces the list.
			currentPage = 0;
            state = LOAD_STATE;
			getData(0);
		}

		@Override
		public void onLoadMore() {
			// The next offset is the number of items already loaded, not a page number: with 20
			// threads shown, load-more requests from 20.
			currentPage = list.size();
			state = ADD_STATE;
			getData(currentPage);
		}
	};

	// ////////////////////////// 注册广播 //////////////////////////
	private void registerMyReceiver() {
		IntentFilter filter = new IntentFilter(ACTION_REFRESH_REPLY);
		filter.addAction(ACTION_REFRESH_SEND);
		LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshReceiver, filter);
	}

	private void unregisterMyReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshReceiver);
	}

	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("refresh", "action :" + action);
			// Both actions run the same full reload with the loading overlay shown.
			if (ACTION_REFRESH_REPLY.equals(action) || ACTION_REFRESH_SEND.equals(action)) {
                state = LOAD_STATE;
                rl_loading.setVisibility(View.VISIBLE);
				getData(0);
			}
		}
	};

	private void onLoad() {
		list_view.stopRefresh();
		list_view.stopLoadMore();
		// The pattern gives month-day and 24-hour time for the last-refreshed label.
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
		String time = temp.format(new Date());
		list_view.setRefreshTime(time);
	}

}
