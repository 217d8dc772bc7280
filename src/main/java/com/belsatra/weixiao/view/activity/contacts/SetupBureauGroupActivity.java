/*
 * Lets the user pick contacts from the bureau contact tree. The picks either create a new group
 * chat or, when a gid extra is given, are invited into that group. The tree is fetched
 * asynchronously after the UI is built and reaches setUI through the handler. There, members
 * passed in the list extra are pre-selected and locked, and each parent node is re-derived from
 * its children. Tree selection and the horizontal strip of chosen members are kept in step: tree
 * changes rebuild the strip, and removing a member from the strip deselects the matching tree
 * leaf. The title-bar button text and its listener are recomputed after every change.
 */
package com.belsatra.weixiao.view.activity.contacts;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ContactsController;
import com.belsatra.weixiao.controller.custom.GroupChatController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ClassMemberEntity;
import com.belsatra.weixiao.model.jentity.ContactsPersonEntity;
import com.belsatra.weixiao.model.jentity.GroupChangeResultEntity;
import com.belsatra.weixiao.model.jentity.GroupChatMemberEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SetupGroupChatEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.ContactsTreeAdapter;
import com.belsatra.weixiao.view.adapter.SetupGroupSelectedAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class SetupBureauGroupActivity extends BaseActivity {

	private String buttonText;
	private String title;
	private HorizontalListView hlv_add_list;

	private ListView lv_list;
	private ArrayList<ContactsPersonEntity> memberList;
	private RelativeLayout rl_loading;
	private ContactsTreeAdapter adapter;
	private ContactsController controller;
	private ArrayList<GroupChatMemberEntity> list;
	private SetupGroupSelectedAdapter setupGroupSelectedAdapter;
	private Dialog loadingDialog;
	private boolean fromChat;
	/**
	 * A gid of 0 means a new group is created. A non-zero gid means members are added to that
	 * group, and the title changes accordingly.
	 */
	private long gid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_SEND_LIST);
		setContentView(R.layout.activity_setup_group);
		// initData must run before initUI, because updateRightButton there reads title,
		// buttonText, gid and fromChat. getData runs last because its result needs adapter and
		// rl_loading.
		initData();
		initUI();
		getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		controller = null;
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		fromChat = getIntent().getBooleanExtra("fromChat", false);
		gid = getIntent().getLongExtra("gid", 0);
		list = (ArrayList<GroupChatMemberEntity>) getIntent().getSerializableExtra("list");
		title = "发起群聊";
		if (gid != 0) {
			title = "添加群成员";
		}
		// The button reads 确定 when a member list arrives from somewhere other than a chat.
		// Otherwise it reads 创建, which includes the one-friend list that MsgSettingActivity sends
		// with fromChat set.
		if (list != null && fromChat == false) {
			buttonText = "确定";
		} else {
			buttonText = "创建";
		}
		controller = new ContactsController();
	}

	private void initUI() {
		hlv_add_list = (HorizontalListView) findViewById(R.id.hlv_add_list);

		View ll_search = findViewById(R.id.ll_search);
		ll_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetupBureauGroupActivity.this, SearchContactsActivity.class);
				intent.putExtra("type", SearchContactsActivity.TYPE_SEARCH_GROUP_CONTACTS);
				// Hands the loaded tree to the search screen through its static field, so the
				// search walks these same entity objects. The picked entity comes back in
				// onActivityResult.
				SearchContactsActivity.list = memberList;
				startActivityForResult(intent, 0);
			}
		});

		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

		lv_list = (ListView) findViewById(R.id.lv_list);
		adapter = new ContactsTreeAdapter(this);
		adapter.setCallback(callback);
		lv_list.setAdapter(adapter);
		rl_loading.setVisibility(View.VISIBLE);

		setupGroupSelectedAdapter = new SetupGroupSelectedAdapter(this);
		setupGroupSelectedAdapter.setCallback(callbackRemove);
		hlv_add_list.setAdapter(setupGroupSelectedAdapter);
		updateRightButton();
	}

	private void remove(ClassMemberEntity entity) {
		remove(memberList, entity);
	}
	
	/**
	 * Searches depth-first for a leaf whose id and sid both match, clears its selection and
	 * re-derives its parents. The return exits only the current recursion level, so enclosing
	 * levels keep scanning their remaining siblings.
	 */
	private void remove(ArrayList<ContactsPersonEntity> list, ClassMemberEntity entity) {
		if (list != null) {
			for (ContactsPersonEntity en : list) {
				if (en.hasChild()) {
					remove(en.data, entity);
				} else {
					// A leaf with a null sid never matches.
					if (entity.id == en.id && en.sid != null && en.sid.equals(entity.sid)) {
						en.selected = false;
						checkParent(en);
						adapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}
	}

	/**
	 * Called by the strip adapter with a tapped member. Members whose enable flag is false are
	 * left in place.
	 */
	private SimpleCallback callbackRemove = new SimpleCallback() {
		public void onCallback(Object data) {
			if (data instanceof ClassMemberEntity) {
				ClassMemberEntity entity = (ClassMemberEntity) data;
				if (entity.enable) {
					setupGroupSelectedAdapter.remove(entity);
					setupGroupSelectedAdapter.notifyDataSetChanged();
					remove(entity);
					updateRightButton();
				}
			}
		}
	};

	/**
	 * Called by the tree adapter. Whatever the data, the strip is rebuilt from the adapter's
	 * current selection.
	 */
	private SimpleCallback callback = new SimpleCallback() {
		public void onCallback(Object data) {
			setHListUI();
		}
	};

	private void setHListUI() {
		// The strip list is replaced wholesale, so its order follows getSelected.
		ArrayList<ContactsPersonEntity> selectedList = adapter.getSelected();
		ArrayList<ClassMemberEntity> memberEntities = new ArrayList<ClassMemberEntity>();
		for (ContactsPersonEntity en : selectedList) {
			memberEntities.add(new ClassMemberEntity(en));
		}
		setupGroupSelectedAdapter.setList(memberEntities);
		updateRightButton();
	}

	private void getData() {
		controller.getContactsBureau(new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				// Posts through the handler so setUI runs on the main thread, where the handler
				// was created, whatever thread the controller calls back on.
				handler.sendMessage(handler.obtainMessage(0,data));
			}
		});
	}

	/**
	 * dispatchMessage is overridden, so every message reaches setUI whatever its what value.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			setUI(msg.obj);
		}
	};

	@SuppressWarnings("unchecked")
	private void setUI(Object data) {
		// A List means success. A ResultEntity carries a server message to show, and anything
		// else, null included, shows the generic network error. In every case the right button is
		// made visible and the loading view is hidden.
		if (data instanceof List) {
			memberList = (ArrayList<ContactsPersonEntity>)data;
			// Order matters. checkData marks the passed-in members before setData, and checkParent
			// then derives parent state from those marks before the strip is built.
			checkData(memberList);
			adapter.setData(memberList,true);
			checkParent();
			setHListUI();
			if(adapter.getCount() == 0){
				showTipsView("暂无相关数据");
			}else{
				hideTipsView();
			}
		} else if (data instanceof ResultEntity) {
			ResultEntity entity = (ResultEntity) data;
			showTipsView(entity.getMessage());
		} else {
			showTipsView(getString(R.string.network_or_server_error));
		}
		setRightTitleBarBtnVisable(View.VISIBLE);
		updateRightButton();
		rl_loading.setVisibility(View.GONE);
	}
	
	private void checkParent(){
		if(adapter.getSelected() != null){
			for(ContactsPersonEntity en : adapter.getSelected()){
				checkParent(en);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Walks upward. A parent is selected only when all its children are; for example, children
	 * [selected, unselected] give false. A fully selected parent is also made unselectable, and
	 * nothing here sets that flag back to true. The method recurses to the grandparent even when
	 * the result is false, so a deselection reaches the root.
	 */
	private void checkParent(ContactsPersonEntity child) {
		if (child.parent instanceof ContactsPersonEntity) {
			ContactsPersonEntity parent = (ContactsPersonEntity) child.parent;
			if (parent.data != null) {
				boolean allSelected = true;
				for (ContactsPersonEntity en : parent.data) {
					if (en.selected == false) {
						allSelected = false;
						break;
					}
				}
				parent.selected = allSelected;
				if (allSelected == true) {
					parent.selectable = false;
				}
				checkParent(parent);
			}
		}
	}

	private void checkData(ArrayList<ContactsPersonEntity> memberList) {
		// Skipped unless both lists are non-empty. Because recursion re-checks this for each
		// subtree, an empty child list is passed over.
		if(list != null && !list.isEmpty() && memberList != null && !memberList.isEmpty()){
			for(ContactsPersonEntity en : memberList){
				if (en.hasChild()) {
					checkData(en.data);
				} else {
					for(GroupChatMemberEntity entity : list){
						// Matches on uid and sid. A matched leaf becomes selected and
						// unselectable, so the passed-in members stay chosen.
						if (entity.uid == en.id && en.sid != null && en.sid.equals(entity.sid)) {
							en.selected = true;
							en.selectable = false;
						}
					}
				}
			}
		}	
	}

	/**
	 * With nothing selected the button gets no listener. When creating (gid 0), a single selection
	 * gets the listener only when opened from a chat. For example, one contact picked from a plain
	 * list shows 创建(1) with no listener, while two contacts give 创建(2) with it. When adding to a
	 * group, any non-zero count gets the listener.
	 */
	private void updateRightButton() {
		int num = adapter.getSelectedCount();
		if (num == 0) {
			updateLeftSubTitleTextBar(title, "取消", buttonText, null);
		} else {
			String rightText = buttonText + "(" + num + ")";
			if (gid == 0) {
				if (num == 1) {
					if (fromChat == true) {
						updateLeftSubTitleTextBar(title, "取消", rightText, setupClickListener);
					} else {
						updateLeftSubTitleTextBar(title, "取消", rightText, null);
					}
				} else {
					updateLeftSubTitleTextBar(title, "取消", rightText, setupClickListener);
				}
			} else {
				updateLeftSubTitleTextBar(title, "取消", rightText, setupClickListener);
			}
		}
	}
	
	private View.OnClickListener setupClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (gid != 0) {
				addToGroup();
			} else {
				setupGroup();
			}
		}
	};

	/**
	 *  添加群成员
	 */
	private void addToGroup() {
		// The loading dialog is created once and reused across attempts.
		if (loadingDialog == null) {
			loadingDialog = CustomDialog.createCustomLoadingDialog(this);
		}
		loadingDialog.show();
		// On success the server message is shown and RESULT_OK is returned to the caller. On any
		// failure a toast is shown and the screen stays open.
		GroupChatController.getInstance().inviteToGroupChat(gid,setupGroupSelectedAdapter.getSelectedUid(false), new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				loadingDialog.dismiss();
				if (data instanceof GroupChangeResultEntity) {
					GroupChangeResultEntity groupChangeResultEntity = (GroupChangeResultEntity) data;
					ToastUtil.showShortToast(groupChangeResultEntity.message.message);
					setResult(RESULT_OK);
					finish();
				} else if (data instanceof ResultEntity) {
					ResultEntity resultEntity = (ResultEntity) data;
					ToastUtil.showShortToast(resultEntity.getMessage());
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
			}
		});
	}
	
	/**
	 * 创建群聊
	 */
	private void setupGroup() {
		String uids = setupGroupSelectedAdapter.getSelectedUid(fromChat);
		// Does nothing when the selected-uid string is empty, so no dialog appears.
		if (!StringUtil.isEmpty(uids)) {
			if (loadingDialog == null) {
				loadingDialog = CustomDialog.createCustomLoadingDialog(this);
			}
			loadingDialog.show();
			// On success opens the new group's chat with FLAG_ACTIVITY_CLEAR_TOP, so any
			// activities above an existing MessageActivity in the task are closed, and then this
			// screen finishes.
			GroupChatController.getInstance().setupGroupChat(uids,1,new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					loadingDialog.dismiss();
					if (data instanceof SetupGroupChatEntity) {
						SetupGroupChatEntity setupGroupChatEntity = (SetupGroupChatEntity) data;
						Intent intent = new Intent(SetupBureauGroupActivity.this,MessageActivity.class);
						intent.putExtra("gid", setupGroupChatEntity.gid);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} else if (data instanceof ResultEntity) {
						ResultEntity resultEntity = (ResultEntity) data;
						ToastUtil.showShortToast(resultEntity.getMessage());
					} else {
						ToastUtil.showShortToast(R.string.network_or_server_error);
					}
				}
			});
		}	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply carrying data is applied. The returned entity is handed to the
		// adapter to select in the tree.
		if (resultCode == RESULT_OK) {
			if (data != null && adapter != null) {
				ContactsPersonEntity entity = (ContactsPersonEntity) data.getSerializableExtra("entity");
				adapter.selectSearchResult(entity);
			}
		}
	}

}
