/*
 * Lists the user's chat conversations and lets the user open, pin, delete or batch-delete them.
 * LoadThread reads the full list in the background and posts it to mHandler. The handler merges
 * selection state, fills ChatAdapter, hides the loading view and updates the empty tip. A local
 * broadcast receiver switches batch-delete mode on and off and applies chat and profile changes.
 * It is registered in onCreateView and unregistered in clear or onDestroy. Item clicks either
 * toggle selection in delete mode or open the matching activity for the chat's type.
 */
package com.belsatra.weixiao.view.fragment.contacts;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.MsgChatV1Controller;
import com.belsatra.weixiao.controller.custom.UserProfileController;
import com.belsatra.weixiao.model.jentity.MessageChatEntity;
import com.belsatra.weixiao.model.jentity.UserProfileMiniEntity;
import com.belsatra.weixiao.view.activity.bureauchatnotify.BureauExaminMessageActivity;
import com.belsatra.weixiao.view.activity.bureauchatnotify.BureauNewsNotifyListActivity;
import com.belsatra.weixiao.view.activity.contacts.MessageActivity;
import com.belsatra.weixiao.view.activity.me.SystemMessageActivity;
import com.belsatra.weixiao.view.adapter.ChatAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Shared instance for newInstance; clear() resets it to null so the next newInstance call
	 * builds a new fragment.
	 */
	private static ChatFragment sFragment = null;
	/**
	 * Broadcast each time a loaded chat list reaches the handler, before the list is given to the
	 * adapter.
	 */
	public static final String ACTION_CHAT_LOAD_OVER = "ACTION_CHAT_LOAD_OVER";
	/**
	 * Intent extra key that carries the friend's id when a private chat is opened in
	 * MessageActivity.
	 */
	public static final String EXTRA_USER_ID = "extra_user_id";

	private View contextView;
	private RelativeLayout rl_loading;
	private ListView mListView;
	private ChatAdapter mAdapter;

	private LinearLayout ll_delete;
	private TextView tv_select_all;
	private TextView tv_delete;

	/**
	 * Latest full list from a load. getChatsData replaces it, and the ACTION_PROFILE_CHANGED
	 * branch scans it for a matching chat.
	 */
	private ArrayList<MessageChatEntity> chats;

	public static ChatFragment newInstance() {
		if (sFragment == null) {
			sFragment = new ChatFragment();

		}
		return sFragment;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case R.id.msg_chat_load_chat_list:
					Intent intent = new Intent(ACTION_CHAT_LOAD_OVER);
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
					// msg.obj is the list LoadThread took from the controller. Selection is merged
					// into it before the adapter receives it.
					getChatsData((ArrayList<MessageChatEntity>) msg.obj);
					mAdapter.setmList(chats);
					rl_loading.setVisibility(View.GONE);
					setTip();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * In delete mode, each new entity that equals an old one takes the old one's selected flag, so
	 * a reload keeps the user's ticks. For example, if old chat A was selected and the reload
	 * returns an equal A, the new A is selected too. In every case chats becomes the new list,
	 * even when that list is null.
	 */
	private void getChatsData(ArrayList<MessageChatEntity> data) {
		if (chats != null && data != null && mAdapter != null && mAdapter.isDeleteStatus()) {
			for (MessageChatEntity entity1 : chats) {
				for (MessageChatEntity entity2 : data) {
					if (entity2.equals(entity1)) {
						entity2.selected = entity1.selected;
					}
				}
			}
			chats = data;
		} else {
			chats = data;
		}
	}

	/**
	 * Called from ContactBarFragment.onDestroy: drops the shared instance and unregisters this
	 * fragment's receiver.
	 */
	public void clear() {
		sFragment = null;
		unregisterNewReceivers();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.fragment_chat, container, false);
		initUI(contextView);
		initData();
		// Receivers are registered only after initUI and initData, because their handlers use
		// mAdapter and the delete-bar views.
		registerNewReceivers();
		return contextView;
	}

	@Override
	protected void initUI(View view) {
		rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
		rl_loading.setVisibility(View.VISIBLE);
		mListView = (ListView) view.findViewById(R.id.lv_chat);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);

		ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
		tv_delete = (TextView) view.findViewById(R.id.tv_delete);
		tv_select_all = (TextView) view.findViewById(R.id.tv_select_all);

		tv_delete.setOnClickListener(onClickListener);
		tv_select_all.setOnClickListener(onClickListener);

		// The batch-delete bar stays hidden until an ACTION_DELETE_CHATS broadcast turns delete
		// mode on.
		ll_delete.setVisibility(View.GONE);
	}

	/**
	 * 显示删除对话框
	 */
	private void showDeleteDialog() {
		CustomDialog.createCustomDialogCommon(getActivity(), "删除消息?", getString(R.string.btn_del), getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				if (i == 12345) deleteChats();
			}
		}).show();
	}

	/**
	 * 删除聊天对话
	 */
	private void deleteChats() {
		// Deletes every chat the adapter marks as selected. It then broadcasts
		// ACTION_DELETE_CHATS_QUIT, which this fragment's own receiver handles to leave delete
		// mode and hide the bar.
		ArrayList<MessageChatEntity> list = mAdapter.getSelectedChats();
		MsgChatV1Controller.getInstance().delete(list);
		Intent intent = new Intent("ACTION_DELETE_CHATS_QUIT");
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}

	@Override
	protected void initData() {
		rl_loading.setVisibility(View.VISIBLE);
		mAdapter = new ChatAdapter(getActivity());
		mListView.setAdapter(mAdapter);

		loadData();
	}

	private void loadData() {
		// Each call starts a new thread, so loads can overlap; each result reaches the handler as
		// its own message.
		new LoadThread("chatThread").start();
	}

	private class LoadThread extends Thread {

		public LoadThread(String name) {
			super(name);
		}

		@Override
		public void run() {
			List<MessageChatEntity> chats = MsgChatV1Controller.getInstance().getAll();
			// The result is posted 100 ms later under the msg_chat_load_chat_list id that
			// handleMessage switches on, with the list in msg.obj.
			mHandler.sendMessageDelayed(mHandler.obtainMessage(R.id.msg_chat_load_chat_list, chats), 100);
		}
	}

	/**
	 * Does the database work off the main thread. For a negative friend id, clearBureauMessage
	 * first gets the negated value (for example, -12 becomes 12), and then the chat itself is
	 * deleted.
	 */
	public void deleteChat(final MessageChatEntity chat) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (chat.friend < 0) MsgChatV1Controller.getInstance().clearBureauMessage((int) -chat.friend);
				MsgChatV1Controller.getInstance().delete(chat);
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		// The adapter is released before the receivers go, and both checks tolerate a view that
		// was never created.
		if (mAdapter != null) mAdapter.release();
		unregisterNewReceivers();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_select_all:
					// Select-all flips its own selected state and applies it to every row. Delete
					// is enabled only while the adapter reports at least one selected row.
					tv_select_all.setSelected(!tv_select_all.isSelected());
					mAdapter.setSelect(tv_select_all.isSelected());
					tv_delete.setEnabled(mAdapter.hasSelected());
					break;
				case R.id.tv_delete:
					// Deletes the selected chats directly; this path shows no confirmation dialog.
					deleteChats();
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mAdapter != null && mAdapter.isDeleteStatus()) {
			MessageChatEntity chat = (MessageChatEntity) mAdapter.getItem(position);
			// In delete mode a tap only flips this row's selection; then the select-all and delete
			// buttons are synced to the adapter's state.
			chat.selected = !chat.selected;
			mAdapter.notifyDataSetChanged();

			tv_select_all.setSelected(mAdapter.isSelectAll());
			tv_delete.setEnabled(mAdapter.hasSelected());
		} else {
			MessageChatEntity chat = (MessageChatEntity) mAdapter.getItem(position);
			if (chat.atMe == 1) {
				// The cleared @ flag is saved through the controller before the row is redrawn.
				chat.atMe = 0;//清除被@标记
				MsgChatV1Controller.getInstance().update(chat);
				mAdapter.notifyDataSetChanged();
			}
			// With no gid, friend -11, -12 and -13 open their own screens with type set to the
			// negated id (11, 12, 13) and a title taken from the profile. That type's bureau
			// messages are then cleared. Any other friend value opens a private chat.
			if (chat.gid == 0) {//判断gid 是否为空，为空为个人聊天
				if (chat.friend == -11) {
					Intent intent = new Intent(getActivity(), BureauExaminMessageActivity.class);
					intent.putExtra("type", (-chat.friend));
					intent.putExtra("title", UserProfileController.getInstance().getProfile(chat.friend, chat.gid, chat.sid).name);
					startActivity(intent);
					MsgChatV1Controller.getInstance().clearBureauMessage((int) -chat.friend);
				} else if (chat.friend == -12) {//新闻通知
					Intent intent = new Intent(getActivity(), BureauNewsNotifyListActivity.class);
					intent.putExtra("type", (-chat.friend));
					intent.putExtra("title", UserProfileController.getInstance().getProfile(chat.friend, chat.gid, chat.sid).name);
					startActivity(intent);
					MsgChatV1Controller.getInstance().clearBureauMessage((int) -chat.friend);
				} else if (chat.friend == -13) {//系统消息
					Intent intent = new Intent(getActivity(), SystemMessageActivity.class);
					intent.putExtra("type", (-chat.friend));
					intent.putExtra("title", UserProfileController.getInstance().getProfile(chat.friend, chat.gid, chat.sid).name);
					startActivity(intent);
					MsgChatV1Controller.getInstance().clearBureauMessage((int) -chat.friend);
				} else {//私聊
					Intent intent = new Intent(getActivity(), MessageActivity.class);
					intent.putExtra(EXTRA_USER_ID, chat.friend);
					intent.putExtra("sid", chat.sid);
					startActivity(intent);
				}
			} else {//群聊
				// A group chat is opened with gid, cid and position instead of a friend id.
				Intent intent = new Intent(getActivity(), MessageActivity.class);
				intent.putExtra("gid", chat.gid);
				intent.putExtra("cid", chat.cid);
				intent.putExtra("position", chat.position);
				startActivity(intent);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returns false in delete mode, so the long press is not consumed and no menu is shown.
		if (mAdapter != null && mAdapter.isDeleteStatus()) return false;
		MessageChatEntity chatEntity = (MessageChatEntity) mAdapter.getItem(position);

		showDialog(chatEntity);
		return true;

	}

	/**
	 * Last long-press menu shown; it is replaced on each long press.
	 */
	Dialog dialog;

	private void showDialog(final MessageChatEntity chatEntity) {
		// The second item reads as unpin when the chat already has a nonzero top value. Choice 0
		// deletes the chat and choice 1 toggles pinning.
		String[] items = new String[] { "删除", "置顶" };
		if (chatEntity.top > 0) items[1] = "取消置顶";
		dialog = CustomDialog.createAlertDialog(items, getActivity(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
					case 0:
						deleteChat(chatEntity);
						break;
					case 1:
						makeTop(chatEntity);
						break;
				}
			}
		});

		dialog.show();
	}

	/**
	 * Pinning stores the current time in milliseconds as top, and unpinning sets it to 0. The
	 * controller saves the value keyed by friend, gid and sid, and the changed entity is passed to
	 * the adapter's addOrUpdateChat.
	 */
	private void makeTop(MessageChatEntity chatEntity) {
		if (chatEntity.top > 0) {
			chatEntity.top = 0;
		} else {
			chatEntity.top = System.currentTimeMillis();
		}
		MsgChatV1Controller.getInstance().makeTop(chatEntity.friend, chatEntity.gid, chatEntity.top, chatEntity.sid);
		if (mAdapter != null) {
			mAdapter.addOrUpdateChat(chatEntity);
		}
	}

	/* 用于广播接收器的代码 */

	private BroadcastReceiver newReceiver = null;

	/**
	 * Listens for five actions: entering and leaving delete mode, a chat change, and two kinds of
	 * profile change. The same receiver object is kept so unregisterNewReceivers can remove it.
	 */
	void registerNewReceivers() {
		IntentFilter orderFilter = new IntentFilter();
		orderFilter.addAction("ACTION_DELETE_CHATS");
		orderFilter.addAction("ACTION_DELETE_CHATS_QUIT");
		orderFilter.addAction("ACTION_CHAT_CHANGED");
		orderFilter.addAction("ACTION_PROFILE_CACHE_CHANGED");
		orderFilter.addAction("ACTION_PROFILE_CHANGED");
		newReceiver = new NewBroadcastReceiver();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newReceiver, orderFilter);
	}

	void unregisterNewReceivers() {
		// Does nothing if no receiver was ever registered.
		if (newReceiver != null) LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newReceiver);
	}

	private void setTip() {
		// Shows the empty tip when the adapter is missing or has zero rows, and hides it
		// otherwise.
		if (mAdapter == null || mAdapter.getCount() == 0) {
			showTipsView(contextView, "暂无消息");
		} else {
			hideTipsView(contextView);
		}
	}

	private class NewBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("ACTION_DELETE_CHATS".equals(action)) {
					// With nothing to delete, delete mode is refused by broadcasting the quit
					// action straight back.
					if (mAdapter == null || mAdapter.getCount() == 0) {
						Intent delIntent = new Intent("ACTION_DELETE_CHATS_QUIT");
						LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(delIntent);
					} else {
						// Enters delete mode with nothing selected: all rows are cleared, the bar
						// is shown, delete is disabled and select-all is cleared.
						mAdapter.setDeleteStatus(true);
						mAdapter.setSelect(false);
						ll_delete.setVisibility(View.VISIBLE);
						tv_delete.setEnabled(false);
						tv_select_all.setSelected(false);
						setTip();
					}
				} else if ("ACTION_DELETE_CHATS_QUIT".equals(action)) {
					if (mAdapter != null) {
						mAdapter.setDeleteStatus(false);
						ll_delete.setVisibility(View.GONE);
						setTip();
					}
				} else if ("ACTION_CHAT_CHANGED".equals(action)) {
					// A chat extra updates a single row, which is removed if flagged deleted and
					// added or updated otherwise. Without the extra the whole list is loaded
					// again.
					if (intent.hasExtra("chat")) {
						MessageChatEntity chatEntity = (MessageChatEntity) intent.getSerializableExtra("chat");
						if (mAdapter != null) {
							if (chatEntity.deleted) mAdapter.remove(chatEntity);
							else mAdapter.addOrUpdateChat(chatEntity);
							setTip();
						}
					} else {
						loadData();//重新加载全部
					}
				} else if ("ACTION_PROFILE_CACHE_CHANGED".equals(action)) {
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
						setTip();
					}
				} else if ("ACTION_PROFILE_CHANGED".equals(action)) {
					// Redraws only when the changed profile matches a listed chat by uid and gid.
					// The loop stops at the first match, since one redraw refreshes every row.
					if (chats == null || !intent.hasExtra("entity")) return;
					UserProfileMiniEntity entity = (UserProfileMiniEntity) intent.getSerializableExtra("entity");
					for (MessageChatEntity chat : chats) {
						if (chat.friend == entity.uid && chat.gid == entity.gid) {
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
								setTip();
							}
							break;
						}
					}
				}
			}
		}
	}
}
