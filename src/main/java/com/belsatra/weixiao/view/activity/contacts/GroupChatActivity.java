/*
 * Lists the group chats of the class given by the "cid" extra, using MsgChatV1Controller and
 * ChatAdapter. The list reloads each time the screen resumes and whenever a local
 * "ACTION_CHAT_CHANGED" broadcast arrives. Tapping a chat clears its mention flag if it is set and
 * opens MessageActivity for that chat.
 */
package com.belsatra.weixiao.view.activity.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.MsgChatV1Controller;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.MessageChatEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.ChatAdapter;

import java.util.ArrayList;

/**
 * 班级群聊：列出本班（cid）的群聊会话，点击进入聊天。
 */
public class GroupChatActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private long cid;
	private ListView lv_list;
	private ChatAdapter adapter;
	private BroadcastReceiver chatChangedReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_chat);
		// A missing "cid" extra falls back to 0, and that value is passed to getAllClassChats.
		cid = getIntent().getLongExtra("cid", 0);
		String title = getIntent().getStringExtra("title");
		if (StringUtil.isEmpty(title)) {
			title = "班级群聊";
		}
		updateSubTitleBar(title, -1, null);

		lv_list = (ListView) findViewById(R.id.lv_list);
		adapter = new ChatAdapter(this);
		lv_list.setAdapter(adapter);
		lv_list.setOnItemClickListener(this);

		// 有新消息或会话变化时刷新列表
		chatChangedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				loadChats();
			}
		};
		// Registered in onCreate and removed in onDestroy, so the list also refreshes while the
		// screen is paused, for example while a chat is open on top.
		LocalBroadcastManager.getInstance(this).registerReceiver(chatChangedReceiver,
				new IntentFilter("ACTION_CHAT_CHANGED"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so changes made while another screen was in front are shown on
		// return.
		loadChats();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(chatChangedReceiver);
		super.onDestroy();
	}

	private void loadChats() {
		ArrayList<MessageChatEntity> chats = MsgChatV1Controller.getInstance().getAllClassChats(cid);
		if (chats == null) {
			// A null result is treated as an empty list, so the adapter never receives null and
			// the empty tip is shown.
			chats = new ArrayList<MessageChatEntity>();
		}
		adapter.setmList(chats);
		if (chats.isEmpty()) {
			showTipsView("本班还没有群聊哦~");
		} else {
			hideTipsView();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MessageChatEntity chat = (MessageChatEntity) adapter.getItem(position);
		if (chat.atMe == 1) {
			chat.atMe = 0;// 清除被@标记
			// The cleared flag is saved before the list is redrawn, so the next loadChats does not
			// bring the mention marker back.
			MsgChatV1Controller.getInstance().update(chat);
			adapter.notifyDataSetChanged();
		}
		// MessageActivity receives the chat's gid, cid and position.
		Intent intent = new Intent(this, MessageActivity.class);
		intent.putExtra("gid", chat.gid);
		intent.putExtra("cid", chat.cid);
		intent.putExtra("position", chat.position);
		startActivity(intent);
	}
}
