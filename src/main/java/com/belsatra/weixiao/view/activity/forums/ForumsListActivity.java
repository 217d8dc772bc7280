/*
 * Shows a paged, pull-to-refresh list of forum threads for the current sid, with a header of the
 * user's thread and reply counts, and lets the user open, post or delete their own threads.
 * getData asks ForumsController for a page and hands the result to loadForums, which either
 * replaces or extends the shared list and adapter. The same list is read by the click handlers and
 * changed by the delete dialog. initView must run before getData because it creates the views and
 * the controller that the callbacks use. A local broadcast receiver, registered in onCreate and
 * removed in onDestroy, reloads the first page whenever a thread is sent, replied to or deleted
 * elsewhere.
 */
package com.belsatra.weixiao.view.activity.forums;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.ForumsController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ForumsEntity;
import com.belsatra.weixiao.model.jentity.ForumsListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.news.NoticeDetailsActivity;
import com.belsatra.weixiao.view.adapter.ForumsListAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.glide.GlideCircleTransform;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 帖子列表
 *
 */
public class ForumsListActivity extends BaseActivity {

	private Context context;
	/**
	 * Backing data for the adapter, indexed directly by the row id in both click listeners. It
	 * stays null until the first successful load.
	 */
	private ArrayList<ForumsListEntity> list;
	private ForumsListAdapter adapter;
	private String title;
	private TextView tv_faqi_count, tv_huiying_count;
	private String sid;
	private ImageView iv_line_top_class;
	private boolean isSubordinate;

	/**
	 * Number of threads the user has started, taken from the server and decremented locally after
	 * a delete so the header stays in step without a reload.
	 */
	private int postCount;
	/**
	 * Id of the thread picked by a long press, kept here because the delete dialog's callback runs
	 * later and has no access to the clicked row.
	 */
	private long toDelId;
	/**
	 * List position of the thread to delete, removed from list only after the server confirms the
	 * delete.
	 */
	private int toDelIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();

		// The full-screen spinner stays up until the first getData callback hides it.
		rl_loading.setVisibility(View.VISIBLE);
		getData(0);
		registerMyReceiver();

		initDelDialog();
		if (isSubordinate) {
			UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_SUBORDINATE_FORUM);
		} else {
			UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_THREAD_LIST);
		}
	}

	private ForumsController controller;

	private XListView list_view;

	private RelativeLayout rl_loading;

	/**
	 * 初始化控件
	 */
	private void initView() {
		context = this;
		View view = LayoutInflater.from(this).inflate(R.layout.activity_forums_list, null);
		this.setTransparentContentView(view);

		LinearLayout ll_system_bar = (LinearLayout) this.findViewById(R.id.ll_system_bar);
		// Gives the spacer view exactly the status bar's height, so content under the transparent
		// status bar is not covered.
		ll_system_bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));

		iv_line_top_class = (ImageView) this.findViewById(R.id.iv_line_top_class);
		controller = new ForumsController();

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		isSubordinate = intent.getBooleanExtra("isSubordinate", false);
		// A subordinate forum takes its sid from the launching intent; otherwise the global
		// MainConfig.sid is used.
		if (isSubordinate) {
			sid = intent.getStringExtra("sid");
		} else {
			sid = MainConfig.sid;
		}
		setNeedSetTitleColor(false);
		setTitleLeftBtnRes(R.drawable.btn_back_for_dark);
		// Only users passing hasPower get the edit button. It starts ForumsSendActivity with
		// request code 0, and a RESULT_OK there makes onActivityResult reload page 0.
		if (AccountController.hasPower()) {
			updateSubTitleBar(title, R.drawable.icon_edit_for_blue_bg, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(ForumsListActivity.this, ForumsSendActivity.class);
					startActivityForResult(intent, 0);
				}
			});
		} else {
			updateSubTitleBar(title, -1, null);
		}
		TextView tv_title = (TextView) this.findViewById(R.id.sub_title_bar_tv_title);
		tv_title.setTextColor(this.getResources().getColor(R.color.white));
		// Subordinate mode resets the title bar with no right button, which overrides the edit
		// button even for users with power.
		if (isSubordinate) {
			updateSubTitleBar(title, -1, null);
		}
		iv_line_top_class.setVisibility(View.GONE);

		list_view = (XListView) this.findViewById(R.id.list_view);
		list_view.setOnItemClickListener(listener);
		list_view.setOnItemLongClickListener(longClickListener);
		// Pull-down calls onRefresh and reloads from the start. Pull-up calls onLoadMore, which
		// passes the number of items already held as the page argument, e.g. 20 loaded rows gives
		// getData(20).
		list_view.setPullLoadEnable(true);

		list_view.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getData(0);
			}

			@Override
			public void onLoadMore() {
				int size = 0;
				if (list != null) {
					size = list.size();
				}
				getData(size);
			}
		});

		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

		LinearLayout ll_formus_list_top = (LinearLayout) this.findViewById(R.id.ll_formus_list_top);
		LinearLayout ll_bg = (LinearLayout) this.findViewById(R.id.ll_bg);
		tv_faqi_count = (TextView) this.findViewById(R.id.tv_faqi_count);
		tv_huiying_count = (TextView) this.findViewById(R.id.tv_huiying_count);
		TextView tv_name = (TextView) this.findViewById(R.id.tv_name);
		tv_name.setText(AccountController.getFullUserName());
		this.findViewById(R.id.ll_faqi).setOnClickListener(onClickListener);
		this.findViewById(R.id.ll_huiying).setOnClickListener(onClickListener);
		ImageView iv_avatar = (ImageView) this.findViewById(R.id.iv_avatar);
		Glide.with(this).load(ConfigDao.getInstance().getAvatarUrl()).centerCrop()
				.transform(new GlideCircleTransform(this)).into(iv_avatar);

		// The personal header with avatar and counts appears only in the main forum. The
		// background depends on the mode and on whether the registration is a bureau.
		if (isSubordinate) {
			ll_formus_list_top.setVisibility(View.GONE);
			ll_bg.setBackgroundResource(R.drawable.btn_title_d);
		} else {
			ll_formus_list_top.setVisibility(View.VISIBLE);

			if (RegisterController.getInstance().isBureau()) {
				ll_bg.setBackgroundResource(R.color.bureau_common_title_bg);
			} else {
				ll_bg.setBackgroundResource(R.drawable.icon_forums_header_bg);
			}
		}

		loadingDialog = CustomDialog.createCustomLoadingDialog(this);
		// Created once here and kept hidden; only the delete flow shows and hides it.
		loadingDialog.hide();
	}

	/**
	 * Both header entries open MyForumsListActivity, differing only in the title and in the
	 * subview value "me" or "post".
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent;
			switch (view.getId()) {
			case R.id.ll_faqi:
				intent = new Intent(ForumsListActivity.this, MyForumsListActivity.class);
				intent.putExtra("title", getString(R.string.my_faqi));
				intent.putExtra("forumsTitle", title);
				intent.putExtra("subview", "me");
				startActivity(intent);
				break;
			case R.id.ll_huiying:
				intent = new Intent(ForumsListActivity.this, MyForumsListActivity.class);
				intent.putExtra("title", getString(R.string.my_huiying));
				intent.putExtra("forumsTitle", title);
				intent.putExtra("subview", "post");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long id) {
			// A long press is consumed only when the thread's uid matches the logged-in user.
			// Returning false for other users' threads leaves the event unhandled.
			ForumsListEntity entity = list.get((int) id);
			if (entity.uid == ConfigDao.getInstance().getUID()) {
				toDelId = entity.tid;
				toDelIndex = (int) id;
				delDialog.show();
				return true;
			}
			return false;
		}
	};

	private Dialog loadingDialog;

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Rows with a negative id are ignored; any other id is used directly as an index into
			// list.
			if (id >= 0) {
				long usid;
				// An empty sid is sent as 0, otherwise it is parsed to a long and passed on as the
				// "sid" extra.
				if (StringUtil.isEmpty(sid)) {
					usid = 0;
				} else {
					usid = Long.valueOf(sid);
				}

				Intent intent = new Intent(ForumsListActivity.this, NoticeDetailsActivity.class);
				ForumsListEntity entity = list.get((int) id);
				intent.putExtra("forumsId", entity.tid);
				intent.putExtra("uid", entity.uid);
				intent.putExtra("title", title);
				intent.putExtra("subject", entity.subject);
				// The L suffix forces long arithmetic, so dateline 1500000000 becomes
				// 1500000000000 without overflowing an int.
				intent.putExtra("time", DateUtil.formatDate(entity.dateline * 1000L));
				String name = entity.name;
				// Falls back to the username when the thread has no display name.
				if (StringUtil.isEmpty(name)) {
					name = entity.username;
				}
				intent.putExtra("name", name);
				intent.putExtra("replynum", entity.replynum);
				intent.putExtra("viewnum", entity.viewnum);
				intent.putExtra("authorAvatar", entity.avatar);

				intent.putExtra("isSubordinate", isSubordinate);
				intent.putExtra("sid", usid);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		}
	};

	private Dialog delDialog;

	/**
	 * Builds the confirmation dialog once; the long-press handler only shows it, using toDelId and
	 * toDelIndex set just before.
	 */
	private void initDelDialog() {
		String title = getString(R.string.tip_del_forum);
		String ok = getString(R.string.ok);
		String cancel = getString(R.string.cancel);

		delDialog = CustomDialog.createCustomDialogCommon(this, title, ok, cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
				// Only the first button deletes; any other button just closes the dialog.
				if (which == CustomDialog.FIRST_BUTTON_CLICK) {
					loadingDialog.show();
					controller.delForum(toDelId, new SimpleCallback() {

						@Override
						public void onCallback(Object obj) {
							if (obj == null) {
								loadingDialog.hide();
								ToastUtil.showShortToast(R.string.network_or_server_error);
							} else {
								ResultEntity entity = (ResultEntity) obj;
								if (!entity.isResult()) {
									loadingDialog.hide();
									ToastUtil.showShortToast(entity.getMessage());
								} else {
									// On success the row, the count and the header are updated
									// locally instead of reloading, and the empty-tips view
									// appears if the last thread was removed.
									list.remove(toDelIndex);
									postCount--;
									tv_faqi_count.setText("" + postCount);
									adapter.notifyDataSetChanged();

									if (list.size() == 0) {
										showTipsView(getString(R.string.tips_class_thread));
									}
									ToastUtil.showShortToast(entity.getMessage());
									loadingDialog.hide();
								}
							}
						}
					});
				}
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void getData(final int page) {
		// The page size is read from a string resource and parsed, so that resource must hold a
		// plain integer.
		int size = Integer.valueOf(getString(R.string.size));
		controller.getForums(sid, null, page, size, new SimpleCallback() {
			@Override
			public void onCallback(Object obj) {
				rl_loading.setVisibility(View.GONE);

				// onLoad stops both refresh animations before the result is applied. Its tips
				// check therefore sees the old list, which is why loadForums repeats that check.
				onLoad();

				if (obj == null) {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				} else {
					loadForums((ForumsEntity) obj, page);
				}
				// Footer visibility is recomputed from list after every response, including a
				// failed one.
				list_view.setFooterVisibility(list);
			}
		});
	}

	/**
	 * 加载数据
	 */
	private void loadForums(ForumsEntity entity, int page) {
		postCount = entity.mythreads;
		tv_faqi_count.setText("" + postCount);
		tv_huiying_count.setText(entity.myposts + "");

		// Page 0 throws away the old list and builds a new adapter, so a refresh never mixes stale
		// rows with fresh ones.
		if (page == 0) {
			list = entity.list;

			adapter = new ForumsListAdapter(list, context);
			list_view.setAdapter(adapter);
			if (list == null || list.size() == 0) {
				String message = getString(R.string.load_list_empty);
				ToastUtil.showShortToast(message);
			}
		} else {
			// Later pages append to the existing list. If no first page was ever loaded, this page
			// becomes the list.
			ArrayList<ForumsListEntity> add_list = entity.list;
			if (list == null || adapter == null) {
				list = add_list;
				adapter = new ForumsListAdapter(list, context);
				list_view.setAdapter(adapter);
			} else {
				list.addAll(add_list);
				adapter.setData(list);
				adapter.notifyDataSetChanged();
			}
			if (add_list == null || add_list.size() == 0) {
				String message = getString(R.string.add_list_empty);
				ToastUtil.showShortToast(message);
			}
		}
		// Decides the empty-tips view from the merged list, not from the page just received.
		if (list == null || list.size() == 0) {
			showTipsView(getString(R.string.tips_class_thread));
		} else {
			hideTipsView();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate, so broadcasts stop reaching this
		// destroyed activity.
		unregisterMyReceiver();
		controller = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 停止加载动画
	 */
	private void onLoad() {
		list_view.stopRefresh();
		list_view.stopLoadMore();
		// Stamps the refresh header with the current time as month-day hour:minute in the device
		// locale, e.g. "03-07 14:05".
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm", getResources().getConfiguration().locale);
		String time = temp.format(new Date());
		list_view.setRefreshTime(time);

		if (list == null || list.size() == 0) {
			showTipsView(getString(R.string.tips_class_thread));
		} else {
			hideTipsView();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only RESULT_OK, set by ForumsSendActivity after a successful post, triggers a reload.
		if (resultCode == RESULT_OK) {
			rl_loading.setVisibility(View.VISIBLE);
			getData(0);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private void registerMyReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_REFRESH_REPLY);
		filter.addAction(ACTION_REFRESH_SEND);
		filter.addAction(MyForumsListActivity.MyForumsListDel);
		LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshReceiver, filter);
	}

	private void unregisterMyReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshReceiver);
	}

	/**
	 * All three actions reload page 0, which also rewrites both counts from the server in
	 * loadForums.
	 */
	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("refresh", "action :" + action);
			if (ACTION_REFRESH_REPLY.equals(action) || MyForumsListActivity.MyForumsListDel.equals(action) || ACTION_REFRESH_SEND.equals(action)) {
				rl_loading.setVisibility(View.VISIBLE);
				getData(0);
			}

			// Before that reload returns, the matching header count is bumped by one from its
			// current text, e.g. "4" becomes "5", so the change shows at once.
			if (ACTION_REFRESH_REPLY.equals(action)) {
				String count = (String) tv_huiying_count.getText();
				tv_huiying_count.setText(String.valueOf(Integer.parseInt(count) + 1));
			} else if (ACTION_REFRESH_SEND.equals(action)) {
				String count = (String) tv_faqi_count.getText();
				tv_faqi_count.setText(String.valueOf(Integer.parseInt(count) + 1));
			}
		}
	};

	public static final String ACTION_REFRESH_REPLY = "action_refresh_reply";
	public static final String ACTION_REFRESH_SEND = "action_refresh_send";

}
