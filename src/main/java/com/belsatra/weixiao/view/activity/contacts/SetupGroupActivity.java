/*
 * Lets the user pick contacts from a tree, either to start a new group chat or, when a non-zero
 * "gid" extra is passed, to invite them into that existing group. onCreate reads the intent
 * extras, builds the tree list and a horizontal strip of picked people, then loads contacts
 * through ContactsController; the result is posted through the Handler and rendered by setUI. A
 * selection change in the tree rebuilds the strip through callback, and a removal from the strip
 * clears the matching tree leaf through callbackRemove. Both paths end in updateRightButton, which
 * decides whether the title-bar action is clickable; that action calls either addToGroup or
 * setupGroup.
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

/**
 * 建群-添加联系人
 */
public class SetupGroupActivity extends BaseActivity {

    private HorizontalListView hlv_add_list;
    private SetupGroupSelectedAdapter setupGroupSelectedAdapter;

    private RelativeLayout rl_loading;

    private ListView lv_list;

    private ContactsTreeAdapter adapter;
    private ContactsController controller;
    private Dialog loadingDialog;

    /**
     * Zero means create a new group; any other value is the group to add members to, and it picks
     * both the title and the action run on click.
     */
    private long gid;
    /**
     * Changes the button text, lets a single pick be submitted when gid is 0, and is passed on to
     * getSelectedUid when creating.
     */
    private boolean fromChat;
    private String title;
    /**
     * Passed unchanged to setupGroupChat; it is 1 when the extra is missing.
     */
    private int position;
    private String buttonText;
    /**
     * Existing group members from the intent; checkData marks their tree leaves as selected and
     * locked.
     */
    private ArrayList<GroupChatMemberEntity> list;
    /**
     * Contact tree from the server, shared with SearchContactsActivity through its static list
     * field.
     */
    private ArrayList<ContactsPersonEntity> memberList;

    /**
     * Called by the strip adapter. An entity is removed only when its enable flag is set; the
     * strip is then refreshed, the matching tree leaf is deselected and the button text is
     * recounted.
     */
    private SimpleCallback callbackRemove = new SimpleCallback() {
        @Override
        public void onCallback(Object object) {
            if (object instanceof ClassMemberEntity) {
                ClassMemberEntity entity = (ClassMemberEntity)object;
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
     * The tree adapter calls this on selection changes, so the strip is always rebuilt from the
     * adapter's current selection.
     */
    private SimpleCallback callback = new SimpleCallback() {
        @Override
        public void onCallback(Object object) {
            setHListUI();
        }
    };

    /**
     * Overrides dispatchMessage, so every message goes to setUI with its obj whatever its what
     * code, on the thread that created the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            setUI(msg.obj);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_SEND_LIST);

        setContentView(R.layout.activity_setup_group);
        // Order matters: initData sets the title, button text and controller that initUI and
        // getData read.
        initData();
        initUI();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller = null;
    }

    private void initData() {
        fromChat = getIntent().getBooleanExtra("fromChat", false);
        gid = getIntent().getLongExtra("gid", 0);
        position = getIntent().getIntExtra("position", 1);
        list = (ArrayList<GroupChatMemberEntity>) getIntent().getSerializableExtra("list");
        title = "发起群聊";
        if (gid != 0) {
            title = "添加群成员";
        }
        // "确定" only when an existing member list is given and the screen was not opened from a
        // chat; otherwise "创建".
        if (list != null && !fromChat) {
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
            public void onClick(View view) {
                Intent intent = new Intent(SetupGroupActivity.this, SearchContactsActivity.class);
                intent.putExtra("type", SearchContactsActivity.TYPE_SEARCH_GROUP_CONTACTS);
                // Set just before launching so the search screen walks the same tree; it is null
                // if contacts have not loaded yet. The picked entity comes back in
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
        // The loading view stays visible until setUI hides it, whatever the load returns.
        rl_loading.setVisibility(View.VISIBLE);

        setupGroupSelectedAdapter = new SetupGroupSelectedAdapter(this);
        setupGroupSelectedAdapter.setCallback(callbackRemove);
        hlv_add_list.setAdapter(setupGroupSelectedAdapter);

        // Nothing is selected yet, so this sets a button with no click listener.
        updateRightButton();
    }

    private void remove(ClassMemberEntity entity) {
        remove(memberList, entity);
    }

    /**
     * Depth-first search for the leaf whose id and non-null sid match the entity; nodes with
     * children are descended, not compared. On a match it clears the selection, re-evaluates the
     * ancestors and refreshes the tree. The return ends only the current recursion level, so
     * enclosing levels go on scanning their remaining siblings.
     */
    private void remove(ArrayList<ContactsPersonEntity> list, ClassMemberEntity entity) {
        if (list != null) {
            for (ContactsPersonEntity personEntity : list) {
                if (personEntity.hasChild()) {
                    remove(personEntity.data, entity);
                } else {
                    if (entity.id == personEntity.id && personEntity.sid != null && personEntity.sid.equals(entity.sid)) {
                        personEntity.selected = false;
                        checkParent(personEntity);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Wraps each selected tree node in a ClassMemberEntity and replaces the whole strip list, so
     * the strip mirrors the tree rather than tracking changes one by one.
     */
    private void setHListUI() {
        ArrayList<ContactsPersonEntity> selectedList = adapter.getSelected();
        ArrayList<ClassMemberEntity> memberEntities = new ArrayList<>();
        for (ContactsPersonEntity personEntity : selectedList) {
            memberEntities.add(new ClassMemberEntity(personEntity));
        }
        setupGroupSelectedAdapter.setList(memberEntities);
        updateRightButton();
    }

    private void getData() {
        controller.getSetupGroupContacts(new SimpleCallback() {
            @Override
            public void onCallback(Object object) {
                // The load may finish off the UI thread, so the result is posted instead of
                // rendered here; the what code 0 is ignored.
                handler.sendMessage(handler.obtainMessage(0, object));
            }
        });
    }

    /**
     * A List is a successful load, a ResultEntity carries a server message, and anything else,
     * including null, shows the network error. The title-bar button is shown and the loading view
     * hidden in all three cases.
     */
    private void setUI(Object object) {
        if (object instanceof List<?>) {
            memberList = (ArrayList<ContactsPersonEntity>)object;
            // Runs before setData, so existing members are already selected and locked when the
            // tree is first shown; checkParent then lifts that state to their parents.
            checkData(memberList);
            adapter.setData(memberList, true);
            checkParent();
            setHListUI();
            if (adapter.getCount() == 0) {
                showTipsView("暂无相关数据");
            } else {
                hideTipsView();
            }
        } else if (object instanceof ResultEntity) {
            ResultEntity entity = (ResultEntity)object;
            showTipsView(entity.getMessage());
        } else {
            showTipsView(getString(R.string.network_or_server_error));
        }

        setRightTitleBarBtnVisable(View.VISIBLE);
        updateRightButton();
        rl_loading.setVisibility(View.GONE);
    }

    private void checkParent() {
        if (adapter.getSelected() != null) {
            for (ContactsPersonEntity entity : adapter.getSelected()) {
                checkParent(entity);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Walks up from a node. A parent is selected only if every child is selected: with children A
     * selected and B not, the parent is deselected; with both selected, it becomes selected and
     * also non-selectable. This method never sets selectable back to true. An empty child list
     * counts as all selected. The walk stops at a parent that is not a ContactsPersonEntity or has
     * null data.
     */
    private void checkParent(ContactsPersonEntity entity) {
        if (entity.parent instanceof ContactsPersonEntity) {
            ContactsPersonEntity parent = (ContactsPersonEntity)entity.parent;
            if (parent.data != null) {
                boolean selected = true;
                for (ContactsPersonEntity item : parent.data) {
                    if (!item.selected) {
                        selected = false;
                    }
                }
                parent.selected = selected;
                if (selected) {
                    parent.selectable = false;
                }
                checkParent(parent);
            }
        }
    }

    /**
     * Does nothing without an existing member list or tree data. Otherwise each leaf is compared
     * against every existing member, matching uid to id and equal non-null sid.
     */
    private void checkData(ArrayList<ContactsPersonEntity> data) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (data == null || data.isEmpty()) {
            return;
        }
        for (ContactsPersonEntity personEntity : data) {
            if (personEntity.hasChild()) {
                checkData(personEntity.data);
            } else {
                for (GroupChatMemberEntity memberEntity : list) {
                    if (memberEntity.uid == personEntity.id && personEntity.sid != null && personEntity.sid.equals(memberEntity.sid)) {
                        personEntity.selected = true;
                        personEntity.selectable = false;
                    }
                }
            }
        }
    }

    /**
     * A null listener leaves the action unclickable. With gid 0 and no chat origin, one pick shows
     * "创建(1)" but stays disabled, and two picks make it clickable. From a chat, or when adding to
     * a group, any count above zero is clickable.
     */
    private void updateRightButton() {
        int num = adapter.getSelectedCount();
        if (num == 0) {
            updateLeftSubTitleTextBar(title, "取消", buttonText, null);
        } else {
            String rightText = buttonText + "(" + num + ")";
            if (gid == 0) {
                if (num == 1) {
                    if (fromChat) {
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

    /**
     * A field initializer, so it already exists when initUI first calls updateRightButton.
     */
    private View.OnClickListener setupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (gid != 0) {
                addToGroup();
            } else {
                setupGroup();
            }
        }
    };

    /**
     * The loading dialog is created once and reused. On success the caller gets RESULT_OK and this
     * screen closes. On a failure message or error it stays open, so the user can retry.
     */
    private void addToGroup() {
        if (loadingDialog == null) {
            loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        }
        loadingDialog.show();
        GroupChatController.getInstance().inviteToGroupChat(gid, setupGroupSelectedAdapter.getSelectedUid(false), new SimpleCallback() {
            @Override
            public void onCallback(Object object) {
                loadingDialog.dismiss();
                if (object instanceof GroupChangeResultEntity) {
                    GroupChangeResultEntity groupChangeResultEntity = (GroupChangeResultEntity)object;
                    ToastUtil.showShortToast(groupChangeResultEntity.message.message);
                    setResult(RESULT_OK);
                    finish();
                } else if (object instanceof ResultEntity) {
                    ResultEntity resultEntity = (ResultEntity)object;
                    ToastUtil.showShortToast(resultEntity.getMessage());
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }

    private void setupGroup() {
        // Returns before any dialog is shown when no uid string is produced.
        String uids = setupGroupSelectedAdapter.getSelectedUid(fromChat);

        if (StringUtil.isEmpty(uids)) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        }
        loadingDialog.show();
        GroupChatController.getInstance().setupGroupChat(uids, position, new SimpleCallback() {
            @Override
            public void onCallback(Object object) {
                loadingDialog.dismiss();
                if (object instanceof SetupGroupChatEntity) {
                    SetupGroupChatEntity setupGroupChatEntity = (SetupGroupChatEntity)object;
                    Intent intent = new Intent(SetupGroupActivity.this, MessageActivity.class);
                    intent.putExtra("gid", setupGroupChatEntity.gid);
                    // If a MessageActivity is already in the task, the activities above it are
                    // cleared, and this screen finishes right after.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (object instanceof ResultEntity) {
                    ResultEntity resultEntity = (ResultEntity)object;
                    ToastUtil.showShortToast(resultEntity.getMessage());
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The adapter check covers a result arriving before initUI has run. Only a successful
        // search with data selects the returned entity in the tree.
        if (resultCode == RESULT_OK && data != null && adapter != null) {
            ContactsPersonEntity entity = (ContactsPersonEntity)data.getSerializableExtra("entity");

            adapter.selectSearchResult(entity);
        }
    }

}
