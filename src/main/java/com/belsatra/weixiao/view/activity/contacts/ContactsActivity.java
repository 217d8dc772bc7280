/*
 * Hosts ContactBarFragment in fl_contacts_container and keeps the static ChatLive flag equal to
 * whether this screen is in the foreground. The flag is set in onResume and cleared in onPause.
 */
package com.belsatra.weixiao.view.activity.contacts;

import android.os.Bundle;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.activity.BaseFragmentActivity;
import com.belsatra.weixiao.view.fragment.contacts.ContactBarFragment;

/**
 * 同学录：标题栏两个页签切换聊天列表和联系人列表（ContactBarFragment）。
 */
public class ContactsActivity extends BaseFragmentActivity {

	/**
	 * 聊天列表是否正在显示；为 true 时 MsgV1Controller 每次都拉取离线消息。
	 */
	public static boolean ChatLive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		// 重建时 ContactBarFragment 由 FragmentManager 恢复（setRetainInstance），不再重复添加
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_contacts_container, new ContactBarFragment()).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set after super.onResume, so the flag turns true only once the screen has resumed.
		ChatLive = true;
	}

	@Override
	protected void onPause() {
		// Cleared before super.onPause, so the flag is already false while the pause is handled.
		ChatLive = false;
		super.onPause();
	}
}
