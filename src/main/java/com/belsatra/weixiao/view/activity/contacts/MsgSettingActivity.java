/*
 * Shows chat settings for a one-to-one conversation, keyed by the friendId and sid extras from the
 * launching Intent. A grid adapter is built from those two values. Tapping its first cell opens
 * the friend's profile. Tapping its second cell starts group setup with this friend, and the
 * registration controller decides between the bureau screen and the regular one. The clear-history
 * row asks for confirmation, deletes the messages on a background thread, and then posts to the
 * main-thread handler to show a toast.
 */
package com.belsatra.weixiao.view.activity.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.MsgV1Controller;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.GroupChatMemberEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.me.UserProfileActivity;
import com.belsatra.weixiao.view.adapter.MsgSettingAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.ArrayList;

/**
 * @info 消息设置界面
 */
public class MsgSettingActivity extends BaseActivity {

	private GridView gv_member_single;
	private MsgSettingAdapter msgSettingAdapter;
	private LinearLayout ll_clear_data;
	private long friendId;
	/**
	 * Only forwarded to SetupGroupActivity, and it defaults to 1 when the extra is absent.
	 */
	private int position;
	private String sid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initData();
	}

	private void initUI() {
		setContentView(R.layout.activity_msg_setting);
		updateSubTitleBar("聊天设置", -1, null);
		gv_member_single = (GridView) findViewById(R.id.gv_member_single);
		ll_clear_data = (LinearLayout) findViewById(R.id.ll_clear_data);
	}

	private void initData() {
		Intent intent = getIntent();
		// friendId falls back to 0 and sid may be null. The adapter, the click listeners and the
		// delete thread all capture these values, so they must be read before any of those are
		// created.
		friendId = intent.getLongExtra("friendId", 0);
		position = intent.getIntExtra("position", 1);
		sid = intent.getStringExtra("sid");

		msgSettingAdapter = new MsgSettingAdapter(MsgSettingActivity.this,
				friendId, sid);
		gv_member_single.setAdapter(msgSettingAdapter);

		gv_member_single.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Here position is the tapped grid cell index, not the field. Cells other than 0
				// and 1 do nothing.
				if (position == 0) {
					Intent intent = new Intent(MsgSettingActivity.this,UserProfileActivity.class);
					intent.putExtra("extra_uid_prifile", friendId);
					intent.putExtra("sid", sid);
					startActivity(intent);
				}else if (position == 1) { 
					// The friend is wrapped in a one-element member list carrying uid and sid,
					// which is how the setup screens match existing members. fromChat tells them
					// the list came from a chat.
					ArrayList<GroupChatMemberEntity> list = new ArrayList<GroupChatMemberEntity>();
					GroupChatMemberEntity entity = new GroupChatMemberEntity();
					entity.uid = friendId;
					entity.sid = sid;
					list.add(entity);
					if(RegisterController.getInstance().isBureau()){
						Intent intent = new Intent(MsgSettingActivity.this, SetupBureauGroupActivity.class);
						intent.putExtra("list", list);
						intent.putExtra("fromChat", true);
						startActivity(intent);
					}else{
						Intent intent = new Intent(MsgSettingActivity.this, SetupGroupActivity.class);
						intent.putExtra("list", list);
						intent.putExtra("fromChat", true);
						// Only the non-bureau screen gets the position field. The qualifier is
						// needed because the listener parameter of the same name shadows it.
						intent.putExtra("position", MsgSettingActivity.this.position);
						startActivity(intent);
					}
				}
			}
		});
		ll_clear_data.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog.createCustomDialogCommon(MsgSettingActivity.this,"确定清空聊天记录？","清空","取消",new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismissed for either button first, so cancelling needs no further
						// handling.
						dialog.dismiss();
						// 点击了“清空”按钮
						if (which == CustomDialog.FIRST_BUTTON_CLICK){
							deleteMessages();
						}
					}
				}).show();
			}
		});
	}
	
	private void deleteMessages() {
		// Runs off the main thread. It first deletes the stored messages for this friend and sid,
		// then calls onDeleteAllMsg with the same key. The handler is signalled only after both
		// return.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MsgV1Controller.getInstance().deleteByFriendUid(friendId, sid);
				MsgV1Controller.getInstance().onDeleteAllMsg(friendId, sid);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	/**
	 * Created on the main thread during construction, so the toast runs on the UI thread. Because
	 * dispatchMessage is overridden, every message shows the success toast, whatever its what
	 * value.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			ToastUtil.showShortToast("清除成功");
		};
	};

}
