/*
 * Shows a department's detail screen in one of two modes chosen by the "type" extra: 0 loads a
 * group-chat profile by gid, and any other value loads an education-department record by cid and
 * takes gid from that record. onCreate reads the extras, registers a local receiver, builds the
 * views behind a loading overlay and then fetches. Each fetch callback hides the overlay, then
 * either shows an error tip or stores the result, decides isMaster and draws the UI. Clicks open
 * related screens or run the mute, clear-history and quit actions, which share gid and cid and
 * clean local message stores. A DEPARTMENT_DATA_CHANGE local broadcast either refreshes the title
 * and avatar in place or reloads everything.
 */
package com.belsatra.weixiao.view.activity.department;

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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ClassController;
import com.belsatra.weixiao.controller.custom.GroupChatController;
import com.belsatra.weixiao.controller.custom.MsgChatV1Controller;
import com.belsatra.weixiao.controller.custom.MsgV1Controller;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.custom.UserProfileController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.EduDepartmentEntity;
import com.belsatra.weixiao.model.jentity.GroupChatMemberEntity;
import com.belsatra.weixiao.model.jentity.GroupChatProfileEntity;
import com.belsatra.weixiao.model.jentity.GroupProfileEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.UserProfileMiniEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.classes.ClassNewsActivity;
import com.belsatra.weixiao.view.activity.classes.EditClassDetailActivity;
import com.belsatra.weixiao.view.activity.classes.ManageClassMembersActivity;
import com.belsatra.weixiao.view.activity.cloudstorage.DocumentActivity;
import com.belsatra.weixiao.view.activity.contacts.MessageActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.glide.GlideCircleTransform;

import java.util.ArrayList;

public class DepartMentDetailActivity extends BaseActivity {
	/**
	 * Local-broadcast action handled by NewBroadcastReceiver; its "title" and "pic" extras decide
	 * between an in-place refresh and a full reload.
	 */
	public static final String DEPARTMENT_DATA_CHANGE = "DEPARTMENT_DATA_CHANGE";
	private NewBroadcastReceiver newReceiver;
	public static final int EDIT_PROFILE = 1000;
	private LinearLayout ll_tv_del_and_quit;
	private LinearLayout ll_department_news, ll_department_document, ll_start_chat;
	private LinearLayout ll_department_edit;
	private LinearLayout ll_department_member;
	private LinearLayout ll_member_bg;
	private ImageView iv_avatar;
	/**
	 * Usable screen width in dp (pixels divided by density, minus 10), set in setUI to decide how
	 * many member avatars fit in one row.
	 */
	private int screenWidth;
	private int type;// 聊天类型 0为聊天  1为部门

	private EduDepartmentEntity entity;
	private ImageView iv_ignore_chat;
	private TextView tv_del_and_quit;
	/**
	 * gid defaults to -1 and cid to 0 when the extras are absent; in department mode getData
	 * overwrites gid with the group id from the server record.
	 */
	private long gid, cid;
	/**
	 * In-flight guard for ignoreChat: true from the moment a request is sent until its callback
	 * runs, so repeated taps do not send overlapping alert toggles.
	 */
	private boolean sendMessage;
	private String title;
	private ImageView iv_line;
	private LinearLayout ll_up_and_ignore, ll_clear_msg;
	private RelativeLayout rl_loading;
	/**
	 * Avatar URL used in department mode; replaced when a DEPARTMENT_DATA_CHANGE broadcast carries
	 * a non-empty "pic".
	 */
	private String pic;
	private GroupChatProfileEntity chatProfileEntity;
	private GroupProfileEntity groupProfileEntity;
	/**
	 * Starts empty and is replaced by the fetched member list in chat mode only; department mode
	 * reads entity.members.list instead.
	 */
	private ArrayList<GroupChatMemberEntity> list = new ArrayList<GroupChatMemberEntity>();
	/**
	 * Set by isGroupHost after data loads; controls the edit row and is passed on to the document
	 * and member screens.
	 */
	private boolean isMaster;
	private TextView tv_department_member;
	/**
	 * Request code for MessageActivity; a RESULT_OK reply closes this screen too.
	 */
	public static final int CODE_GROUP_SETTING = 10007;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: extras must be read before getData chooses a mode, and initView must run
		// before getData because the callbacks use rl_loading and the other views.
		super.onCreate(savedInstanceState);
		initData();
		registerNewReceivers();
		initView();
		getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the local receiver so DEPARTMENT_DATA_CHANGE no longer reaches this activity
		// once it is destroyed.
		unregisterNewReceivers();
	}

	private void initData() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		cid = intent.getLongExtra("cid", 0);
		gid = intent.getLongExtra("gid", -1);
		type = intent.getIntExtra("type", 0);// 聊天类型 0为聊天  1为部门
		pic = intent.getStringExtra("pic");
	}

	private void initView() {
		// The loading overlay stays visible until one of the getData callbacks hides it.
		setContentView(R.layout.activity_department_detail);

		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_loading.setVisibility(View.VISIBLE);

		ll_department_news = (LinearLayout) findViewById(R.id.ll_department_news);
		ll_department_document = (LinearLayout) findViewById(R.id.ll_department_document);
		ll_department_edit = (LinearLayout) findViewById(R.id.ll_department_edit);
		ll_department_member = (LinearLayout) findViewById(R.id.ll_department_member);
		ll_tv_del_and_quit = (LinearLayout) findViewById(R.id.ll_tv_del_and_quit);
		tv_department_member = (TextView) findViewById(R.id.tv_department_member);
		ll_member_bg = (LinearLayout) findViewById(R.id.ll_member_bg);
		iv_ignore_chat = (ImageView) findViewById(R.id.iv_ignore_chat);
		tv_del_and_quit = (TextView) findViewById(R.id.tv_del_and_quit);
		ll_up_and_ignore = (LinearLayout) findViewById(R.id.ll_up_and_ignore);
		ll_clear_msg = (LinearLayout) findViewById(R.id.ll_clear_msg);
		ll_start_chat = (LinearLayout) findViewById(R.id.ll_start_chat);


		ll_department_news.setOnClickListener(clickListener);
		ll_department_document.setOnClickListener(clickListener);
		ll_department_edit.setOnClickListener(clickListener);
		ll_member_bg.setOnClickListener(clickListener);
		iv_ignore_chat.setOnClickListener(clickListener);
		ll_tv_del_and_quit.setOnClickListener(clickListener);
		ll_clear_msg.setOnClickListener(clickListener);
		ll_start_chat.setOnClickListener(clickListener);

		iv_line = (ImageView) findViewById(R.id.iv_line);
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);

		// The title bar starts blank; setUI or the broadcast receiver fills it in once data is
		// available.
		updateSubTitleBar(null, -1, null);
	}


	/**
	 * Branches on type: chat mode fetches by gid, department mode fetches by cid. Both callbacks
	 * end in isGroupHost followed by setUI on success.
	 */
	private void getData() {
		if (type == 0) {
			GroupChatController.getInstance().getGroupChatProfile(gid, new SimpleCallback() {
				@Override
				public void onCallback(final Object data) {
					rl_loading.setVisibility(View.GONE);
					if (data instanceof ResultEntity) {// 网络或者服务器错误
						ResultEntity resultEntity = (ResultEntity) data;
						ToastUtil.showShortToast(resultEntity.getMessage());
						showTipsView(getResources().getString(R.string.network_or_server_error));
					} else if (data instanceof GroupChatProfileEntity) {
						chatProfileEntity = (GroupChatProfileEntity) data;

						// Mirrors the chat profile into the user-profile store and broadcasts the
						// change so other screens holding this group see the update.
						UserProfileMiniEntity profile = new UserProfileMiniEntity(chatProfileEntity);
						UserProfileController.getInstance().addORUpdate(profile);
						UserProfileController.getInstance().sendChangedBroadcast(profile);

						groupProfileEntity = chatProfileEntity.profile;
						// list is assigned before the check. A member count of 0 or a null members
						// list is treated as a dissolved department: a toast is shown and the
						// activity finishes, returning before isGroupHost and setUI would read the
						// missing data.
						list = chatProfileEntity.members;
						if (groupProfileEntity.member == 0 || chatProfileEntity.members == null) {
							ToastUtil.showShortToast("部门已被解散");
							finish();
							return;
						}
						isGroupHost();
						setUI();
					} else {
						ToastUtil.showShortToast(getString(R.string.network_or_server_error));
						showTipsView(getResources().getString(R.string.network_or_server_error));
					}
				}
			});
		} else {
			// The current user's uid from ConfigDao is sent together with cid.
			long uid = ConfigDao.getInstance().getUID();
			ClassController.getInstance().getEduDepartmentDetail(cid, uid, new SimpleCallback() {
				@Override
				public void onCallback(Object msg) {
					rl_loading.setVisibility(View.GONE);
					if (msg != null) {
						if (msg instanceof ResultEntity) {
							ResultEntity res = (ResultEntity) msg;
							ToastUtil.showShortToast(res.getMessage());
							showTipsView(getResources().getString(R.string.network_or_server_error));
						} else {
							entity = (EduDepartmentEntity) msg;
							// Takes gid from the department's group so the later start-chat, quit
							// and cleanup calls address the right chat.
							gid = entity.group.gid;
							isGroupHost();
							setUI();
						}
					} else {
						showTipsView(getResources().getString(R.string.network_or_server_error));
					}
				}
			});
		}
	}

	/**
	 * Redraws the whole screen from the stored data. It can run more than once, for example after
	 * a broadcast triggers a reload.
	 */
	private void setUI() {
		updateSubTitleBar(title, -1, null);

		if (isMaster) {
			ll_department_edit.setVisibility(View.VISIBLE);
			iv_line.setVisibility(View.VISIBLE);
		} else {
			ll_department_edit.setVisibility(View.GONE);
			iv_line.setVisibility(View.GONE);
		}

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Worked example: a 1080-pixel-wide screen at density 3.0 gives 360 dp, minus 10 is 350,
		// and 350 / 54 gives 6 avatars by integer division. The count is then capped at the number
		// of members.
		screenWidth = (int) (dm.widthPixels / dm.density) - 10;
		int count = screenWidth / 54;

		if (type == 0) {
			ll_up_and_ignore.setVisibility(View.VISIBLE);
			ll_clear_msg.setVisibility(View.VISIBLE);
			ll_start_chat.setVisibility(View.GONE);
			tv_del_and_quit.setText(R.string.del_and_quit_department);
			setAlertIcon(groupProfileEntity.alert);
			// Chat mode shows the size of the loaded list. Department mode shows the server's
			// members.count, which need not match how many avatars are in members.list.
			tv_department_member.setText(list.size() + "人");
			if (list.size() < count) {
				count = list.size();
			}
		} else {
			ll_up_and_ignore.setVisibility(View.GONE);
			ll_clear_msg.setVisibility(View.GONE);
			ll_start_chat.setVisibility(View.VISIBLE);
			tv_del_and_quit.setText(R.string.quit_department);
			tv_department_member.setText(entity.members.count + "人");
			if (entity.members.list.size() < count) {
				count = entity.members.list.size();
			}
		}

		// Clearing first stops repeated setUI calls from stacking duplicate avatar rows.
		ll_department_member.removeAllViews();
		// In chat mode the avatar comes from the profile's department_avatar. In department mode
		// it comes from pic, taken from the intent or a later broadcast.
		Glide.with(this).load(type == 0 ? groupProfileEntity.department_avatar : pic).centerCrop()
				.transform(
						new GlideCircleTransform(this)).into(iv_avatar);

		for (int i = 0; i < count; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.department_menber_avatar, null);
			ImageView ni_member = (ImageView) view.findViewById(R.id.ni_member);
			if (type == 0) {
				// This local entity hides the field of the same name only inside this branch; the
				// else branch reads the field's members.
				GroupChatMemberEntity entity = list.get(i);
				Glide.with(this).load(entity.avatar).centerCrop()
						.transform(new GlideCircleTransform(this)).into(ni_member);
			} else {
				String avatar = entity.members.list.get(i).avatar;
				Glide.with(this).load(avatar).centerCrop()
						.transform(new GlideCircleTransform(this)).into(ni_member);
			}
			ll_department_member.addView(view);
		}
	}

	/**
	 * Derives isMaster from department_master in chat mode or from members.manager in department
	 * mode. It must run after the fetched data is stored and before setUI reads the flag.
	 */
	private void isGroupHost() {
		if (type == 0) {
			if (groupProfileEntity.department_master) {
				isMaster = true;
			} else {
				isMaster = false;
			}
		} else {
			if (entity.members.manager) {
				isMaster = true;
			} else {
				isMaster = false;
			}
		}
	}

	/**
	 * A single listener dispatches on view id. Most targets receive cid, while start-chat also
	 * passes gid.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_department_news:
					Intent intent = new Intent(DepartMentDetailActivity.this, ClassNewsActivity.class);
					intent.putExtra("cid", cid);
					intent.putExtra("title", "公告");
					startActivity(intent);
					break;
				
				case R.id.ll_department_document:
					Intent document = new Intent(DepartMentDetailActivity.this, DocumentActivity.class);
					document.putExtra("title", "部门文件");
					document.putExtra("cid", cid);
					document.putExtra("isMaster", isMaster);
					document.putExtra("isShareToSchool", true);
					startActivity(document);
					break;

				case R.id.ll_department_edit:
					Intent detail = new Intent(DepartMentDetailActivity.this, EditClassDetailActivity.class);
					detail.putExtra("cid", cid);
					detail.putExtra("className", "部门名字");
					// Started with EDIT_PROFILE as the request code; onActivityResult reacts only
					// to CODE_GROUP_SETTING.
					startActivityForResult(detail, EDIT_PROFILE);
					break;

				case R.id.ll_member_bg:
					Intent in = new Intent(DepartMentDetailActivity.this, ManageClassMembersActivity.class);
					in.putExtra("cid", cid);
					in.putExtra("title", "成员");
					in.putExtra("isMaster", isMaster);
					in.putExtra("hideFilter", true);
					startActivity(in);
					break;

				case R.id.iv_ignore_chat:
					ignoreChat();
					break;

				case R.id.ll_clear_msg:
					// The dialog closes on either button, and the history is cleared only when the
					// first (clear) button is chosen.
					Dialog dialog = CustomDialog.createCustomDialogCommon(DepartMentDetailActivity.this, "确定清空聊天记录？", "清空", "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (which == CustomDialog.FIRST_BUTTON_CLICK) {
								deleteMessages();
							}
						}
					});
					dialog.show();
					break;
				
				case R.id.ll_start_chat:
					Intent it = new Intent(DepartMentDetailActivity.this, MessageActivity.class);
					it.putExtra("gid", gid);
					it.putExtra("cid", cid);
					it.putExtra("position", 3);
					// Opened for a result so that a RESULT_OK reply from the chat screen also
					// finishes this activity.
					startActivityForResult(it, CODE_GROUP_SETTING);
					break;

				case R.id.ll_tv_del_and_quit:
					delAndQuit();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Flips the group alert between 0 and 1, so a current 0 sends 1 and a current 1 sends 0. The
	 * button is only visible in chat mode, which is the only mode that sets chatProfileEntity.
	 */
	private void ignoreChat() {
		if (sendMessage) {
			ToastUtil.showShortToast("网络缓慢, 请稍等");
		} else {
			sendMessage = true;
			final int newAlert = chatProfileEntity.profile.alert == 0 ? 1 : 0;
			GroupChatController.getInstance().setGroupAlert(gid, newAlert, new SimpleCallback() {

				@Override
				public void onCallback(Object callbackData) {
					if(callbackData instanceof ResultEntity) {
						ResultEntity resultEntity = (ResultEntity) callbackData;
						if(resultEntity.isResult()) {
							// The local profile, cache, broadcast and icon are updated only after
							// the server confirms. A failure leaves the old alert value in place.
							chatProfileEntity.profile.alert = newAlert;
							UserProfileMiniEntity profile = new UserProfileMiniEntity(chatProfileEntity);
							UserProfileController.getInstance().addORUpdate(profile);
							UserProfileController.getInstance().sendChangedBroadcast(profile);
							setAlertIcon(newAlert);
						} else {
							ToastUtil.showShortToast(resultEntity.getMessage());
						}
					} else {
						ToastUtil.showShortToast(R.string.network_or_server_error);
					}
					// The guard is reset on every callback path, whether it succeeded, was
					// refused, or returned an unexpected type.
					sendMessage = false;
				}
			});
		}
	}

	/**
	 * Builds a confirmation text that depends on the mode, with the same exit label in both; Quit
	 * runs only on the first button, and the dialog is dismissed afterwards in every case.
	 */
	private void delAndQuit() {
		final String text;
		Dialog dialog;
		String left = "";
		if (type == 0) {
			text = "是否确认退出部门?\n退出后将不会再收到该部门的任何消息";
			left = "退出";
		} else {
			text = "退出后,将不再接收此群聊消息。";
			left = "退出";
		}
		dialog = CustomDialog.createCustomDialogCommon(this, text, left,  "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (i == CustomDialog.FIRST_BUTTON_CLICK) {
					Quit();
				}
				dialogInterface.dismiss();
			}
		});
		dialog.show();
	}
    
    /**
     * Quits by cid in both modes. On success, usageReport records the hit, removes the chat entry,
     * broadcasts CLASS_CHANGED, sets RESULT_OK and finishes; afterwards the group's messages are
     * deleted and the profile is refetched with a null callback.
     */
    private void Quit() {
        ClassController.getInstance().quitClass(cid, new SimpleCallback() {
            @Override
            public void onCallback(Object msg) {
                if (msg != null) {
                    ResultEntity entity = (ResultEntity) msg;
                    if (entity.isResult()) {
						usageReport();
						MsgV1Controller.getInstance().deleteByGid(gid);
						MsgV1Controller.getInstance().onDeleteAllMsgByGid(gid);
						RegisterController.getInstance().getProfile(null);
						// This toast shows only when the server confirms the quit.
						String msg1 = "您已退出部门";
						ToastUtil.showShortToast(msg1);
                    } else {
						ToastUtil.showShortToast(entity.getMessage());
                    }
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }

	/**
	 * Created on the main thread so that the background thread in deleteMessages can post back to
	 * it. Because dispatchMessage is overridden, every message shows the toast, whatever its
	 * content.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			ToastUtil.showShortToast("清除成功");
		}
	};

	/**
	 * The deletions run on a new thread to keep database work off the UI thread, and the handler
	 * signals completion.
	 */
	private void deleteMessages() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MsgV1Controller.getInstance().deleteByGid(gid);
				MsgV1Controller.getInstance().onDeleteAllMsgByGid(gid);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * An alert value of 0 shows icon_cannot_reply; any other value shows icon_can_reply.
	 */
	private void setAlertIcon(int newAlert) {
		if (newAlert == 0) {
			iv_ignore_chat.setBackgroundResource(R.drawable.icon_cannot_reply);
		} else {
			iv_ignore_chat.setBackgroundResource(R.drawable.icon_can_reply);
		}
	}
	
	/**
	 * Besides the usage hit, it clears the chat list entry for gid, tells listeners that classes
	 * changed, and closes the screen with RESULT_OK.
	 */
	public void usageReport() {
		UsageReportManager.getInstance().putHit(UsageConstant.ID_QUIT_CLASS);
		MsgChatV1Controller.getInstance().deleteByGid(gid);
		senChangedBroadcast();
		setResult(RESULT_OK);
		finish();
	}
	
	private void senChangedBroadcast() {
		// Sent through the local broadcast manager with no extras, so it stays inside the app
		// process.
		Intent intent = new Intent("CLASS_CHANGED");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only CODE_GROUP_SETTING is handled; other request codes, including EDIT_PROFILE, only
		// reach super.
		if (requestCode == CODE_GROUP_SETTING) {
			if(resultCode == RESULT_OK){
				finish();
			}
		}
	}

	private void registerNewReceivers() {
		IntentFilter orderFilter = new IntentFilter();//创建IntentFilter对象
		orderFilter.addAction(DEPARTMENT_DATA_CHANGE);
		newReceiver = new NewBroadcastReceiver();
		// Registered with the local broadcast manager, so only broadcasts sent inside the app
		// reach this receiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(newReceiver, orderFilter);
	}

	private void unregisterNewReceivers() {
		// newReceiver is only null if registerNewReceivers never ran.
		if (newReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(newReceiver);
		}
	}

	private class NewBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A non-empty "pic" means an in-place update of the title and avatar; title is taken
			// from the extra even if it is null. Without a pic, the overlay is shown again and
			// getData reloads everything.
			if (intent != null && intent.getAction().equals(DEPARTMENT_DATA_CHANGE)) {
				String t = intent.getStringExtra("title");
				String p = intent.getStringExtra("pic");
				if (!StringUtil.isEmpty(p)) {
					title = t;
					pic = p;
					updateSubTitleBar(title, -1, null);
					Glide.with(DepartMentDetailActivity.this).load(pic)
							.centerCrop()
							.placeholder(R.drawable.icon_avatar_big)
							.error(R.drawable.icon_avatar_big)
							.transform(new GlideCircleTransform(DepartMentDetailActivity.this)).into(iv_avatar);
					// Asks the controller to refresh the group avatar for gid after the image
					// changes; no callback is given.
					GroupChatController.getInstance().getGroupAvatar(gid, null);
				} else {
					rl_loading.setVisibility(View.VISIBLE);
					getData();
				}
            }
		}
	}
}
