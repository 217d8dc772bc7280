/*
 * Shows and edits the settings of one group chat: a four-column member grid in a ListView, with a
 * footer of rename, clear-history, alert, address-book and quit controls. onCreate runs initData,
 * which reads the intent extras, then initView, which builds the list and footer, then getData,
 * which fetches the group profile; only a successful fetch runs setUI. chatProfileEntity,
 * groupProfileEntity and adapter stay null until setUI has run. After a successful member removal,
 * a successful quit, or a RESULT_OK return from a started activity, the code emits a "chat" socket
 * event with action "update_group" addressed to the members. The alert and address-book toggles
 * share the sendMessage flag, so only one of those two requests is pending at a time.
 */
package com.belsatra.weixiao.view.activity.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.GroupChatController;
import com.belsatra.weixiao.controller.custom.MsgV1Controller;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.custom.UserProfileController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.GroupChangeResultEntity;
import com.belsatra.weixiao.model.jentity.GroupChatMemberEntity;
import com.belsatra.weixiao.model.jentity.GroupChatProfileEntity;
import com.belsatra.weixiao.model.jentity.GroupProfileEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.UserProfileMiniEntity;
import com.belsatra.weixiao.socketio.SocketIoUtils;
import com.belsatra.weixiao.socketio.manager.SocketManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.me.UserProfileActivity;
import com.belsatra.weixiao.view.adapter.GroupChatSettingAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;

import io.socket.client.Ack;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class GroupChatSettingActivity extends BaseActivity {
	/**
	 * Minimum time in milliseconds the loading dialog stays on screen while a member is being
	 * removed.
	 */
	private static final int TIME = 500;
	private Intent intent;
	/**
	 * Group id from the intent, 0 when absent; it is passed to every group request.
	 */
	private long gid;
	/**
	 * Defaults to -1 when absent; it is forwarded to quit, address-book and setup-activity calls.
	 */
	private long cid;
	/**
	 * Defaults to 1; the value 1 makes the ll_save row visible, and the value is also forwarded to
	 * SetupGroupActivity.
	 */
	private int position;
	private GroupChatProfileEntity chatProfileEntity;
	private GroupProfileEntity groupProfileEntity;
	/**
	 * setUI replaces this with the same object as chatProfileEntity.members, so the add, remove
	 * and blank cells appended there also end up in members.
	 */
	private ArrayList<GroupChatMemberEntity> list = new ArrayList<GroupChatMemberEntity>();
	private RelativeLayout rl_loading;
	private ListView list_view;
	private GroupChatSettingAdapter adapter;

	private LinearLayout ll_set_name;
	private LinearLayout ll_save;
	private LinearLayout ll_clear;
	private TextView tv_text;
	private ImageView iv_name_tip;
	private ImageView cb_alert;
	private Button btn_quit;
	private ImageView cb_save_address_book;
	private Dialog dialog;
	/**
	 * Dismisses the loading dialog on any message; removeFromGroup sends it a delayed message to
	 * enforce the TIME minimum.
	 */
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if(dialog != null)
				dialog.dismiss();
		}

	};
	/**
	 * Moment the loading dialog was last shown, read by the removal callback to work out the
	 * remaining delay.
	 */
	private long dialogTime = 0;
	/**
	 * True while an alert or address-book request is pending; each callback of those requests
	 * resets it to false.
	 */
	private boolean sendMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared here so a new screen starts with both toggles clickable.
		this.sendMessage = false;
		this.initData();
		this.initView();
		this.getData();
	}

	private void initData() {
		this.intent = this.getIntent();
		this.gid = this.getIntent().getLongExtra("gid", 0);
		this.cid = this.getIntent().getLongExtra("cid", -1);
		this.position = this.getIntent().getIntExtra("position", 1);
	}

	private void initView() {
		this.setContentView(R.layout.activity_group_chat__setting);
		this.updateSubTitleBar("聊天设置", -1, null);
		this.rl_loading = (RelativeLayout) this.findViewById(R.id.rl_loading);
		this.list_view = (ListView) this.findViewById(R.id.list_view);
		this.initFooter();
	}

	private void initFooter() {
		// Inflated with no parent; addFooterView is called with isSelectable false, so the footer
		// row itself is not selectable.
		View view = LayoutInflater.from(this).inflate(R.layout.footer_group_chat_setting, null);
		this.ll_set_name = (LinearLayout) view.findViewById(R.id.ll_set_name);
		this.ll_save = (LinearLayout) view.findViewById(R.id.ll_save);
		this.ll_clear = (LinearLayout) view.findViewById(R.id.ll_clear);
		// Clear-history responds for every user, while ll_set_name gets its listener only in setUI
		// and only for the group host.
		this.ll_clear.setOnClickListener(this.onClickListener);
		// Only position 1 shows the ll_save row.
		if (this.position == 1) {
			this.ll_save.setVisibility(View.VISIBLE);
		} else {
			this.ll_save.setVisibility(View.GONE);
		}

		this.tv_text = (TextView) view.findViewById(R.id.tv_text);
		this.iv_name_tip = (ImageView) view.findViewById(R.id.iv_name_tip);

		this.cb_alert = (ImageView) view.findViewById(R.id.cb_alert);
		this.btn_quit = (Button) view.findViewById(R.id.btn_quit);
		this.cb_save_address_book = (ImageView) view.findViewById(R.id.cb_save_address_book);
		this.cb_alert.setOnClickListener(this.alertOnClickListener);
		this.btn_quit.setOnClickListener(this.quitListener);
		this.cb_save_address_book.setOnClickListener(this.addressBookOnClickListener);
		this.list_view.addFooterView(view, null, false);
	}

	/**
	 * The callback receives either a ResultEntity, whose message is shown, or a
	 * GroupChatProfileEntity, or anything else, which gives the generic network error. The loading
	 * overlay is hidden afterwards in each case except a dissolved group, which returns first.
	 * onActivityResult calls this again to refresh.
	 */
	private void getData() {
		GroupChatController.getInstance().getGroupChatProfile(this.gid, new SimpleCallback() {
			@Override
			public void onCallback(Object obj) {
				if (obj instanceof ResultEntity) {
					ResultEntity resultEntity = (ResultEntity) obj;
					ToastUtil.showShortToast(resultEntity.getMessage());
				} else if (obj instanceof GroupChatProfileEntity) {
					GroupChatSettingActivity.this.chatProfileEntity = (GroupChatProfileEntity) obj;
					// The fetched profile is also stored as a mini user entity and announced
					// through a change broadcast.
					UserProfileMiniEntity miniEntity = new UserProfileMiniEntity(GroupChatSettingActivity.this.chatProfileEntity);
					UserProfileController.getInstance().addORUpdate(miniEntity);
					UserProfileController.getInstance().sendChangedBroadcast(miniEntity);

					GroupChatSettingActivity.this.groupProfileEntity = GroupChatSettingActivity.this.chatProfileEntity.profile;
					// A member count of 0 or a null member list is treated as a dissolved group,
					// so the screen closes.
					if (GroupChatSettingActivity.this.groupProfileEntity.member == 0 || GroupChatSettingActivity.this.chatProfileEntity.members == null) {
						ToastUtil.showShortToast("该群已被解散");
						GroupChatSettingActivity.this.finish();
						return;
					}
					GroupChatSettingActivity.this.setUI();
				} else {
					ToastUtil.showShortToast(GroupChatSettingActivity.this.getString(R.string.network_or_server_error));
				}
				GroupChatSettingActivity.this.rl_loading.setVisibility(View.GONE);
			}
		});
	}

	private void setUI() {
		// Cells are appended in order: one add cell always, one remove cell only for the host,
		// then blanks up to a multiple of 4. Example: a host with 6 members gets 6+1+1 = 8 cells
		// and no blanks; a non-host with 6 gets 7 cells plus one blank.
		this.list = this.chatProfileEntity.members;

		// icon types: 0 member, 1 add, 2 remove, 3 blank
		GroupChatMemberEntity addMember = new GroupChatMemberEntity();
		addMember.iconType = 1;
		this.list.add(addMember);
		if (this.isGroupHost()) {
			GroupChatMemberEntity reduceMember = new GroupChatMemberEntity();
			reduceMember.iconType = 2;
			this.list.add(reduceMember);
			this.ll_set_name.setOnClickListener(this.onClickListener);
		}

		this.addBlank();

		this.adapter = new GroupChatSettingAdapter(this.list, this);
		// Tapping an avatar opens the user profile for a member cell (type 0) and the setup screen
		// for the add cell (type 1). The remove cell (type 2) switches the adapter into remove
		// mode; blank cells do nothing.
		this.adapter.setAvatarCallBack(new SimpleCallback() {
			@Override
			public void onCallback(Object obj) {
				GroupChatMemberEntity entity = (GroupChatMemberEntity) obj;
				if (entity.iconType == 0) {
					Intent intent = new Intent(GroupChatSettingActivity.this, UserProfileActivity.class);
					intent.putExtra("extra_uid_prifile", entity.uid);
					intent.putExtra("sid", entity.sid);
					GroupChatSettingActivity.this.startActivity(intent);
				} else if (entity.iconType == 1) {
					GroupChatSettingActivity.this.toGroupSetActivity();
				} else if (entity.iconType == 2) {
					GroupChatSettingActivity.this.adapter.setShowRedIcon(true);
					GroupChatSettingActivity.this.adapter.notifyDataSetChanged();
				}
			}
		});
		// An item at position 0 is ignored whatever its type. For other items, a member is removed
		// from the group and the add cell opens setup. Any other type leaves remove mode.
		this.adapter.setRemoveCallBack(new GroupChatSettingAdapter.RemoveMember() {
			@Override
			public void removeCallBack(GroupChatMemberEntity entity, int position) {
				if (position != 0) {
					if (entity.iconType == 0) {
						GroupChatSettingActivity.this.removeFromGroup(entity.uid, position);
					} else if (entity.iconType == 1) {
						GroupChatSettingActivity.this.toGroupSetActivity();
					} else {
						GroupChatSettingActivity.this.adapter.setShowRedIcon(false);
						GroupChatSettingActivity.this.adapter.notifyDataSetChanged();
					}
				}
			}
		});

		this.list_view.setAdapter(this.adapter);

		this.tv_text.setText(this.groupProfileEntity.name);
		// Both the footer switch and the title-bar icon follow the stored alert value.
		this.setAlertIcon(this.groupProfileEntity.alert);
		if (this.groupProfileEntity.contact) {
			this.cb_save_address_book.setBackgroundResource(R.drawable.icon_can_reply);
		} else {
			this.cb_save_address_book.setBackgroundResource(R.drawable.icon_cannot_reply);
		}
		// The host sees the disband-and-quit label and the name-edit tip; others keep the button's
		// default label.
		if (this.isGroupHost()) {
			this.btn_quit.setText("解散并退出");
			this.iv_name_tip.setVisibility(View.VISIBLE);
		} else {
			this.iv_name_tip.setVisibility(View.GONE);
		}
	}

	/**
	 * Bureau accounts go to SetupBureauGroupActivity without the position extra; others go to
	 * SetupGroupActivity. Both use request code 0, and onActivityResult acts on any RESULT_OK.
	 */
	private void toGroupSetActivity() {
		// 教育局
		if (RegisterController.getInstance().isBureau()) {
			Intent intent = new Intent(GroupChatSettingActivity.this, SetupBureauGroupActivity.class);
			intent.putExtra("gid", this.gid);
			intent.putExtra("list", this.chatProfileEntity.members);
			intent.putExtra("cid", this.cid);
			this.startActivityForResult(intent, 0);
		} else {
			Intent intent = new Intent(GroupChatSettingActivity.this, SetupGroupActivity.class);
			intent.putExtra("gid", this.gid);
			// The list sent here includes the add, remove and blank cells, because list and
			// members are the same object.
			intent.putExtra("list", this.chatProfileEntity.members);
			intent.putExtra("cid", this.cid);
			intent.putExtra("position", this.position);
			this.startActivityForResult(intent, 0);
		}
	}

	/**
	 * The loading dialog is created on first use and reused for later removals.
	 */
	private void removeFromGroup(long uid, final int position) {
		if (this.dialog == null) {
			this.dialog = CustomDialog.createCustomLoadingDialog(this);
		}
		this.dialog.show();
		this.dialogTime = System.currentTimeMillis();
		GroupChatController.getInstance().removeFromGroupChat(this.gid, uid, new SimpleCallback() {
			@Override
			public void onCallback(Object obj) {
				long time = System.currentTimeMillis();
				// keep the loading dialog visible for at least TIME ms
				if (time - GroupChatSettingActivity.this.dialogTime<TIME) {
					GroupChatSettingActivity.this.handler.sendEmptyMessageDelayed(0, TIME - time + GroupChatSettingActivity.this.dialogTime);
				} else {
					GroupChatSettingActivity.this.dialog.dismiss();
				}
				if (obj instanceof ResultEntity) {
					ResultEntity resultEntity = (ResultEntity) obj;
					ToastUtil.showShortToast(resultEntity.getMessage());
				} else if (obj instanceof GroupChangeResultEntity) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					// The recipients are built from the list before refreshList drops the removed
					// row, so the removed member is still in it.
					String user = SocketIoUtils.getMembers(GroupChatSettingActivity.this.list);
					map.put("type", "group");
					map.put("to_user", user);
					map.put("from_user", ConfigDao.getInstance().getUID());
					map.put("action", "update_group");
					JSONObject mJSON = MsgV1Controller.map2Json(map);
					SocketManager.socket.emit("chat", mJSON, new Ack() {

						@Override
						public void call(Object... obj) {
							ToastUtil.showShortToast("删除成功");
						}
					});
					GroupChangeResultEntity resultEntity = (GroupChangeResultEntity) obj;
					ToastUtil.showShortToast(resultEntity.message.message);
					// Removes the row by the grid position the adapter reported, which only lines
					// up while list and the adapter data are the same order.
					GroupChatSettingActivity.this.refreshList(position);
				} else {
					ToastUtil.showShortToast(GroupChatSettingActivity.this.getString(R.string.network_or_server_error));
				}
			}
		});

	}

	/**
	 * Deletes by index and hands the same list back to the adapter before redrawing.
	 */
	private void refreshList(int position) {
		this.list.remove(position);
		this.adapter.setData(this.list);
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Shows the cleared toast on the thread this handler was created on, after the background
	 * deletion posts to it.
	 */
	private Handler delHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			ToastUtil.showShortToast("清除成功");
		}
	};

	/**
	 * Runs both deletion calls off the UI thread in order: deleteByGid, then onDeleteAllMsgByGid.
	 * Only then does it post to delHandler for the toast.
	 */
	private void deleteMessages() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MsgV1Controller.getInstance().deleteByGid(GroupChatSettingActivity.this.gid);
				MsgV1Controller.getInstance().onDeleteAllMsgByGid(GroupChatSettingActivity.this.gid);
				GroupChatSettingActivity.this.delHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Hosts and other members make the same call. On success it notifies members over the socket,
	 * returns RESULT_OK, broadcasts action_update_contacts and finishes. On failure the screen
	 * stays open.
	 */
	private void quitGroup() {
		GroupChatController.getInstance().quitGroup(this.gid, this.cid, new SimpleCallback() {
			@Override
			public void onCallback(Object obj) {
				if (obj instanceof ResultEntity) {
					ResultEntity resultEntity = (ResultEntity) obj;
					ToastUtil.showShortToast(resultEntity.getMessage());
				} else if (obj instanceof GroupChangeResultEntity) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					String user = SocketIoUtils.getMembers(GroupChatSettingActivity.this.list);
					map.put("type", "group");
					map.put("to_user", user);
					map.put("from_user", ConfigDao.getInstance().getUID());
					map.put("action", "update_group");
					JSONObject mJSON = MsgV1Controller.map2Json(map);
					SocketManager.socket.emit("chat", mJSON, new Ack() {

						@Override
						public void call(Object... obj) {
							ToastUtil.showShortToast("退出成功");
						}
					});

					GroupChangeResultEntity resultEntity = (GroupChangeResultEntity) obj;
					ToastUtil.showShortToast(resultEntity.message.message);
					// RESULT_OK and the contacts broadcast let callers and contact lists react to
					// the quit.
					GroupChatSettingActivity.this.setResult(Activity.RESULT_OK);
					Intent intent = new Intent("action_update_contacts");
					LocalBroadcastManager.getInstance(GroupChatSettingActivity.this).sendBroadcast(intent);
					GroupChatSettingActivity.this.finish();
				} else {
					ToastUtil.showShortToast(GroupChatSettingActivity.this.getString(R.string.network_or_server_error));
				}
			}
		});
	}

	/**
	 * Compares the group owner's uid with the logged-in uid, so it needs groupProfileEntity set by
	 * a successful fetch.
	 */
	private boolean isGroupHost() {
		return (this.groupProfileEntity.uid) == ConfigDao.getInstance().getUID();
	}

	// pads the grid with blank cells to fill complete rows of 4
	private void addBlank() {
		// Example: 9 cells gets 3 blanks to reach 12; 8 cells gets none; an empty list stays empty
		// because 0 % 4 is 0.
		while (this.list.size() % 4 != 0) {
			GroupChatMemberEntity entity = new GroupChatMemberEntity();
			entity.iconType = 3;
			this.list.add(entity);
		}
	}

	/**
	 * One listener serves both ll_set_name and ll_clear; other view ids fall through the switch
	 * and do nothing.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_set_name:
					Intent intent = new Intent(GroupChatSettingActivity.this, EditGroupNameActivity.class);
					intent.putExtra("gid", GroupChatSettingActivity.this.gid);
					intent.putExtra("name", GroupChatSettingActivity.this.groupProfileEntity.name);
					GroupChatSettingActivity.this.startActivityForResult(intent, 0);
					break;
				case R.id.ll_clear:
					// Only the first button, labelled for clearing, starts the deletion; the
					// dialog closes on either button.
					Dialog dialog = CustomDialog.createCustomDialogCommon(GroupChatSettingActivity.this, "确定清空聊天记录？", "清空", "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (which == CustomDialog.FIRST_BUTTON_CLICK) {
								GroupChatSettingActivity.this.deleteMessages();
							}
						}
					});
					dialog.show();
					break;
			}
		}
	};
	/**
	 * While a request is pending, a tap only shows a wait toast. The local profile, the cached
	 * mini entity and the icon change only when the server reports success.
	 */
	private View.OnClickListener alertOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if ((GroupChatSettingActivity.this.sendMessage)) {
				ToastUtil.showShortToast("网络缓慢, 请稍等");
			} else {
				GroupChatSettingActivity.this.sendMessage = true;
				// Flips 0 to 1 and any non-zero value to 0, so 1 and 2 both become 0.
				final int alert = GroupChatSettingActivity.this.chatProfileEntity.profile.alert == 0 ? 1 : 0;
				GroupChatController.getInstance().setGroupAlert(GroupChatSettingActivity.this.gid, alert, new SimpleCallback() {
					@Override
					public void onCallback(Object obj) {
						if (obj instanceof ResultEntity) {
							ResultEntity resultEntity = (ResultEntity) obj;
							if (resultEntity.isResult()) {
								GroupChatSettingActivity.this.chatProfileEntity.profile.alert = alert;
								UserProfileMiniEntity miniEntity = new UserProfileMiniEntity(GroupChatSettingActivity.this.chatProfileEntity);
								UserProfileController.getInstance().addORUpdate(miniEntity);
								UserProfileController.getInstance().sendChangedBroadcast(miniEntity);
								GroupChatSettingActivity.this.setAlertIcon(alert);
							} else {
								ToastUtil.showShortToast(resultEntity.getMessage());
							}
						} else {
							// A non-ResultEntity reply, including null, is reported as a network
							// or server error; sendMessage is then still reset below.
							ToastUtil.showShortToast(R.string.network_or_server_error);
						}
						GroupChatSettingActivity.this.sendMessage = false;
					}
				});
			}
		}
	};
	/**
	 * Host and non-host see different warning text and confirm labels, but the confirm button
	 * calls quitGroup in both cases.
	 */
	private View.OnClickListener quitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String content = null;
			String button1 = null;
			String button2 = "取消";
			if (GroupChatSettingActivity.this.isGroupHost()) {
				content = "由于您是群主，退出后当前群聊将同时被解散，请慎重操作";
				button1 = "解散";
			} else {
				content = "退出后，将不再接收此群聊消息";
				button1 = "退出";
			}
			Dialog dialog = CustomDialog.createCustomDialogCommon(GroupChatSettingActivity.this, content, button1, button2, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					if (i == CustomDialog.FIRST_BUTTON_CLICK) {
						GroupChatSettingActivity.this.quitGroup();
					}
					dialogInterface.dismiss();
				}
			});
			dialog.show();
		}
	};

	/**
	 * setBounds is required because setCompoundDrawables uses the drawable's existing bounds. The
	 * alert icon sits to the right of the title only when alert is non-zero. The footer switch is
	 * updated only inside the same non-null title check.
	 */
	private void setAlertIcon(int alert) {
		TextView tv_title = (TextView) this.findViewById(R.id.sub_title_bar_tv_title);
		if (tv_title != null) {
			Drawable drawable = this.getResources().getDrawable(R.drawable.icon_group_chat_alert_gray);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			if (alert != 0) {
				tv_title.setCompoundDrawables(null, null, drawable, null);
			} else {
				tv_title.setCompoundDrawables(null, null, null, null);
			}
			if (alert == 0) {
				this.cb_alert.setBackgroundResource(R.drawable.icon_cannot_reply);
			} else {
				this.cb_alert.setBackgroundResource(R.drawable.icon_can_reply);
			}
		}

	}

	/**
	 * Deletes the group from the address book when profile.contact is true, and saves it
	 * otherwise. On success it flips contact, swaps the icon and broadcasts action_update_contacts
	 * so contact lists refresh.
	 */
	private View.OnClickListener addressBookOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if ((GroupChatSettingActivity.this.sendMessage)) {
				ToastUtil.showShortToast("网络缓慢, 请稍等");
			} else {
				GroupChatSettingActivity.this.sendMessage = true;
				if (GroupChatSettingActivity.this.chatProfileEntity.profile.contact) {
					GroupChatController.getInstance().deleteAddressBook(GroupChatSettingActivity.this.gid, GroupChatSettingActivity.this.cid, new SimpleCallback() {
						@Override
						public void onCallback(Object obj) {
							if (obj instanceof ResultEntity) {
								ResultEntity resultEntity = (ResultEntity) obj;
								if (resultEntity.isResult()) {
									GroupChatSettingActivity.this.chatProfileEntity.profile.contact = !GroupChatSettingActivity.this.chatProfileEntity.profile.contact;
									GroupChatSettingActivity.this.cb_save_address_book.setBackgroundResource(R.drawable.icon_cannot_reply);
									Intent intent = new Intent("action_update_contacts");
									LocalBroadcastManager.getInstance(GroupChatSettingActivity.this).sendBroadcast(intent);
								} else {
									ToastUtil.showShortToast(resultEntity.getMessage());
								}
							} else {
								ToastUtil.showShortToast(R.string.network_or_server_error);
							}
							GroupChatSettingActivity.this.sendMessage = false;
						}

					});
				} else {
					GroupChatController.getInstance().saveAddressBook(GroupChatSettingActivity.this.gid, GroupChatSettingActivity.this.cid, new SimpleCallback() {
						@Override
						public void onCallback(Object obj) {
							if (obj instanceof ResultEntity) {
								ResultEntity resultEntity = (ResultEntity) obj;
								if (resultEntity.isResult()) {
									GroupChatSettingActivity.this.chatProfileEntity.profile.contact = !GroupChatSettingActivity.this.chatProfileEntity.profile.contact;
									GroupChatSettingActivity.this.cb_save_address_book.setBackgroundResource(R.drawable.icon_can_reply);
									Intent intent = new Intent("action_update_contacts");
									LocalBroadcastManager.getInstance(GroupChatSettingActivity.this).sendBroadcast(intent);
								} else {
									ToastUtil.showShortToast(resultEntity.getMessage());
								}
							} else {
								ToastUtil.showShortToast(R.string.network_or_server_error);
							}
							GroupChatSettingActivity.this.sendMessage = false;
						}
					});
				}
			}
		}
	};

	/**
	 * Reacts to any RESULT_OK no matter the request code: it leaves remove mode, refetches the
	 * profile, and emits update_group.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			this.adapter.setShowRedIcon(false);
			this.getData();
			HashMap<String, Object> map = new HashMap<String, Object>();
			// getData is asynchronous, so the recipient list here still comes from the grid built
			// before the returning activity made its change.
			String user = SocketIoUtils.getMembers(this.list);
			map.put("type", "group");
			map.put("to_user", user);
			map.put("from_user", ConfigDao.getInstance().getUID());
			map.put("action", "update_group");
			JSONObject mJSON = MsgV1Controller.map2Json(map);
			SocketManager.socket.emit("chat", mJSON, new Ack() {
				@Override
				public void call(Object... obj) {
					ToastUtil.showShortToast("操作成功");
				}
			});
		}

	}
}
