/*
 * Hosts a two-tab bar that swaps one container between the chat list and the contacts list.
 * Tapping a tab updates the static status, marks that tab selected and calls switchContent, which
 * hides the current child and shows or adds the other one. Both children come from their shared
 * newInstance instances, and onDestroy releases them with clear().
 */
package com.belsatra.weixiao.view.fragment.contacts;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsatra.weixiao.R;

public class ContactBarFragment extends Fragment implements View.OnClickListener {
	// 0: 聊天页, 1: 联系人页
	public static int status;

	private ChatFragment mChatFragment;
	private ContactsFragment mContactsFragment;

	Fragment mContent;
	FragmentManager mFragmentMan;

	TextView tv_title_left;
	TextView tv_title_right;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager is fetched here and again in onCreateView; mFragmentMan keeps the later
		// value.
		mFragmentMan = getFragmentManager();
		mChatFragment = ChatFragment.newInstance();
		mContactsFragment = ContactsFragment.newInstance();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// ChatFragment.clear unregisters its receivers and resets its shared instance, so the next
		// newInstance builds a new child.
		mChatFragment.clear();
		mContactsFragment.clear();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.layout_contact_tool_bar, container, false);
		mFragmentMan = getFragmentManager();
		initUI(mainView);
		return mainView;
	}

	@TargetApi(11)
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps this fragment instance across configuration changes, so its fields survive a
		// rotation.
		setRetainInstance(true);
	}

	private void initUI(View mainView) {
		tv_title_left = (TextView) mainView.findViewById(R.id.tv_title_left);
		tv_title_right = (TextView) mainView.findViewById(R.id.tv_title_right);
		tv_title_left.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
		// Both children are added once. Contacts starts hidden and chat is visible, and mContent
		// always points at the visible child. After a rotation the activity has brought both
		// children back itself, so those are kept instead of adding the shared ones again.
		FragmentTransaction transaction = mFragmentMan.beginTransaction();
		Fragment chat = mFragmentMan.findFragmentByTag("chat");
		if (chat != null) {
			mChatFragment = (ChatFragment) chat;
			mContactsFragment = (ContactsFragment) mFragmentMan.findFragmentByTag("contacts");
			transaction.show(mChatFragment);
		} else {
			transaction.add(R.id.contact_fragment_container, mContactsFragment, "contacts");
			transaction.add(R.id.contact_fragment_container, mChatFragment, "chat");
		}
		transaction.hide(mContactsFragment).commit();
		mContent = mChatFragment;

		tv_title_left.setSelected(true);
		tv_title_right.setSelected(false);
		status = 0;
	}

	/**
	 * Does nothing when to is already current. Otherwise mContent is updated first, from is
	 * hidden, and to is shown if it is already added or added without a tag if it is not.
	 */
	public void switchContent(Fragment from, Fragment to) {
		if (mContent != to) {
			mContent = to;
			FragmentTransaction transaction = mFragmentMan.beginTransaction();
			if (!to.isAdded()) {
				transaction.hide(from).add(R.id.contact_fragment_container, to).commit();
			} else {
				transaction.hide(from).show(to).commit();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v == tv_title_left) {
			status = 0;
			tv_title_left.setSelected(true);
			tv_title_right.setSelected(false);
			switchContent(mContent, mChatFragment);
		} else if (v == tv_title_right) {
			status = 1;
			tv_title_left.setSelected(false);
			tv_title_right.setSelected(true);
			switchContent(mContent, mContactsFragment);
			// Switching to contacts also broadcasts ACTION_DELETE_CHATS_QUIT, which ChatFragment's
			// receiver uses to leave batch-delete mode and hide its bar.
			Intent intent = new Intent("ACTION_DELETE_CHATS_QUIT");
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		}
	}

}
