/*
 * Shows a paged, pull-to-refresh list of forum threads fetched through ForumsController for the
 * subview named in the launching intent. Tapping a row opens its details, and a long press offers
 * deletion of the user's own threads. getData requests rows from an offset and hands the result to
 * loadForums, which replaces the list when the offset is 0 and appends to it otherwise. The shared
 * list field backs the adapter, both click handlers and the delete callback. A successful delete
 * removes the row locally and sends the MyForumsListDel local broadcast.
 */
package com.belsatra.weixiao.view.activity.forums;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ForumsController;
import com.belsatra.weixiao.controller.utils.DateUtil;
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
import com.belsatra.weixiao.view.adapter.ForumsListMyAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyForumsListActivity extends BaseActivity {
	/**
	 * Action of the local broadcast sent after each successful delete; it is public so listeners
	 * can register for the same string.
	 */
	public static String MyForumsListDel = "MyForumsListDel";
	private String forumsTitle;
	private String subview;
	private Dialog loadingDialog;
	private ForumsListMyAdapter adapter;
	private ArrayList<ForumsListEntity> list;
	private ForumsController controller;
	private XListView list_view;
	private Context context;
	/**
	 * True for any subview other than "me", null included; the adapter receives it, and it also
	 * picks which usage hit is reported on open.
	 */
	private boolean needName = false;
	private RelativeLayout rl_loading;
	/**
	 * Set together on a long press and read by the delete callback; toDelIndex is the row's
	 * position in list at the moment of the long press.
	 */
	private long toDelId;
	private int toDelIndex;
	
	OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			long sid;
			// An empty global sid is sent as 0; otherwise it is parsed, and a non-numeric value
			// would throw NumberFormatException.
			if (StringUtil.isEmpty(MainConfig.sid)) {
				sid = 0;
			} else {
				sid = Long.valueOf(MainConfig.sid);
			}
			Intent intent = new Intent(MyForumsListActivity.this, NoticeDetailsActivity.class);
			// The row is looked up by the adapter-supplied id rather than by the raw position.
			ForumsListEntity entity = list.get((int) id);
			intent.putExtra("forumsId", entity.tid);
			intent.putExtra("uid", entity.uid);
			intent.putExtra("sid", sid);
			intent.putExtra("title", forumsTitle);
			intent.putExtra("subject", entity.subject);
			// dateline holds seconds, so it is multiplied by 1000 for a millisecond timestamp,
			// e.g. 1000000 becomes 1000000000.
			intent.putExtra("time", DateUtil.formatDate(entity.dateline*1000L));
			String name = entity.name;
			// Falls back to the username when the display name is empty.
			if (StringUtil.isEmpty(name)) {
				name = entity.username;
			}
			intent.putExtra("name", name);
			intent.putExtra("replynum", entity.replynum);
			intent.putExtra("viewnum", entity.viewnum);
			intent.putExtra("authorAvatar", entity.avatar);
			intent.putExtra("type", 1);
			MyForumsListActivity.this.startActivity(intent);
		}
	};
	
	OnItemLongClickListener longClickListener = new OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			ForumsListEntity entity = list.get((int) id);
			// 只能删除自己发的
			if (entity.uid == ConfigDao.getInstance().getUID()) {
				toDelId = entity.tid;
				toDelIndex = (int)id;
				showDelDialog();
				// Returning true consumes the long press so no item click follows; for other
				// users' threads false lets normal handling go on.
				return true;
			}
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// The full-screen loading overlay stays up until the first getData callback hides it.
		rl_loading.setVisibility(View.VISIBLE);
		getData(0);
	}
	
	private void initView() {
		context = this;
		View view = LayoutInflater.from(this).inflate(R.layout.activity_my_forums_list, null);
		setContentView(view);
		controller = new ForumsController();
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		subview = intent.getStringExtra("subview");
		forumsTitle = intent.getStringExtra("forumsTitle");
		// needName is derived before the adapter is ever built, because loadForums passes it to
		// each new adapter.
		needName = !"me".equals(subview);
		updateSubTitleBar(title, -1, null);
		if (needName) {
			UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_MY_REPLY_THREAD_LIST);
		} else {
			UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_MY_POST_THREAD_LIST);
		}
		list_view = (XListView)findViewById(R.id.list_view);
		list_view.setOnItemClickListener(listener);
		list_view.setPullLoadEnable(true);
		list_view.setXListViewListener(new IXListViewListener() {
			
			@Override
			public void onRefresh() {
				getData(0);
			}
			
			@Override
			public void onLoadMore() {
				// The current row count is the offset of the next request: with 20 rows loaded,
				// the call is getData(20); with no list yet it falls back to 0, which loadForums
				// treats as a full reload.
				int size = 0;
				if (list != null) {
					size = list.size();
				}
				getData(size);
			}
		});
		list_view.setHeaderBackgroundResource(R.drawable.bg_main_common);
		rl_loading = (RelativeLayout)findViewById(R.id.rl_loading);
		list_view.setOnItemLongClickListener(longClickListener);
		loadingDialog = CustomDialog.createCustomLoadingDialog(this);
		// The dialog is created once and kept hidden; it is shown only while a delete request is
		// in flight.
		loadingDialog.hide();
	}
	
	
	private void getData(final int page) {
		// Page size comes from a string resource, so that resource must hold an integer or parsing
		// throws.
		int size = Integer.valueOf(getString(R.string.size));

		controller.getForums(MainConfig.sid, subview, page, size,
				new SimpleCallback() {
					@Override
					public void onCallback(Object data) {
						// The overlay and the refresh/load-more animations are stopped before the
						// null check so that a failed request does not leave them running.
						rl_loading.setVisibility(View.GONE);
						onLoad();
						if (data != null) {
							loadForums((ForumsEntity) data, page);
						} else {
							ToastUtil.showShortToast(R.string.network_or_server_error);
						}
						// Footer visibility is recomputed from the list after every response,
						// failures included.
						list_view.setFooterVisibility(list);
					}
				});
	}
	
	/**
	 * 刷新列表
	 */
	private void loadForums(ForumsEntity data,int index){
		// Offset 0 replaces both list and adapter and shows the empty tip when nothing came back;
		// any other offset appends.
		if (index == 0) {
			list = data.list;
			adapter = new ForumsListMyAdapter(list, context, needName);
			list_view.setAdapter(adapter);
			if (list == null || list.size() == 0) {
				showTipsView(getString(R.string.tips_class_thread));
			} else {
				hideTipsView();
			}
		} else {
			ArrayList<ForumsListEntity> add_list = data.list;
			// If no first page has been loaded yet, the appended page becomes the whole list with
			// a fresh adapter.
			if (list == null || adapter == null) {
				list = add_list;
				adapter = new ForumsListMyAdapter(list, context, needName);
				list_view.setAdapter(adapter);
			} else {
				if (add_list != null) {
					list.addAll(add_list);
				}
				adapter.setData(list);
				adapter.notifyDataSetChanged();
			}
			// An empty appended page tells the user there is nothing more to load.
			if (add_list == null || add_list.size() == 0) {
				String message = getString(R.string.add_list_empty);
				ToastUtil.showShortToast(message);
			}
		}
	}
	
	private void showDelDialog() {
		String title = getString(R.string.tip_del_forum);
		String ok = getString(R.string.ok);
		String cancel = getString(R.string.cancel);
		CustomDialog.createCustomDialogCommon(this, title, ok, cancel,
				new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Only the first button starts the delete; any other button just closes the
				// dialog.
				if (which == CustomDialog.FIRST_BUTTON_CLICK) {
					loadingDialog.show();
					controller.delForum(toDelId, new SimpleCallback() {
		    			
		    			@Override
		    			public void onCallback(Object data) {
		    				if (data != null) {
		    					ResultEntity entity = (ResultEntity)data;
		    					if (entity.isResult()) {
		    						// The row is removed locally instead of reloading the list,
		    						// and the empty tip appears when the last row goes.
		    						list.remove(toDelIndex);
		    						if (list.size() == 0) {
		    							showTipsView(getString(R.string.tips_class_thread));
		    						}
		    						Intent intent = new Intent(MyForumsListDel);
		    						LocalBroadcastManager.getInstance(MyForumsListActivity.this).sendBroadcast(intent);
		    						adapter.notifyDataSetChanged();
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
		    }
		}).show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		controller = null;
	}
	
	private void onLoad() {
		list_view.stopRefresh();
		list_view.stopLoadMore();
		// 设置更新时间
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
		String time = temp.format(new Date());
		list_view.setRefreshTime(time);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child screen returning RESULT_OK triggers a full reload from offset 0, whatever the
		// requestCode.
		if (resultCode == RESULT_OK) {
			rl_loading.setVisibility(View.VISIBLE);
			getData(0);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
