/*
 * Shows a pull-to-refresh list of group chats, fetched through ContactsController and displayed by
 * GroupChatListBureauAdapter. onCreate registers local broadcast receivers, builds the views and
 * controller, sets the title and then requests data. Each fetch result goes to setUI, which fills
 * the adapter from the first element's data, picks a tip view and ends the refresh. The loaded
 * list is shared by the item click handler, the search header and the broadcast receiver, which
 * refetches or redraws when chat or profile broadcasts arrive. The receiver is unregistered in
 * onDestroy.
 */
package com.belsatra.weixiao.view.activity.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ContactsController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ContactsPersonEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.UserProfileMiniEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.GroupChatListBureauAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupChatListBureauActivity extends BaseActivity {
	private XListView lv_list;
	private LinearLayout ll_search;
	private GroupChatListBureauAdapter adapter;
	private ContactsController controller;
	private NewBroadcastReceiver newReceiver;
	private ArrayList<ContactsPersonEntity> list;
	private RelativeLayout	rl_loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerNewReceivers();
		initView();
		initUI();
		// getData uses the controller created in initView, so initView must run first.
		getData();
	}
	
	private void getData(){
		controller.getGroupChatListBureau(new SimpleCallback() {
			
			@Override
			public void onCallback(Object data) {
				setUI(data);
			}
		});
	}

	private void setUI(Object data) {
		rl_loading.setVisibility(View.GONE);
	    if (data instanceof List) {
	    	// Only the first element's data is shown. A List result replaces the stored list,
	    	// while error results keep the previous one for the click handler and search.
	    	list = (ArrayList<ContactsPersonEntity>) data;
			adapter.setData(list.get(0).data);
	    } else if (data instanceof ResultEntity) {
	    	ResultEntity resultEntity = (ResultEntity) data;
	        ToastUtil.showShortToast(resultEntity.getMessage());
	    } else {
	    	ToastUtil.showShortToast(R.string.network_or_server_error);
	    }
		
		// A null result shows the network tip, while any other result with an empty adapter shows
		// the not-joined tip. So a ResultEntity error gives both a toast and the empty tip.
		if(data == null){
			showTipsView(getString(R.string.network_or_server_error));
		}else if(adapter == null || adapter.getCount() == 0){
			showTipsView("您还没有加入群里哦~");
		}else{
			hideTipsView();
		}
		
		
		// Runs on every branch, so the pull-to-refresh header never stays spinning after a fetch.
		onLoad();
	}

	private void onLoad() {
		lv_list.stopRefresh();
		lv_list.stopLoadMore();
		// Month-day hour:minute text for the refresh header.
		SimpleDateFormat temp=new SimpleDateFormat("MM-dd HH:mm");
		String time = temp.format(new Date());
		lv_list.setRefreshTime(time);
	}

	private void initView() {
		setContentView(R.layout.activity_group_chat_list_bureau);
		lv_list = (XListView) findViewById(R.id.lv_list);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_loading.setVisibility(View.VISIBLE);
		// 设置xlistview事件，使其可以下拉刷新
		lv_list.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getData();
			}

			@Override
			public void onLoadMore() {
				
			}
		});
		// Only pull-down refresh is used, and it refetches the whole list, so onLoadMore is left
		// empty.
		lv_list.setPullLoadEnable(false);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// position counts the header view, so the row id reported by the adapter is used
				// as the index into the first group's data.
				int pos = (int) id;
				ContactsPersonEntity entity = list.get(0).data.get(pos);
				Intent intent = new Intent(GroupChatListBureauActivity.this, MessageActivity.class);
				intent.putExtra("gid", entity.id);
				intent.putExtra("cid", 0);
				intent.putExtra("position", 1);
				startActivity(intent);
			}
		});
		setHeaderUI();
		adapter = new GroupChatListBureauAdapter(this);
		lv_list.setAdapter(adapter);
		controller = new ContactsController();
	}
	
	private void setHeaderUI() {
		View view = LayoutInflater.from(this).inflate(R.layout.header_group_chat_edu, null);
		ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
		ll_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupChatListBureauActivity.this, SearchContactsActivity.class);
				// Hands the loaded list to the search screen through a static field. It is still
				// null if no List result has arrived yet.
				SearchContactsActivity.list = list;
				startActivity(intent);
			}
		});
		// Passing false makes the header unselectable, so clicks on it do not reach the item click
		// listener.
		lv_list.addHeaderView(view, null, false);
	}
	/**
	 * @Title: initUI
	 * @Description: 初始化UI
	 */
	private void initUI() {
		updateSubTitleBar("群聊", -1, null);
	}

	void registerNewReceivers() {
		IntentFilter orderFilter = new IntentFilter();
		orderFilter.addAction("ACTION_PROFILE_CACHE_CHANGED");
		orderFilter.addAction("ACTION_PROFILE_CHANGED");
		orderFilter.addAction("ACTION_CHAT_CHANGED");
		newReceiver = new NewBroadcastReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(newReceiver, orderFilter);
	}

	void unregisterNewReceivers() {
		// Guards against unregistering when registration never ran.
		if (newReceiver != null)
			LocalBroadcastManager.getInstance(this).unregisterReceiver(newReceiver);
	}
	
	@Override
	public void onDestroy() {
		unregisterNewReceivers();
		super.onDestroy();
	}

	private class NewBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			String action = intent.getAction();
			// Chat changes trigger a full refetch, while a profile cache change only redraws
			// existing rows.
			if ("ACTION_CHAT_CHANGED".equals(action)) {
				getData();
			} else if ("ACTION_PROFILE_CACHE_CHANGED".equals(action)) {
				if (adapter != null)
					adapter.notifyDataSetChanged();
			} else if ("ACTION_PROFILE_CHANGED".equals(action)) {
				if (intent.hasExtra("entity")) {
					// group data may not be loaded yet
					if (list == null || list.isEmpty())
						return;
					UserProfileMiniEntity entity = (UserProfileMiniEntity) intent.getSerializableExtra("entity");
					for (ContactsPersonEntity personEntity : list.get(0).data) {
						// A redraw happens only when the broadcast entity has uid 0 and its gid
						// matches a listed group, and the loop stops at the first match.
						if (0L == entity.uid && personEntity.id == entity.gid) {
							if (adapter != null)
								adapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}
	}
}
