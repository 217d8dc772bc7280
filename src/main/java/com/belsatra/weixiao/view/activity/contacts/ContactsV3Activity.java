/*
 * Shows only the contacts list by adding a new ContactsFragment to fl_contacts_container under a
 * "通讯录" title bar.
 */
package com.belsatra.weixiao.view.activity.contacts;

import android.os.Bundle;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.activity.BaseFragmentActivity;
import com.belsatra.weixiao.view.fragment.contacts.ContactsFragment;

/**
 * 通讯录（消息页右上角进入）：只显示联系人列表（ContactsFragment）。
 */
public class ContactsV3Activity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_v3);
		// In updateSubTitleBar calls, -1 and null leave the right side of the title bar without an
		// icon or action.
		updateSubTitleBar("通讯录", -1, null);
		// 单独的实例：ContactsFragment.newInstance() 的共享实例可能已在同学录页面中显示
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_contacts_container, new ContactsFragment()).commit();
		}
	}
}
