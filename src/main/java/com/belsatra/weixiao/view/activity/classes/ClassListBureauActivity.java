/*
 * Shows the user's classes in a sectioned pinned-header list, with administered classes in one
 * group and joined classes in the other. onCreate registers a local "CLASS_CHANGED" receiver,
 * builds the views and title bar, then fetches the list through ClassController. The callback
 * either toasts an error or stores the entity and rebuilds the adapter. Tapping an item opens
 * DepartMentDetailActivity for that class. Both the title-bar icon and the join button open
 * JoinClassListActivity, but only when AccountController.hasPower() allows it. The receiver
 * triggers a fresh fetch on each change broadcast and is removed in onDestroy.
 */
package com.belsatra.weixiao.view.activity.classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.ClassController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.MyClassEntity;
import com.belsatra.weixiao.model.jentity.MyClassListBureauEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.department.DepartMentDetailActivity;
import com.belsatra.weixiao.view.adapter.CustomPinnedHeaderListViewAdapter;
import com.belsatra.weixiao.view.customview.CustomPinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

public class ClassListBureauActivity extends BaseActivity {

	private Button btn_join;
	private LinearLayout ll_class_list_empty_edu;
	private CustomPinnedHeaderListView lv_classes_edu;
	private RelativeLayout rl_loading;
	private CustomPinnedHeaderListViewAdapter adapter;
	/**
	 * Holds administratorList followed by joinList. It is only used to decide whether the empty
	 * note replaces the list.
	 */
	private List<MyClassEntity> classes;
	/**
	 * Last successful response. The item-click handler rebuilds its section lists from this
	 * object.
	 */
	MyClassListBureauEntity listEntity;

	/**
	 * Stays null until registerNewReceivers runs, so unregisterNewReceivers can tell whether there
	 * is anything to remove.
	 */
	private BroadcastReceiver newReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerNewReceivers();
		initView();
		initUI();
		getData();
	}

	/**
	 * Used for the first load and for every CLASS_CHANGED broadcast. Each result goes to setUI.
	 */
	private void getData() {
		ClassController.getInstance().getMyClassListBureau(new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				setUI(data);
			}
		});
	}

	/**
	 * Null data is treated as a network or server failure. A ResultEntity carries a server message
	 * to toast, and anything else is cast to MyClassListBureauEntity. The loading view is hidden
	 * in all three cases.
	 */
	private void setUI(Object data) {
		rl_loading.setVisibility(View.GONE);
		if (data != null) {
			if (data instanceof ResultEntity) {
				ResultEntity res = (ResultEntity) data;
				ToastUtil.showShortToast(res.getMessage());
			} else {
				listEntity = (MyClassListBureauEntity) data;
				// A new list is built on each load, so a reload replaces the old contents instead
				// of appending to them. For example, 2 administered and 3 joined classes give 5
				// entries, and the note view is hidden.
				classes = new ArrayList<MyClassEntity>();
				classes.addAll(listEntity.administratorList);
				classes.addAll(listEntity.joinList);
				setView(listEntity);
			}
		} else {
			ToastUtil.showLongToast(R.string.network_or_server_error);
		}
	}

    private void setView(MyClassListBureauEntity listEntity) {
        setNoteView(classes == null || classes.isEmpty());
        // A new adapter is built from the whole entity on every load, not from classes.
        adapter = new CustomPinnedHeaderListViewAdapter(this, listEntity);
        lv_classes_edu.setAdapter(adapter);
    }

	private void setNoteView(boolean showNoteView) {
		if (showNoteView) {
			lv_classes_edu.setVisibility(View.GONE);
			ll_class_list_empty_edu.setVisibility(View.VISIBLE);
		} else {
			lv_classes_edu.setVisibility(View.VISIBLE);
			ll_class_list_empty_edu.setVisibility(View.GONE);
		}
	}

	private void initView() {
		setContentView(R.layout.activity_class_list_bureau);

		btn_join = (Button) findViewById(R.id.btn_join);
		ll_class_list_empty_edu = (LinearLayout) findViewById(R.id.ll_class_list_empty_edu);
		lv_classes_edu = (CustomPinnedHeaderListView) findViewById(R.id.lv_classes_edu);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_loading.setVisibility(View.VISIBLE);

		lv_classes_edu.setOnMyItemClickListener(new CustomPinnedHeaderListView.MyOnItemClickListener() {
			@Override
			public void onSectionItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
				// Only non-empty groups are added, so section indexes skip empty groups. With no
				// administered classes, section 0 maps to joinList.
				ArrayList<List<MyClassEntity>> allList = new ArrayList<List<MyClassEntity>>();
				if (listEntity.administratorList != null && listEntity.administratorList.size() > 0) {
					allList.add(listEntity.administratorList);
				}
				if (listEntity.joinList != null && listEntity.joinList.size() > 0) {
					allList.add(listEntity.joinList);
				}

				if (allList != null && allList.size() > 0 && allList.get(section) != null) {
					// position is treated as 1-based within the section, so position 1 selects
					// index 0 of that group.
					MyClassEntity entity = allList.get(section).get(position - 1);
					Intent intent = new Intent(ClassListBureauActivity.this, DepartMentDetailActivity.class);
					intent.putExtra("cid", entity.tagid);
					intent.putExtra("title", entity.tagname);
					intent.putExtra("type", 1);
					intent.putExtra("pic", entity.pic);
					startActivity(intent);
				}

			}

			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {

			}

			@Override
			public void onHeaderClick(AdapterView<?> adapterView, View view, int position, long id) {

			}

			@Override
			public void onFooterClick(AdapterView<?> adapterView, View view, int position, long id) {

			}
		});

		// Uses the same permission check and target as the title-bar icon set in initUI.
		btn_join.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(AccountController.hasPower()){
					Intent intent = new Intent(ClassListBureauActivity.this, JoinClassListActivity.class);
					startActivity(intent);
				}else{
					ToastUtil.showShortToast(AccountController.getPowerMessage());
				}
			}
		});

	}

	private void initUI() {
		updateSubTitleBar("部门", R.drawable.icon_add_right, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(AccountController.hasPower()){
					Intent intent = new Intent(ClassListBureauActivity.this, JoinClassListActivity.class);
					startActivity(intent);
				}else{
					ToastUtil.showShortToast(AccountController.getPowerMessage());
				}
			}
		});
	}

	@Override
	public void onDestroy() {

		// Removes the receiver first, so no reload can start while the activity is being torn
		// down.
		unregisterNewReceivers();
		super.onDestroy();
	}

	/**
	 * class change receiver, reloads the list
	 */
	private class NewBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A null intent is ignored rather than read.
			if (intent == null) {
				return;
			}

			String action = intent.getAction();
			if ("CLASS_CHANGED".equals(action)) {
				// Shows the loading view again. getData then replaces classes and the adapter when
				// its callback fires.
				rl_loading.setVisibility(View.VISIBLE);
				getData();
			}
		}
	}

	/**
	 * Registers through LocalBroadcastManager, so only broadcasts sent within this app's process
	 * reach the receiver.
	 */
	void registerNewReceivers() {
		IntentFilter orderFilter = new IntentFilter();
		orderFilter.addAction("CLASS_CHANGED");

		newReceiver = new NewBroadcastReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(newReceiver, orderFilter);
	}

	void unregisterNewReceivers() {
		if (newReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(newReceiver);
		}
	}

}
