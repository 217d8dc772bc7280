/*
 * Shows one user's circle posts in a paged pull-to-refresh list; the user's uid comes from the
 * launching intent. onCreate builds the views, then reads the uid and asks for the first page,
 * then registers a local broadcast receiver. In getData, the CircleController callback either
 * replaces footprintsEntity (offset 0) or appends the new page to it, and setUI then creates or
 * refreshes a FootprintsAdapter over that same list. When the uid is the signed-in user's, a
 * placeholder item with uid 0 may lead the list, a message icon opens the message list, and the
 * right title button is shown after loads. Broadcasts reload the feed, remove a post or raise the
 * unread count.
 */
package com.belsatra.weixiao.view.activity.circle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.CircleController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.CircleItemEntity;
import com.belsatra.weixiao.model.jentity.FootprintsEntity;
import com.belsatra.weixiao.model.jentity.FootprintsItemEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.smallvideo.ShootVideoActivity;
import com.belsatra.weixiao.view.adapter.FootprintsAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CircleUserActivity extends BaseActivity {

	/**
	 * Actions the receiver handles: NEW_CIRCLE reloads from offset 0, and REMOVE_CIRCLE drops the
	 * loaded item whose tid equals the id of the "entity" extra.
	 */
	public static final String NEW_CIRCLE = "new_circle";
	public static final String REMOVE_CIRCLE = "remove_circle";

	private CircleController controller;
	/**
	 * Null until the first load returns a FootprintsEntity. The adapter holds this entity's list,
	 * so rows appended with addAll appear after notifyDataSetChanged.
	 */
	private FootprintsEntity footprintsEntity;
	private XListView list_view;
	private FootprintsAdapter adapter;
	private RelativeLayout rl_loading;
	/**
	 * Set to -1 when the intent has no "uid" extra.
	 */
	private long uid;
	private Dialog loadingDialog;

	/**
	 * 本地广播
	 */
	private NewBroadcastReceiver newReceiver;

	private XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			getData(0);
		}

		@Override
		public void onLoadMore() {
			// The next page starts at the current list size, leaving out the compose placeholder
			// (uid 0 at index 0) on the own-profile view so the offset matches the server rows.
			int startIndex = 0;
			if (footprintsEntity != null && footprintsEntity.data.list != null) {
				startIndex = footprintsEntity.data.list.size();
				if (startIndex > 0 && footprintsEntity.data.list.get(0).uid == 0) {
					startIndex--;
				}
			}
			getData(startIndex);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUI has to run first, because initData calls getData, which uses controller,
		// list_view and rl_loading.
		initUI();
		initData();
		registerNewReceivers();
	}

	@Override
	protected void onDestroy() {
		unregisterNewReceivers();
		controller = null;
		super.onDestroy();
	}

	private void initUI() {
		setContentView(R.layout.activity_circle_user);
		loadingDialog = CustomDialog.createCustomLoadingDialog(this);
		list_view = (XListView) findViewById(R.id.list_view);
		list_view.setXListViewListener(ixListViewListener);
		list_view.setHeaderBackgroundResource(R.color.common_bg);
		list_view.setBackgroundResource(R.color.common_bg);
		controller = new CircleController();
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_loading.setVisibility(View.VISIBLE);
	}

	private void initData() {
		uid = this.getIntent().getLongExtra("uid", -1);
		String title = getString(R.string.personal_status);
		// Viewing your own profile adds the message icon and its click handling; other profiles
		// get a plain title with no icon.
		if (uid == ConfigDao.getInstance().getUID()) {
			UsageReportManager.getInstance().putHit(UsageConstant.ID_CIRCLE_SEE_IN_USER);
			title = "我的动态";
			updateSubTitleBar(title, R.drawable.icon_circle_message, new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(CircleUserActivity.this, CircleMessageListActivity.class);
					intent.putExtra("title", getString(R.string.circle_messages));
					startActivity(intent);
					// footprintsEntity is null until the first successful load, so the count is
					// reset only once it exists.
					if (footprintsEntity != null && footprintsEntity.profile != null) {
						footprintsEntity.profile.messageCount = 0;
					}
					setIconNewVisible(View.GONE);
					// Clears the stored red dot, then broadcasts EXPLORE_TAB_NEW so any receiver
					// of that action can update its indicator.
					RedDotController.getInstance().clearCircleNew(0L);
					sendTabNewBroadcast();
				}
			});
			setRightTitleBarBtnVisable(View.GONE);

		} else {
			UsageReportManager.getInstance().putHit(UsageConstant.ID_CIRCLE_SEE_IN_ME);
			updateSubTitleBar(title, -1, null);
		}
		getData(0);
	}

	private void sendTabNewBroadcast() {
		LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		Intent tabNewIntent = new Intent("EXPLORE_TAB_NEW");
		mLocalBroadcastManager.sendBroadcast(tabNewIntent);
	}

	/**
	 * The first call creates the adapter over footprintsEntity's list. Later calls with offset 0
	 * pass the list of the replacing entity, because getData swapped in a new object; other
	 * offsets only notify, because the list grew in place.
	 */
	private void setUI(final int startIndex) {
		if (null != footprintsEntity) {
			if (adapter == null) {
				adapter = new FootprintsAdapter(footprintsEntity.data.list, this, false);
				// When the adapter fires this callback, a three-item chooser opens: choices 0 and
				// 1 open CirclePostActivity with a post type, and choice 2 sends the same intent
				// to ShootVideoActivity instead.
				adapter.setCallBack(new SimpleCallback() {
					@Override
					public void onCallback(Object entity) {
						AlertDialog.Builder builder = new AlertDialog.Builder(CircleUserActivity.this);
						CharSequence[] items = { "发布动态", "分享链接", "小视频" };
						builder.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(CircleUserActivity.this, CirclePostActivity.class);
								if (which == 0) {
									intent.putExtra("type", CirclePostActivity.TYPE_STATUS);
									intent.putExtra("title", "发布动态");
								} else if (which == 1) {
									intent.putExtra("type", CirclePostActivity.TYPE_SHARE_LINK);
									intent.putExtra("title", "分享链接");
								} else if (which == 2) {
									intent.setClass(CircleUserActivity.this, ShootVideoActivity.class);
									intent.putExtra("title", "小视频");
								}
								startActivity(intent);
							}
						});
						builder.create().show();
					}
				});
				list_view.setAdapter(adapter);
			} else {
				if (startIndex == 0) {
					adapter.setData(footprintsEntity.data.list);
					adapter.notifyDataSetChanged();
				} else {
					adapter.notifyDataSetChanged();
				}
			}
			// The profile's unread count controls the message icon, and hasNext controls
			// load-more, so the last page turns it off.
			if (footprintsEntity.profile.messageCount > 0) {
				setIconNewVisible(View.VISIBLE);
			} else {
				setIconNewVisible(View.GONE);
			}
			list_view.setPullLoadEnable(footprintsEntity.data.hasNext);
		}
	}

	/**
	 * Both stopRefresh and stopLoadMore are called because the callback does not track which
	 * gesture started the request. The refresh time shown is month-day hour:minute.
	 */
	private void onLoad() {
		list_view.stopRefresh();
		list_view.stopLoadMore();
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
		String time = temp.format(new Date());
		list_view.setRefreshTime(time);
	}

	private void getData(final int startIndex) {
		// The page size is parsed from a string resource, so a non-numeric value throws
		// NumberFormatException here.
		int size = Integer.valueOf(getString(R.string.size));
		controller.getUserCircle(uid, startIndex, size, new SimpleCallback() {
			@Override
			public void onCallback(Object entity) {
				if (entity instanceof FootprintsEntity) {
					// For example, a first page of 20 rows plus the placeholder gives 21 items;
					// onLoadMore then passes offset 20, and a second page of 20 rows gives 41
					// items.
					if (startIndex != 0 && footprintsEntity != null) {
						FootprintsEntity footprints = (FootprintsEntity) entity;
						footprintsEntity.data.list.addAll(footprints.data.list);
						footprintsEntity.data.hasNext = footprints.data.hasNext;
					} else {
						// A fresh response replaces all pages. The placeholder is added only here,
						// so it stays at index 0 while later pages are appended.
						footprintsEntity = (FootprintsEntity) entity;
						if (uid == ConfigDao.getInstance().getUID()) {
							setSendData();
						}
					}
					// On your own profile the list can be non-empty when only the placeholder is
					// in it, so the list shows instead of the tips view.
					if (null != footprintsEntity.data.list && footprintsEntity.data.list.size() > 0) {
						setUI(startIndex);
					} else {
						showTipsView("暂无相关数据");
					}
				} else if (entity instanceof ResultEntity) {
					ResultEntity resultEnt = (ResultEntity) entity;
					if (startIndex != 0) {
						ToastUtil.showShortToast(resultEnt.getMessage());
						setRightTitleBarBtnVisable(View.GONE);
					} else {
						showTipsView(resultEnt.getMessage());
						setRightTitleBarBtnVisable(View.GONE);
					}
				} else {
					showTipsView(getString(R.string.network_or_server_error));
					setRightTitleBarBtnVisable(View.GONE);
				}
				rl_loading.setVisibility(View.GONE);
				// This runs after the branches above, so on your own profile any non-null result
				// shows the right button again, even a ResultEntity that just hid it.
				if (uid == ConfigDao.getInstance().getUID() && entity != null) {
					setRightTitleBarBtnVisable(View.VISIBLE);
				}
				onLoad();
			}
		});
	}

	/**
	 * Puts a placeholder with uid 0 and the current time in seconds at index 0. Teachers,
	 * inspectors and school masters get it only when their account's checked value is 1, and
	 * parents or students only when they have a positive student number id. footprintsEntity must
	 * already be set.
	 */
	public void setSendData() {
		if (AccountController.isTeacher() || AccountController.isInspector() || AccountController.isSchoolMaster()) {
			if (AccountController.getAccount().checked == 1) {
				FootprintsItemEntity sendItemEntity = new FootprintsItemEntity();
				sendItemEntity.uid = 0;
				sendItemEntity.dateline = System.currentTimeMillis() / 1000;
				footprintsEntity.data.list.add(0, sendItemEntity);
			}
		} else if (AccountController.isParentOrStudent() && ConfigDao.getInstance().getStudentNumberId() > 0) {
			FootprintsItemEntity sendItemEntity = new FootprintsItemEntity();
			sendItemEntity.uid = 0;
			sendItemEntity.dateline = System.currentTimeMillis() / 1000;
			footprintsEntity.data.list.add(0, sendItemEntity);
		}
	}

	/**
	 * 注册广播
	 */
	private void registerNewReceivers() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(NEW_CIRCLE);//动态例表有了新的变动
		filter.addAction(REMOVE_CIRCLE);//清除指定动态列表里的动态数据

		filter.addAction("ACTION_CIRCLE_MESSAGE_CHANGED");//有评论和赞

		newReceiver = new NewBroadcastReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(newReceiver, filter);
	}

	/**
	 * 取消注册广播
	 */
	private void unregisterNewReceivers() {
		if (newReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(newReceiver);
		}

	}

	/**
	 * 自定义广播
	 */
	private class NewBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ACTION_CIRCLE_MESSAGE_CHANGED".equals(action)) {
				// The count goes up only after a load has produced a profile; broadcasts that
				// arrive earlier are dropped.
				if (footprintsEntity != null && footprintsEntity.profile != null) {
					footprintsEntity.profile.messageCount++;
					setIconNewVisible(View.VISIBLE);
				}

			} else if (NEW_CIRCLE.equals(action)) {
				// Hides the button and shows the overlay; the getData callback turns these back
				// after the reload.
				setRightTitleBarBtnVisable(View.GONE);
				rl_loading.setVisibility(View.VISIBLE);
				getData(0);
			} else if (REMOVE_CIRCLE.equals(action)) {
				FootprintsItemEntity myItemEntity = null;
				CircleItemEntity circleItemEntity = (CircleItemEntity) intent.getSerializableExtra("entity");
				if (circleItemEntity != null && footprintsEntity != null && footprintsEntity.data.list != null) {
					// The scan goes on after a match, so the last matching item wins. Removing
					// only after the loop ends keeps the list from changing during the for-each.
					for (FootprintsItemEntity itemEntity : footprintsEntity.data.list) {
						if (circleItemEntity.id == itemEntity.tid) {
							myItemEntity = itemEntity;
						}
					}
				}
				if (myItemEntity != null) {
					footprintsEntity.data.list.remove(myItemEntity);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
